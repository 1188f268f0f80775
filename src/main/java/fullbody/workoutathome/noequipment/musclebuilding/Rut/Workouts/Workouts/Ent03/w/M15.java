/*
 * Runs one timed exercise step. It shows a title and an animated GIF read from Ent03Activity's
 * slot 15 statics and counts down timeSerie seconds. At zero it whistles, speaks the end cue and
 * swaps in MFinal. Pause, resume, info and the back arrow share the isPaused, isCanceled and
 * timeRemaining fields with whichever CountDownTimer is running; each timer checks those flags on
 * every 100 ms tick and cancels itself once either is set. Resume starts a fresh timer from
 * timeRemaining instead of reviving the old one, and spoken cues go through TTSManager only while
 * the voz preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w;

import android.annotation.SuppressLint;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.pause.ExercisePauseFragment15;

public class M15 extends Fragment {

    /**
     * Created near the end of onCreateView; the click handlers reach it only later, when the user
     * taps.
     */
    private TTSManager ttsManager = null;
    /**
     * Copied from Ent03Activity's slot 15 statics on each onCreateView; the title, description,
     * GIF and video are passed on to the detail screen.
     */
    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    @SuppressLint("StaticFieldLeak")
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds. It sets the first timer's span and is also the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * Set by info, pause, the left arrow and onPause; a running timer sees it on its next tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left arrow; resume clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen while running, so resume continues from there; it stays 0
     * until the first tick.
     */
    private long timeRemaining = 0;

    @SuppressLint({"SetTextI18n", "ObsoleteSdkInt"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent03Activity.ejercicio15;
        desc      = Ent03Activity.desc15;
        gif       = Ent03Activity.gif15;
        video     = Ent03Activity.video15;


        // Set dynamic content
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide puts the GIF from the static field into the GifImageView, and onStart then starts
        // its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener, so the detail screen gets the values read at
        // this point.
        String titu = ejercicio;
        String des  = desc;
        String g    = gif;
        String v    = video;

        ImageView ejer15 = rootView.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer15.getLayoutParams();
        // The height is in pixels and is set before the view is attached, so the first layout pass
        // already uses it.
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);


        info.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opening details also stops the countdown: the running timer sees isPaused on
                    // its next tick and cancels, while timeRemaining keeps the point to resume
                    // from.
                    gifImageView.stopAnimation();
                    isPaused = true;

                    Intent activIntent = new Intent(getContext(), DetailActCls.class);
                    activIntent.putExtra( "titulo",  titu  );
                    activIntent.putExtra( "desc"  ,  des   );
                    activIntent.putExtra( "gif"   ,  g   );
                    activIntent.putExtra( "video" ,  v  );
                    startActivity(activIntent);
                }
            }
        );

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer. A
        // duration of zero would make the progress divisor in onTick zero.
        duration = Integer.parseInt(Ent03Activity.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // A new timer for the stored remaining time. The flags are cleared first so its ticks
            // are not treated as paused.
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Countdown logic
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent left: with duration 30 the divisor is 300, so 30000 ms gives
                        // 100, 15000 gives 50 and 299 gives 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Store the remaining time
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // voz defaults to true, so cues are spoken unless the preference is explicitly false.
            if (sharedPref.getBoolean("voz", true)) {
                String text_ready = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text_ready);
            }
        }
        });

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text_ready = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text_ready);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

            isPaused = true;
            // With both flags set the timer cancels on its next tick, and only a later resume
            // clears them.
            isCanceled = true; // Set the canceled flag to cancel the timer

            if (sharedPref.getBoolean("voz", true)) {

                String text_start = getResources().getString(R.string.pausa);
                ttsManager.initQueue(text_start + ejercicio);

            }

            loadFragment(new ExercisePauseFragment15());
        }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // No forward arrow here. The only way on is the countdown finishing, which loads MFinal.
        right.setVisibility(View.GONE);

        // Load progress bar
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is drawn rotated half a turn, so it drains in the mirrored direction.
        progressBar.setRotation(180);

        // Load Text view
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started last because onTick writes to textView and progressBar, which are found just
        // above. duration * 1000 turns seconds into milliseconds, e.g. 30 gives 30000.
        new CountDownTimer((duration * 1000), 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Countdown logic
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Store the remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Marks the step paused so the timer stops on its next tick while the fragment is in the
        // background; only the continue button starts it again.
        isPaused = true;
    }

    @SuppressLint("SetTextI18n")
    private void onCountdownFinish() {
        // Handle countdown finish
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text_end = getResources().getString(R.string.end);
            ttsManager.initQueue(text_end);
        }

        loadFragment(new MFinal());
    }

    /**
     * getActivity() is dereferenced, so this must run while the fragment is attached. commit
     * schedules the replacement in content_main rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }
}
