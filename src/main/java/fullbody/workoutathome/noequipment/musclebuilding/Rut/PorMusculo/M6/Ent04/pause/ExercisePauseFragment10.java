/*
 * Runs a rest countdown that shows entry 10 of M6_4Activity's static exercise fields (name,
 * description, GIF, video) and counts down M6_4Activity.timePause seconds, with a text readout and
 * a progress bar. Buttons and lifecycle callbacks stop a running timer through the shared isPaused
 * and isCanceled flags, which each tick checks before cancelling itself. Continue then starts a
 * fresh timer from the saved timeRemaining. When the countdown ends or Next is tapped,
 * content_main is replaced with M10, and Previous replaces it with M9. Voice and whistle cues
 * follow the "voz" and "pito" default preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.exercise.M9;

public class ExercisePauseFragment10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, Info, Previous, Next and onPause, and cleared only by Continue; a running
     * timer sees it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by Previous and Next, which leave the fragment; Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds saved by a live tick, used as the starting length of the timer
     * Continue creates; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds; it sets the timer length and is also the base of the progress
     * divisor.
     */
    private int duration;

    String titu, des, g, v;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        /* Cargar los datos */
        ejercicio0Name = M6_4Activity.ejercicio09;
        // ejercicio0Name holds entry 09's name, spoken only by Previous, while the remaining
        // fields describe entry 10.
        ejercicioName = M6_4Activity.ejercicio10;
        ejercicioDesc = M6_4Activity.desc10;
        ejercicioGif = M6_4Activity.gif10;
        ejercicioVideo = M6_4Activity.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);


        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        //Imagen 2
        ImageView fotoEjer = (ImageView) view.findViewById(R.id.ejer10);
        fotoEjer.setImageResource(R.drawable.ic_ejercicios);
        fotoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The height is in raw pixels, not dp, so the icon's physical size varies with screen
        // density.
        fotoEjer.getLayoutParams().height = 100; // This will set the height

        // Copies kept for the Info handler, which sends them to DetailActCls as the extras
        // "titulo", "desc", "gif" and "video".
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening details pauses the countdown the way Pause does, but with no voice cue; on
        // return the timer stays stopped until Continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                /* Para e lmodo */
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


        TextView titlePausa = (TextView) view.findViewById(R.id.textPausa);
        titlePausa.setText(R.string.preparate);


        // Default preferences, a different store from the "Workout" file the level dialog writes;
        // "voz" and "pito" count as on when unset. timePause, parsed next, must be a plain integer
        // string or parseInt throws NumberFormatException.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        /* Carga el tiempo de la descarga */
        duration = Integer.parseInt(M6_4Activity.timePause);

        /* Progres Bar */
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation draws the bar mirrored, so it shrinks from the opposite side as
        // the percentage falls.
        progressBar.setRotation(180);

        /* Text View */
        textView = (TextView) view.findViewById(R.id.timer);

        /* Cargar Voz */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duration in milliseconds
        long countdown_time = duration * 1000;


        /* Pausa */
        ImageView pausaButton = (ImageView) view.findViewById(R.id.pausa);
        // Pause stops the GIF and lets the running timer cancel itself on its next tick;
        // timeRemaining keeps its last value for Continue.
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /* Para e lmodo */
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String descName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(descName);
                }


            }
        });

        /* Anterirpr */
        ImageView btnAnterr = (ImageView) view.findViewById(R.id.left);
        // Setting both flags makes the running timer cancel on its next tick instead of reaching
        // onFinish; the name spoken is entry 09's, not the current one.
        btnAnterr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String descName = ejercicio0Name;
                    ttsManager.initQueue(descName);
                }

                loadFragment(new M9());

            }
        });

        /* Siguiente */
        ImageView btnSig = (ImageView) view.findViewById(R.id.right);
        // Next cuts the rest short: it stops the timer the same way, announces this exercise and
        // loads M10 at once, with no whistle.
        btnSig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String descName = ejercicioName;
                    ttsManager.initQueue(descName);
                }

                loadFragment(new M10());
            }
        });

        /* Continuar */
        ImageView continuarButton = (ImageView) view.findViewById(R.id.continuar);
        // After a pause, the old timer has already cancelled itself on the tick that saw isPaused,
        // so clearing both flags and starting a new timer leaves only one timer updating the
        // views.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)){
                    String descName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(descName);
                }

                /* Continua el modo */
                gifImageView.startAnimation();

                /* Despausea */
                isPaused = false;

                /* No cancela */
                isCanceled = false;

                // Start the countdown timer with the remaining time
                long countdown_time = timeRemaining;
                // The resumed timer uses the same tick logic, but its onFinish only loads M10,
                // with no whistle or spoken name.
                new CountDownTimer(countdown_time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the percentage of the ProgressBar
                            int percentage = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(percentage);
                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer
                            cancel();
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built, running duration*1000 ms with a
        // tick every 100 ms.
        new CountDownTimer(countdown_time, 100) {

            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled){
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the percentage of the ProgressBar
                    int percentage = (int) (millisUntilFinished / ((duration * 10)));
                    // Worked example: with duration 30 and 15000 ms left, the percentage is
                    // 15000/300 = 50 and the text shows 15000/1000 = 15. Integer division rounds
                    // both down.
                    progressBar.setProgress(percentage);
                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer
                    cancel();
                }

            }

            // On a natural end it plays the optional whistle, speaks the exercise name, empties
            // the bar and then replaces this fragment with M10.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String descName = ejercicioName;
                    ttsManager.initQueue(descName);
                }


                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the timer does not; after
        // onPause only Continue resumes it.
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

        /* Stop GiF */
        gifImageView.stopAnimation();
        // Leaving the screen sets isPaused, so the countdown stops on its next tick and does not
        // finish and swap fragments in the background.
        isPaused = true;
    }



    /**
     * Replaces whatever is in R.id.content_main without adding to the back stack. getActivity()
     * must be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
