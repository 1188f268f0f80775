/*
 * Shows a timed rest screen before the second stretch of the FlexEnt02 routine, then moves on to
 * fragment M2. onCreateView copies the stretch's name, description, GIF and video from static
 * fields of FlexEnt02, fills the shared pause layout, and starts a countdown that ticks every 100
 * ms. The isPaused and isCanceled flags are shared by the click handlers, the lifecycle callbacks
 * and every timer: handlers only set them, and a running timer cancels itself on its next tick
 * once either is true. timeRemaining carries the last shown time from a stopped timer to the new
 * one that play starts. Voice and whistle cues follow the "voz" and "pito" preferences, both on by
 * default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M2;

public class P2 extends Fragment {

    /**
     * Name of the previous stretch, spoken only when the back button returns to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Rest length in whole seconds; also the divisor that turns remaining milliseconds into a
     * progress value.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, back and next handlers and by onPause; each tick reads it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through back or next; play clears it again together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and still 0 if no tick has run yet.
     */
    private long timeRemaining=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Stretch 01 is used only for the back announcement; the screen itself shows stretch 02.
        ejercicio0Name = FlexEnt02.ejercicio01;
        ejercicioName = FlexEnt02.ejercicio02;
        ejercicioDesc = FlexEnt02.desc02;
        ejercicioGif = FlexEnt02.gif02;
        ejercicioVideo = FlexEnt02.video02;

        TextView titulo = v.findViewById(R.id.titulo); titulo.setText(ejercicioName);// Titulo

        gifImageView = v.findViewById(R.id.gifImageView); // GIF VIEW and load the GIF
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Highlights the second step marker in red; the height is 100 pixels, since layout params
        // take pixels.
        ImageView ejer = v.findViewById(R.id.ejer2); ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // color rojo
        ejer.getLayoutParams().height= 100;

        // Final copies captured by the info listener and passed to DetailActCls as extras.
        final String titu = ejercicioName; final String des = ejercicioDesc; final String g = ejercicioGif; final String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info); info.setOnClickListener(new View.OnClickListener() { //open DetailActCls
            @Override
            public void onClick(View v) {
                // The countdown stays stopped after returning from the detail screen; onStart
                // restarts the GIF, but the timer needs play.
                gifImageView.stopAnimation(); isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa); textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Shared pref

        // Throws NumberFormatException unless timePause is a decimal integer string; "30" gives 30
        // seconds.
        duration = Integer.parseInt(FlexEnt02.timePause); // Intervalo de tiempo

        // Rotated 180 degrees, which flips the side from which the falling progress value empties.
        progressBar = v.findViewById(R.id.progressBar); progressBar.setRotation(180); // Progresbar

        textView = v.findViewById(R.id.timer); // TextView para reloj

        ttsManager = new TTSManager(); ttsManager.init(getContext()); // VOZ

        // Full countdown in milliseconds, e.g. 30 seconds gives 30000.
        long millisInFuture = duration*1000;

        // pausar GIF y poner pausa el timer, que se cancela en el siguiente tick
        ImageView pausa = v.findViewById(R.id.pausa); pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String res01 = getResources().getString(R.string.sn_pause); ttsManager.initQueue(res01);
                }
            }
        });
        //Back, volver al estiramiento anterior
        ImageView back = v.findViewById(R.id.left); back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer stop on its next tick rather than reach its
                // own onFinish navigation.
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {ttsManager.initQueue(ejercicio0Name);}
                loadFragment(new M1());
            }
        });
        //Skip, continuar al otro estiramiento
        ImageView next = v.findViewById(R.id.right); next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; isCanceled = true;
                // Skip announces this stretch's name, as the countdown's end does, before opening
                // it.
                if (sharedPref.getBoolean("voz", true)) {ttsManager.initQueue(ejercicioName);}
                loadFragment(new M2());
            }
        });
        //play
        ImageView play = v.findViewById(R.id.continuar); play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String res01 = getResources().getString(R.string.sn_weiter); ttsManager.initQueue(res01);
                }

                // iniciar Gif
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer run; the old timer is not restarted, a
                // fresh one takes over.
                isPaused = false; isCanceled= false; //retomar
                // Pausing at 12300 ms, for example, makes play start a 12300 ms timer.
                final long futureMillis = timeRemaining;

                new CountDownTimer(futureMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining share of the full rest on a 0 to 100 scale: with duration
                            // 30, 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            //actualizar progresbar
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar timeRemaining
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The resumed timer's end plays no whistle, speaks nothing and leaves the
                        // bar as it was.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // Timer con voz
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This first timer starts as soon as the view is built, so the rest counts down
                // with no press.
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction: 7900 ms shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    //actualizar progresbar
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizar timeRemaining

                } else {
                    cancel(); // Si el cronómetro está pausado o cancelado, termínalo
                }
            }
            @Override
            public void onFinish() {
                // Whistle and spoken stretch name mark the end of the rest; each is skipped when
                // its preference is false.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)) {ttsManager.initQueue(ejercicioName);}
                progressBar.setProgress(0);

                loadFragment(new M2()); // Ir al siguiente paso
            }
        }.start();

        return v;


    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible; only the GIF restarts, not the countdown.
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
        // Leaving the foreground stops the countdown on its next tick, so it resumes only through
        // play.
        isPaused = true;
    }


    public void loadFragment(Fragment f){
        // Puts f in content_main in place of this fragment; without a back-stack entry, back
        // navigation does not return here.
        FragmentTransaction fragmentTransaction= getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,f);
        fragmentTransaction.commit();
    }



}
