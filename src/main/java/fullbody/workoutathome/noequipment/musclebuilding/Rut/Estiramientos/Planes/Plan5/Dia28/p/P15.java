/*
 * Counts down the rest before exercise 15 of day 28, with the exercise data taken from Dia28's
 * static fields and the pause length, in seconds, from Dia28.timePause. Two kinds of
 * CountDownTimer, the first started in onCreateView and later ones started by continuar,
 * coordinate only through the shared isPaused, isCanceled and timeRemaining fields. Listeners and
 * onPause set the flags, and a timer that sees them cancels itself on its next tick. A finished or
 * skipped pause replaces this fragment with M15; going back loads M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M15;

public class P15 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Seconds of rest; also scales the progress math, where duration * 10 is the number of
     * milliseconds per progress point.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True while the countdown should be frozen; it is set by pausa, info and onPause, and cleared
     * by continuar.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user left via an arrow, so the orphaned countdown's next tick cancels it.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in ms, written on every running tick and used as the start of a
     * resumed countdown; it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The previous exercise's name is used only by the back arrow; the remaining fields
        // describe exercise 15.
        ejercicio0Name = Dia28.ejercicio14;
        ejercicioName = Dia28.ejercicio15;
        ejercicioDesc = Dia28.desc15;
        ejercicioGif = Dia28.gif15;
        ejercicioVideo = Dia28.video15;


        TextView tituloActividad;
        tituloActividad = (TextView) rootView.findViewById(R.id.titulo);
        tituloActividad.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // highlight the current exercise in the progress row
        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in pixels, applied at the first layout because the view is not laid out yet.
        ejer.getLayoutParams().height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info;
        info = (LinearLayout) rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen pauses the countdown as well; continuar is needed to resume
                // it afterward.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });


        TextView textPausa;
        textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException for a timePause that is not an integer string.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar drain from the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" gives 30000 ms for the first timer.
        long countdownTimeMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer notices this on its next tick and cancels itself, keeping
                // timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String exercise = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(exercise);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags ends the current countdown at its next tick, so it does not
                // also reach onFinish and load M15 afterward.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) ) {
                    // Announces the exercise being returned to, read from Dia28.ejercicio14.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) ) {
                    // Skipping the rest speaks exercise 15's name and moves on without the
                    // whistle.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true) ) {
                    Resources res = getResources();
                    String exercise = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(exercise);
                }
                gifImageView.startAnimation();
                // Clears both flags so the new timer's ticks update the display and timeRemaining.
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining, not the full duration: paused at 4200 ms, it runs
                // 4200 ms more and shows 4 first.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long milliSecRem) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(milliSecRem / 1000));
                            // Remaining time as a whole percentage of the full pause. With
                            // duration 30, 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (milliSecRem / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = milliSecRem;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // The resumed countdown goes straight to M15, skipping the whistle, the
                        // spoken name and the progress reset done below.
                        loadFragment(new M15());

                    }
                }.start();
            }
        });

        // The initial countdown starts immediately, ticking every 100 ms; seconds shown are
        // truncated, so 999 ms displays 0.
        new CountDownTimer(countdownTimeMillis, 100) {
            @Override
            public void onTick(long milliSecRem) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(milliSecRem / 1000));
                    int progress = (int) (milliSecRem / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = milliSecRem;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Plays unless "pito" is false; spoken cues separately check "voz".
                if (sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears any small value the final tick left before the fragment is replaced.
                progressBar.setProgress(0);

                loadFragment(new M15());


            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown needs continuar after the fragment was paused.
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
        // Freezes the countdown when the fragment leaves the foreground; the timer cancels itself
        // at its next tick.
        isPaused = true;
    }

    /**
     * Requires an attached fragment because of getActivity(); the new fragment takes this one's
     * place in content_main.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
