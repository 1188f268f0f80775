/*
 * Runs the rest period before the exercise stored under entry 13 of WaEnt05, counting down
 * WaEnt05.timePause seconds with a reversed progress bar and a seconds label. At the end it plays
 * a whistle, announces the exercise by voice and replaces itself with M13. All controls reach the
 * running timer only through the shared isPaused and isCanceled flags, which each tick checks and
 * which make the timer cancel itself. Continue starts a new timer from the remaining time kept by
 * the last tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Rest length in seconds, taken from WaEnt05.timePause; used for the first timer's length and
     * as the divisor when turning remaining time into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Written by the buttons and onPause and polled on every tick; either flag being true makes
     * the active timer cancel itself instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the latest tick of an uncancelled timer; it is 0 until
     * a tick has run and becomes the length of the timer that Continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The entry 12 name is spoken when the user goes back; the entry 13 values describe the
        // exercise shown here and announced next.
        ejercicio0Name = WaEnt05.ejercicio12;
        ejercicioName = WaEnt05.ejercicio13;
        ejercicioDesc = WaEnt05.desc13;
        ejercicioGif = WaEnt05.gif13;
        ejercicioVideo= WaEnt05.video13;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Loads the image given by the string in ejercicioGif into the animated view through
        // Glide.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a height of 100 pixels directly on the existing layout params; this works because
        // the view has not been laid out yet.
        img.getLayoutParams().height=100;

        // Copied into locals so the info click listener can capture them as extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v= ejercicioVideo;

        LinearLayout item_info = view.findViewById(R.id.info);
        item_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Viewing the details pauses the countdown as well; Continue resumes it.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // "10" parses to 10; text that is not a whole number throws NumberFormatException.
        duration = Integer.parseInt(WaEnt05.timePause); //get the desired duration in number of seconds

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward the opposite edge as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert the duration to milliseconds
        long durationInMillis  = duration * 1000;


        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Stops the countdown while keeping timeRemaining at the value from the last tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting isCanceled as well makes the old timer stop on its next tick, so it
                // never reaches onFinish and loads M13 over the fragment chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }

                // Steps back to M12 before the rest period is over.
                loadFragment(new M12());

            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                // Ends the pause early and goes to M13.
                loadFragment(new M13());

            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                                // The flags are reset first; if they stayed set, the new timer
                                // would cancel itself on its first tick.
                                isPaused = false;
                                isCanceled = false;

                    // Initialize a new CountDownTimer instance
                    new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {

                                    if (isPaused || isCanceled) {

                                        cancel();

                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the rest still left: with a 20-second rest,
                            // 20000 ms gives 100 and 7000 ms gives 35.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {

                        // When a resumed timer finishes it goes straight to M13, without the
                        // whistle and voice that the first timer's onFinish plays.
                        loadFragment(new M13());

                    }

                }.start();

            }
        });

        // Created together with the view and asks for a tick every 100 ms over the full rest
        // length.
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {

                                if (isPaused || isCanceled) {

                                    cancel();

                    } else {
                        // Whole seconds left, truncated by the division, so 1900 ms shows as 1.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
            }
            public void onFinish() {
                // The "pito" and "voz" preferences both count as on when they have not been
                // stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejNext = ejercicioName;
                    ttsManager.initQueue(ejNext);

                }
                // Empties the bar before leaving, since the final tick can leave a value above
                // zero.
                progressBar.setProgress(0);

                loadFragment(new M13());

            }
        }.start();


        return view;
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible; the view reference comes from
     * onCreateView, which runs first.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop animation when activity stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause animation when activity pauses
        gifImageView.stopAnimation();
        // A pause caused by leaving the screen is not undone when the fragment comes back; only
        // Continue starts a new timer.
        isPaused = true;
    }

    // method to load next fragment
    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container to the given fragment without adding to the back stack;
        // commit schedules the change rather than applying it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
