/*
 * Drives the rest countdown that leads into the exercise stored in M5_5Activity's ejercicio07,
 * desc07, gif07 and video07 fields, showing its title and looping GIF. onCreateView copies those
 * static fields, turns timePause into a length in seconds and starts a timer. That timer refreshes
 * the seconds text and the progress bar on each tick and, on finishing, whistles, speaks the name
 * and replaces itself with M7. Pausing, opening the info screen or onPause raise isPaused, while
 * previous and next raise isCanceled too. A running timer cancels itself at its next tick when
 * either flag is up, and the continue button starts a new timer from timeRemaining. Spoken cues
 * and the whistle follow the "voz" and "pito" preferences, which are on unless set to false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.M5_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w.M7;

public class P7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, read from timePause; the tick code also divides by it to turn
     * milliseconds left into a 0 to 100 bar value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by every stop path and lowered only by the continue button; the tick handlers read it
     * to decide whether to cancel.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the previous and next buttons, just before they replace the fragment.
     */
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds recorded at each unpaused tick; the continue button resumes from
     * this value, which is 0 before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref ;
    String ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //OBTENEMOS LOS DATOS DEL EJERCICIO DE LA ACTIVIDAD
        ejercicio0Name=M5_5Activity.ejercicio06;
        ejercicioName=M5_5Activity.ejercicio07;
        ejercicioDesc=M5_5Activity.desc07;
        ejercicioGif=M5_5Activity.gif07;
        ejercicioVideo=M5_5Activity.video07;
        // CONTROLO TITULO DEL EJERCICO
        TextView tituloEj=view.findViewById(R.id.titulo);
        tituloEj.setText(ejercicioName);
        //CONTROLO QUE SALGA EL GIF
        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        //INTERCAMBIO IMAGEN Y DEFINO TAMAÑO
        ImageView infoImg=view.findViewById(R.id.ejer7);
        infoImg.setImageResource(R.drawable.ic_ejercicios);
        infoImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Raw pixel height set on the layout params before the first layout pass, so it takes
        // effect without requestLayout.
        infoImg.getLayoutParams().height = 100;
        //VENTANA DE INFORMACION
        final   String title=ejercicioName;
        final   String desc=ejercicioDesc;
        final   String gif=ejercicioGif;
        final   String video=ejercicioVideo;
        LinearLayout mITen = view.findViewById(R.id.info);
        mITen.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v ){
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown, and it stays halted on return
                // until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc",desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        //RECUADRO CON TEXTO
        TextView texto=view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //CONTROLO EL TIEMPO DE PAUSA
        duration=  Integer.parseInt(M5_5Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar shrink from the other end as time runs out.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the first timer; for example, a duration of 15 gives 15000.
        long continuarTextSpeech =duration * 1000;
        //PAUSAR EL FRAGMENT
        ImageView pausar=view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v ){
                gifImageView.stopAnimation();
                // The flag takes effect at the timer's next tick, which cancels it and leaves
                // timeRemaining at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String play = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(play);
                }
            }
        });
        //CAMBIAR ANTERIOR
        ImageView cambiarIzq=view.findViewById(R.id.left);
        cambiarIzq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v ){
                isPaused = true;
                // Both flags go up so that a running timer stops ticking before M6 takes this
                // fragment's place.
                isCanceled = true;
                // VOZ CON NOMBRE DEL EJERCICIO ANTERIOR
                if (sharedPref.getBoolean("voz", true)) {
                    String play =ejercicio0Name ;
                    ttsManager.initQueue(play);
                }
                loadFragment(new M6());
            }
        });
        //CAMBIAR SIGUIENTE
        ImageView cambiarDcha=view.findViewById(R.id.right);
        cambiarDcha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v ){
                isPaused = true;
                isCanceled = true;
                // VOZ CON NOMBRE DEL EJERCICIO SIGUIENTE
                if (sharedPref.getBoolean("voz", true)) {
                    String play =ejercicioName ;
                    ttsManager.initQueue(play);
                }
                loadFragment(new M7());
            }
        });
        //CONTINUAR EL TEMPORIZADOR DE PAUSA
        ImageView continuar=view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v ){
                if (sharedPref.getBoolean("voz", true)) {
                    String play = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(play);
                }
                gifImageView.startAnimation();
                // The flags are lowered first; otherwise the new timer would cancel on its first
                // tick.
                isPaused = false;
                isCanceled = false;

                // The new timer continues from the last recorded tick rather than from the full
                // duration.
                long milisDesdeDondeSeQueda = timeRemaining;
                new CountDownTimer(milisDesdeDondeSeQueda,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled ) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 10 and 4000 ms left, the value is 4000 /
                            // 100 = 40, that is 40 percent of the pause remaining.
                            int progressValue = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();

                        }
                    }
                    @Override
                    public void onFinish() {
                        // This finish only moves on to M7; the whistle, the spoken name and the
                        // zeroing of the bar happen only in the first timer.
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        //TIMER
        new CountDownTimer(continuarTextSpeech ,100)
        {
            @Override
            public void onTick(long millisUntilFinished) {
                // After a flag stops this first timer, it never runs again; resumed counting comes
                // from the continue button's timer.
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // An unset "pito" preference reads as true, so the whistle sounds unless it is
                // turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String play =ejercicioName ;
                    ttsManager.initQueue(play);
                }
                progressBar.setProgress(0);

                // Reached only when the first timer runs its full length without a flag stopping
                // it.
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment starts, whether or not the countdown is
        // paused.
        gifImageView.startAnimation();
    }
    @Override

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background halts the countdown too; no lifecycle method lowers the flag
        // again, so it resumes only through continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main in the host activity; this needs the fragment
        // to be attached, or getActivity() returns null.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
