/*
 * Shows the rest countdown before the fifteenth-numbered exercise of the Dia13 plan, taking that
 * exercise's name, description, GIF and video from static fields of Dia13. onCreateView wires
 * every control and starts a CountDownTimer of Dia13.timePause seconds. When the timer ends, an
 * optional whistle and spoken name play and M14 replaces this fragment. The isPaused and
 * isCanceled flags are shared by the listeners, lifecycle callbacks and timers; a running timer
 * that sees either flag set cancels itself on its next tick. timeRemaining keeps the last ticked
 * value, so the continue button can start a fresh timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w.M14;

public class P14 extends Fragment{

    // VARIABLES DE ACTIVIDAD
    String ejercicio0Name, ejercicioName,
            ejercicioDesc, ejercicioGif,
            ejercicioVideo;

    // VARIABLES EJERCICIOS
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    // PREFERENCIAS
    private SharedPreferences sharedPref;

    /**
     * Rest length in seconds, parsed from Dia13.timePause. It sets the total timer length and is
     * also the divisor for the progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause. A timer that sees it set on a tick cancels
     * itself instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so the running timer stops for good. The
     * continue button clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. It stays 0 until the first tick, and
     * it is the length of the timer that the continue button starts.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ENLACE CON ACTIVIDAD Y VARIABLES
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // VARIABLES DE ACTIVIDAD
        ejercicio0Name = Dia13.ejercicio13;
        ejercicioName = Dia13.ejercicio14;
        ejercicioDesc = Dia13.desc14;
        ejercicioGif = Dia13.gif14;
        ejercicioVideo = Dia13.video14;

        // SET TÍTULO CLASE EJERCICIO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // EJERCICIO GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // COLOR ICONO Y TAMAÑO
        ImageView ejercicioIcono = view.findViewById(R.id.ejer14);
        ejercicioIcono.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejercicioIcono.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioIcono.getLayoutParams();
        // The height is written into the icon's existing layout params object, in pixels.
        params.height = 100;

        // EJERCICIOS sets
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first. Nothing resumes it on return, so
        // the user must press continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Prefs
        // Integer.parseInt throws NumberFormatException if Dia13.timePause is not a whole number,
        // so no view is returned in that case.
        duration = Integer.parseInt(Dia13.timePause);

        //  PROGRESBAR
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // TIMER TEXT
        textView = (TextView) view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic and then widened, e.g. a 30 second pause gives 30000 ms.
        final long time = (duration * 1000);

        // IMAGEN BOTÓN PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only raises the flag. The running timer notices it on its next tick, within
        // about 100 ms, and cancels, leaving timeRemaining at that tick's value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tr);
                }
            }
        });

        // BOTON ATRÁS
        ImageView anterior = view.findViewById(R.id.left);
        // Both flags are set before the swap so this fragment's timer cancels on its next tick
        // instead of later firing onFinish and loading M14.
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String cls_pau = ejercicio0Name;
                    ttsManager.initQueue(cls_pau);
                }
                loadFragment(new M13());
            }
        });

        // BOTON ADELANTE
        ImageView adelante = view.findViewById(R.id.right);
        // Skips the rest of the pause; the name spoken is that of the exercise about to start.
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String cls_pau = ejercicioName;
                    ttsManager.initQueue(cls_pau);
                }
                loadFragment(new M14());
            }
        });

        // CONTINUAR LA CLASE
        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining, since the old one has already cancelled itself.
        // Both flags are cleared first so the new timer's ticks update the display.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String tr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tr);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused == false && isCanceled == false) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scale as the first timer: remaining ms divided by
                            // duration*10 is a percentage of the whole pause, e.g. 15000 / (30*10)
                            // = 50 for 15 s left of 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's end, this goes straight to M14 with no whistle
                        // or spoken name.
                        loadFragment(new M14());
                    }
                }.start();

            }
        });

        // TIMER CLASS
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both "pito" and "voz" read as true when the preference has never been stored.
                if (sharedPref.getBoolean("pito", true))
                SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String tr = ejercicioName;
                    ttsManager.initQueue(tr);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();
        return view;
    }

    // IMAGEN EN MOVIMIENTO
    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible, even if the countdown is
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
        // Leaving the screen pauses the countdown. Coming back does not resume it; only the
        // continue button does.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in R.id.content_main and commits. getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Cambio de fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
