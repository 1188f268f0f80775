/*
 * Runs a timed rest screen that shows the exercise described by the 06 fields of Dia01ActTime and
 * counts down timePause seconds before moving on. onCreateView fills the shared pause layout with
 * that exercise's title and GIF, wires the buttons, and starts a countdown that updates a seconds
 * label and a progress bar. The timers and buttons coordinate through isPaused, isCanceled and
 * timeRemaining: the buttons and onPause set the flags so a running timer cancels itself on its
 * next tick, and continue starts a new timer from timeRemaining. When the first countdown
 * finishes, or right is pressed, loadFragment swaps the content container to M6; left swaps it to
 * M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment{
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; every timer checks it on each tick and cancels
     * itself, so stopping takes effect at the next tick rather than instantly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continue restarts from this value, so it is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds, used both for the start time and as the base of the progress
     * divisor.
     */
    private int duration;
    /**
     * ejercicio0Name is announced when going back with left; the other four describe the exercise
     * shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read from static fields each time the view is created, so whatever Dia01ActTime holds at
        // that moment is what this screen shows.
        ejercicio0Name = Dia01ActTime.ejercicio05;
        ejercicioName = Dia01ActTime.ejercicio06;
        ejercicioDesc = Dia01ActTime.desc06;
        ejercicioGif = Dia01ActTime.gif06;
        ejercicioVideo = Dia01ActTime.video06;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are raw pixels, so this is 100 px regardless of screen density.
        ejer6.getLayoutParams().height = 100;

        // Final copies let the anonymous listener read the values as they were when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Stopping the timer here matters because onPause also runs while the detail
                // activity covers this one, and nothing restarts the countdown on return until
                // continue is pressed.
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
        // Integer.parseInt throws NumberFormatException if timePause is null or not a plain
        // integer, which aborts view creation.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 30 gives 30000 ms.
        long startTimeInMillis = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; the running timer stops at its next tick and
                // timeRemaining keeps the last ticked value for continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String time = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(time);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer stops before the fragment is replaced;
                // the spoken name is the previous exercise's, not this one's.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextEjer = ejercicio0Name;
                    ttsManager.initQueue(nextEjer);
                }
                loadFragment(new M5());
                }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the rest of the pause and goes straight to the next screen, announcing
                // this exercise's name.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextEjer = ejercicioName;
                    ttsManager.initQueue(nextEjer);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String time = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(time);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This local shadows the outer startTimeInMillis; the new timer resumes from the
                // remaining time rather than the full pause length.
                long startTimeInMillis = timeRemaining;
                new CountDownTimer(startTimeInMillis ,100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);

                            // Same 0 to 100 mapping as the first timer, measured against the full
                            // duration.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks no
                        // name before switching to M6.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built, ticking every 100 ms; only the flags end it early.
        new CountDownTimer(startTimeInMillis ,100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms left is shown as 2.
                    textView.setText("" + millisUntilFinished / 1000);

                    // Dividing by duration * 10 maps remaining time onto 0 to 100: with duration
                    // 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Plays the whistle and speaks the exercise name when their preferences are on,
            // empties the bar, then moves to M6.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nextEjer = ejercicioName;
                    ttsManager.initQueue(nextEjer);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF even when the countdown stays paused.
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
        // Any covering or backgrounding halts the countdown; resuming does not clear this flag.
        isPaused = true; // El temporizador está pausado
    }

    /**
     * Replaces whatever occupies content_main without adding to the back stack; getActivity() must
     * be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
