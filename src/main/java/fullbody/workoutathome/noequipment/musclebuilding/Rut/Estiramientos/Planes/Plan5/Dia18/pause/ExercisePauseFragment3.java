/*
 * Shows the rest period that comes after the second exercise. It loads the third exercise's data
 * from Dia18's static fields, then counts down Dia18.timePause seconds while a label and a
 * progress bar shrink. isPaused, isCanceled and timeRemaining are shared between the button
 * listeners and the countdown callbacks. A listener that raises a flag makes the active timer
 * cancel itself on its next tick, and continuar later starts a new timer for the remaining
 * milliseconds. The end of any timer, and the right button, replace this screen with M3; the left
 * button returns to M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.pause;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w.M3;

/**
 * Rest screen between exercise 2 and exercise 3 of Dia18; works like ExercisePauseFragment2, but
 * goes back to M2 and forward to M3.
 */
public class ExercisePauseFragment3 extends Fragment {

    /**
     * Read on every cue: "voz" decides whether ttsManager speaks, and "pito" decides whether the
     * whistle plays. Both default to true.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Parsed pause length in seconds; both onTick callbacks also use it to scale the progress bar.
     */
    private int duration;
    private ProgressBar progressBar;

    /**
     * True once the user pauses, opens info, navigates, or the fragment goes through onPause. Any
     * timer that sees it on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, right before navigation.
     */
    private boolean isCanceled = false;
    /**
     * The last unpaused tick's remaining milliseconds, which continuar uses as the length of its
     * new timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only for the back-button announcement; the next
        // four fields describe exercise three.
        ejercicio0Name = Dia18.ejercicio02;
        ejercicioName = Dia18.ejercicio03;
        ejercicioDesc = Dia18.desc03;
        ejercicioGif = Dia18.gif03;
        ejercicioVideo = Dia18.video03;


        // Each of these is assigned once below, so they stay effectively final and the anonymous
        // info listener may read them.
        String titu;
        String des;
        String g;
        String v2;

        TextView tituloEjercicio = (TextView) v.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // icono del si es tiempo o repeticiones
        ImageView ejer = (ImageView) v.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        int imygen = 100;

        // Sets the icon height to 100, in pixels, since layout params hold raw pixel sizes.
        ejer.getLayoutParams().height = imygen;

        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v2 = ejercicioVideo;


        // info var
        LinearLayout infoEjer = (LinearLayout) v.findViewById(R.id.info);
        infoEjer.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {


                // The gif and the countdown both stop before DetailActCls opens.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);

            }
        });


        // ttx pausa
        TextView tx2 = (TextView) v.findViewById(R.id.textPausa);
        tx2.setText(R.string.preparate);

        // Obtiene la configuración de preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless Dia18.timePause is a plain integer
        // string.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it flipped, which reverses the direction of its
        // fill.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The countdown length in milliseconds, for example a pause of 15 gives 15000.
        final long timer = duration * 1000;

        final ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer notices it on its next tick and cancels
                // itself, leaving timeRemaining at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        final ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags go up first so the running countdown cancels itself once this fragment
                // is swapped out.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                loadFragment(new M2());
            }
        });

        final ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // The forward skip announces exercise three's name and opens M3 without the
                // whistle.
                loadFragment(new M3());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String go = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(go);
                }
                gifImageView.startAnimation();
                // Clearing both flags before the new timer starts keeps its first tick from
                // cancelling it.
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;
                // Resuming does not restart the old timer; a new one runs for the saved remainder.
                new CountDownTimer(remainingTime, 100) { // adjust the milli seconds here
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds, truncated: 4500 ms left displays 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Converts the remaining time to a 0 to 100 fill. With duration 15 and
                            // 6000 ms left, this gives 6000 / 150 = 40.
                            int percentage = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // When a resumed countdown ends, M3 opens directly, with no whistle or
                        // voice.
                        loadFragment(new M3());
                    }
                }.start();

            }
        });


        // The main countdown begins during onCreateView itself.
        new CountDownTimer(timer, 100) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int percentage = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // The full rest has run out: the whistle and the exercise name play if enabled, the
            // bar is cleared, and M3 opens.
            public void onFinish() {
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return v;
    }

    /**
     * Package-private fields that onCreateView fills from Dia18 before building the view.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Set in onCreateView, which runs before onStart, onPause and onStop use it.
     */
    private GifImageView gifImageView;


    // onStart() ......................................................

    @Override
    public void onStart() {
        super.onStart();

        // Each return to the foreground restarts the gif, but the countdown waits for continuar.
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
        // Detener la animación al pausar el fragmento
        gifImageView.stopAnimation();
        // Moving away from the screen pauses the countdown, so resuming always goes through
        // continuar.
        isPaused = true;
    }

    // loadfrag

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main; commit queues the transaction to run later.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
