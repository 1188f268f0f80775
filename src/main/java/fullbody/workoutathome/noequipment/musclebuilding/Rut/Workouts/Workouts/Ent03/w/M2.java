/*
 * Drives a paused-resumable countdown for one exercise. The title, GIF and detail data come from
 * Ent03Activity's slot 02 statics, and the next exercise's name from slot 03 is read for the
 * spoken hand-off. The first CountDownTimer runs for timeSerie seconds. Every 100 ms tick, that
 * timer and any timer started by resume update the seconds text and progress bar and record
 * timeRemaining, but only while neither isPaused nor isCanceled is set; otherwise the timer
 * cancels itself. Resume clears both flags and starts a new timer from timeRemaining. Navigation
 * in every direction uses the same loadFragment replacement in content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.pause.ExercisePauseFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p.P3;

/**
 * Screen for exercise 2. The left arrow goes to ExercisePauseFragment2, and the right arrow and the end of the
 * countdown both go to P3, announcing the next exercise by name.
 */
public class M2 extends Fragment {

    /**
     * Created near the end of onCreateView; click handlers only use it after that, when tapped.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicioNext is spoken when leaving forward, so the announcement names the exercise P3 will
     * show.
     */
    String ejercicio,  desc,  gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    @SuppressLint("StaticFieldLeak")
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds. It sets the first timer's span and the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * Checked on every tick; info, pause, both arrows and onPause set it, and only resume clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow, alongside isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last tick's remaining milliseconds, the start point for a resumed timer; 0 before the first
     * tick.
     */
    private long timeRemaining = 0;

    @SuppressLint({"SetTextI18n", "ObsoleteSdkInt"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent03Activity.ejercicio02;
        desc      = Ent03Activity.desc02;
        gif       = Ent03Activity.gif02;
        video     = Ent03Activity.video02;
        ejercicioNext = Ent03Activity.ejercicio03;

        // Set dynamic content
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads the GIF named by the static field; onStart starts the animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener, freezing the detail values read at view creation.
        String titu = ejercicio;
        String des  = desc;
        String g    = gif;
        String v    = video;

        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        // In pixels, applied before the view is attached, so the first layout pass already uses
        // it.
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);


        info.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    gifImageView.stopAnimation();
                    // The running timer sees this on its next tick and cancels, so the countdown
                    // stays stopped while the detail screen is open.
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

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer. The
        // value must be nonzero because onTick divides by duration * 10.
        duration = Integer.parseInt(Ent03Activity.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // A fresh timer for the stored time left. It relies on the flags being cleared just
            // above so its own ticks are not cancelled.
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Countdown logic
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent remaining: duration 40 gives divisor 400, so 40000 ms shows 100,
                        // 20000 shows 50 and 399 shows 0.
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

            // Cues are on by default, since voz falls back to true when unset.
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
            // The timer cancels on its next tick and stays stopped unless resume is pressed.
            isCanceled = true; // Set the canceled flag to cancel the timer

            if (sharedPref.getBoolean("voz", true)) {

                String text_start = getResources().getString(R.string.pausa);
                // Announces the current exercise by name before switching to its pause screen.
                ttsManager.initQueue(text_start + ejercicio);

            }

            loadFragment(new ExercisePauseFragment2());
        }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {

              isPaused = true;
              // Both flags are set so the countdown ends before the next screen takes over.
              isCanceled = true; // Set the canceled flag to cancel the timer

              if (sharedPref.getBoolean("voz", true)) {

                  String text_start = getResources().getString(R.string.pausa);
                  // Announces the next exercise, the one P3 leads into.
                  ttsManager.initQueue(text_start + ejercicioNext);

              }

            loadFragment(new P3());
          }
        });


        // Load progress bar
        progressBar = rootView.findViewById(R.id.progressBar);
        // A half-turn rotation mirrors the bar, so it empties from the opposite side.
        progressBar.setRotation(180);

        // Load Text view
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started only after textView, progressBar and ttsManager exist, because its ticks and
        // finish use them. duration * 1000 converts seconds to milliseconds, e.g. 40 gives 40000.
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
        // Leaving the foreground stops the countdown on its next tick; it restarts only through
        // the continue button.
        isPaused = true;
    }

    @SuppressLint("SetTextI18n")
    private void onCountdownFinish() {
        // Handle countdown finish
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String text_start = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text_start + ejercicioNext);

        }

        loadFragment(new P3());
    }

    /**
     * Dereferences getActivity(), so it must be called while attached. commit queues the
     * replacement of content_main instead of running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }
}
