/*
 * Runs a rest countdown before the fifth exercise, then replaces the content_main container with
 * M5. It reads the exercise details from static fields of M6_3Activity and the rest length from
 * timePause. A CountDownTimer ticking every 100 ms updates a seconds label and a progress bar, and
 * keeps the time left in timeRemaining. The pause and info buttons, the arrows and onPause all set
 * isPaused, so the active timer cancels itself on its next tick. The proceed button starts a new
 * timer from timeRemaining, and the arrows jump to M4 or M5, speaking an exercise name when "voz"
 * is enabled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w.M5;

public class P5 extends Fragment {
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Each tick checks this flag and cancels the timer, so a pause takes effect within one 100 ms
     * interval.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, together with isPaused, so the timer cannot complete and
     * load another fragment after an arrow has navigated away.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick that was not cancelled; proceed restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Takes exercise four's name for the left-arrow announcement and exercise five's details
        // for this screen; M6_3Activity must have filled these static fields before this view is
        // created.
        ejercicio0Name = M6_3Activity.ejercicio04;
        ejercicioName = M6_3Activity.ejercicio05;
        ejercicioDesc = M6_3Activity.desc05;
        ejercicioGif = M6_3Activity.gif05;
        ejercicioVideo = M6_3Activity.video05;

        TextView titulo;
        titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the first layout pass, so no requestLayout
        // call is needed.
        ejer5.getLayoutParams().height = 100;

        // These final snapshots are captured by the anonymous info listener.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details stops the GIF and the countdown; returning does not restart
                // them, so proceed is needed to continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo2);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // Set Text for Pause Fragment
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        // Init default shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get pause time in seconds from the activity
        duration = Integer.parseInt(M6_3Activity.timePause);

        // Count Down Timer tick interval 100 ms
        int COUNT_DOWN_INTERVAL = 100;

        // Circular ProgressBar with Reverse Direction
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // textView is reassigned from textPausa, which keeps the preparate text, to the timer
        // label, which every later setText updates.
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert seconds to milliseconds
        long PAUSE_TIME = duration * 1000;

        // Pause Button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" counts as true when it has never been saved, so announcements are on by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

            }
        });
        //irAEjer04
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace so that the outstanding timer cancels on
                // its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The left arrow speaks the previous exercise's name because it goes back to
                    // M4.
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow skips the remaining rest and opens M5 at once, speaking this
                // exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P5.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        // Proceed Button
        ImageView proceed = view.findViewById(R.id.continuar);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from timeRemaining, which stays 0 if proceed is pressed before any
                // tick has run.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by floor division, so 2300 ms left shows "2".
                            textView.setText((millisUntilFinished / 1000) + "");
                            // Progress Bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // The resumed timer only loads M5 when it ends, without the whistle or the
                    // spoken name that the first timer gives.
                    public void onFinish() {
                        loadFragment(new M5()); // goto next Exercise
                    }
                }.start();
            }
        });

        // duration comes from Integer.parseInt of M6_3Activity.timePause, which throws
        // NumberFormatException for non-numeric text; 20 s gives 20000 ms.
        new CountDownTimer(PAUSE_TIME, COUNT_DOWN_INTERVAL) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText((millisUntilFinished / 1000) + "");

                    // Progress Bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The progress value is the share of the pause left, in hundredths: with
                    // duration 20 and 5000 ms left, 5000 / (20 * 10) = 25.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached only when no flag has cancelled the timer; the whistle plays if "pito" is on
            // (true by default), then the name is spoken before the switch to M5.
            public void onFinish() {
                // get sound status
                if (sharedPref.getBoolean("pito", true)) {
                    // Play Sound After Finish Timer
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P5.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared to 0 because the last tick may have left a small nonzero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M5()); // goto next Exercise
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart resumes only the GIF; the countdown stays paused until proceed is pressed.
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
        // Stopping the countdown here keeps timeRemaining at the point where the fragment left the
        // foreground.
        isPaused = true;
    }


    /**
     * Needs an attached fragment so that getActivity() is non-null; commit queues the replace to
     * run asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
