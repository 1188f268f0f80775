/*
 * Shows exercise 3 from Ent03Activity's slot 03 statics with a countdown of timeSerie seconds.
 * When the time runs out, it whistles, names the slot 04 exercise aloud and swaps in P4. The right
 * arrow does the same jump without the whistle; the left arrow speaks the current name and goes to
 * P3. One set of flags, isPaused and isCanceled, is shared with every CountDownTimer the screen
 * starts, and each timer cancels itself on the first tick that finds either set. timeRemaining
 * records the last tick so the continue button can start a new timer where the old one stopped.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p.P4;

public class M3 extends Fragment {

    /**
     * Built near the end of onCreateView; listeners reach it only after the view is shown and
     * tapped.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicioNext, from slot 04, is the name spoken when moving on to P4.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    @SuppressLint("StaticFieldLeak")
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise, used for the first timer's length and for scaling progress.
     */
    private int duration;
    /**
     * Read on every tick of every timer; set by info, pause, both arrows and onPause, and cleared
     * only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused whenever an arrow leaves this screen.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last running tick, used as the length of the timer that
     * continue starts.
     */
    private long timeRemaining = 0;

    @SuppressLint({"SetTextI18n", "ObsoleteSdkInt"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent03Activity.ejercicio03;
        desc      = Ent03Activity.desc03;
        gif       = Ent03Activity.gif03;
        video     = Ent03Activity.video03;
        ejercicioNext = Ent03Activity.ejercicio04;

        // Set dynamic content
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // The GIF URL or path from the static field goes into the GifImageView; onStart animates
        // it.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final copies for the anonymous info listener, taken at view creation.
        String titu = ejercicio;
        String des  = desc;
        String g    = gif;
        String v    = video;

        ImageView ejer3 = rootView.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        // Pixel height set before attachment, so it takes effect in the first layout.
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);


        info.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    gifImageView.stopAnimation();
                    // Opening details halts the countdown: the running timer cancels on its next
                    // tick, and timeRemaining keeps where to resume.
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

        // NumberFormatException is thrown unless timeSerie parses as an int, and zero would leave
        // onTick dividing by zero.
        duration = Integer.parseInt(Ent03Activity.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Continues from timeRemaining. The flags are cleared first so this timer's ticks run
            // rather than cancel.
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Countdown logic
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining percent: duration 20 gives divisor 200, so 20000 ms gives 100,
                        // 5000 gives 25 and 150 gives 0.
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

            // voz defaults to true, so speech happens unless the preference is set false.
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
            // Stops the countdown on its next tick before the screen is replaced.
            isCanceled = true; // Set the canceled flag to cancel the timer

            if (sharedPref.getBoolean("voz", true)) {

                String text_start = getResources().getString(R.string.pausa);
                ttsManager.initQueue(text_start + ejercicio);

            }

            // The back arrow goes to P3 while announcing this exercise's own name.
            loadFragment(new P3());
        }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {

              isPaused = true;
              // Both flags are raised so the timer cancels instead of finishing and loading P4 a
              // second time.
              isCanceled = true; // Set the canceled flag to cancel the timer

              if (sharedPref.getBoolean("voz", true)) {

                  String text_start = getResources().getString(R.string.pausa);
                  // Announces the exercise P4 leads into.
                  ttsManager.initQueue(text_start + ejercicioNext);

              }

            loadFragment(new P4());
          }
        });


        // Load progress bar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Half-turn rotation, so the bar empties in the mirrored direction.
        progressBar.setRotation(180);

        // Load Text view
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Must start after textView, progressBar and ttsManager are set, since its callbacks use
        // all three. 20 seconds becomes 20000 ms.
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
        // Backgrounding pauses the countdown on its next tick; it resumes only through continue.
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

        loadFragment(new P4());
    }

    /**
     * getActivity() must be non-null here, so call it only while attached. commit schedules the
     * content_main replacement to run later.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }
}
