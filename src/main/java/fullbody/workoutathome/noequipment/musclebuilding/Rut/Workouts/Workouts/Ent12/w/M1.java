/*
 * Runs one timed exercise of the Ent12 routine, using the slot-01 data, and then replaces itself
 * with fragment P2. onCreateView reads the exercise's name, description, GIF and video from static
 * fields of Ent12Activity, wires the buttons, and starts a countdown of timeSerie seconds. The
 * countdowns, the buttons and the lifecycle callbacks share isPaused, isCanceled and
 * timeRemaining. Setting either flag makes the running timer cancel itself on its next tick, and
 * the continue button starts a new timer from timeRemaining. The countdown's end and the right
 * button both load P2, with an optional whistle and a spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p.P2;

public class M1 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds parsed from Ent12Activity.timeSerie. It sets the first timer's length and is
     * also the divisor that turns the milliseconds left into a 0–100 progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Copied from Ent12Activity's slot-01 and slot-02 statics when the view is created.
     * ejercicioNext is only used in the spoken cue that plays on leaving this screen.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Timers only read these flags inside onTick. Setting one does not stop a timer at once: it
     * cancels itself on its next tick, and that tick leaves the text, bar and timeRemaining
     * unchanged.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, used as the continue button's start
     * time. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent12Activity.ejercicio01;
        desc = Ent12Activity.desc01;
        gif = Ent12Activity.gif01;
        video = Ent12Activity.video01;
        ejercicioNext = Ent12Activity.ejercicio02;

        TextView titulofam = view.findViewById(R.id.titulo);
        titulofam.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads whatever the gif string points to into the GIF view. onStart and the buttons
        // then start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);
        String titulo = ejercicio;
        String oracion = desc;
        String gif1 = gif;
        String video1 = video;
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Layout-param heights are in pixels, so this fixes the view at 100 px high rather than in
        // density-independent units.
        ejer1.getLayoutParams().height = 100;

        LinearLayout saltarBtn = view.findViewById(R.id.info);
        // The info area pauses the countdown and opens DetailActCls, passing this exercise's
        // title, description, GIF and video as extras. Returning does not resume the timer; the
        // user must press continue.
        saltarBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", oracion);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Exercise duration in seconds
        duration =  Integer.parseInt(Ent12Activity.timeSerie);

        ImageView continuarBtn = view.findViewById(R.id.continuar);
        // Resume: clears both flags and starts a new timer. The old timer has already cancelled
        // itself on the tick after it saw a flag set.
        continuarBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, pausing with 12,400 ms left makes the new timer run for 12,400 ms,
                // and the display resumes at 12 seconds.
                long startTime = timeRemaining;
                    new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with a duration of 30, the divisor is 300. At 15,000 ms
                            // left the progress is 50, and at 29,900 ms it is 99, on the bar's
                            // default 0–100 scale.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken cue for resuming, sent only when the "voz" preference is on (default
                // true) and after the timer has been started.
                if (sharedPref.getBoolean("voz", true)) {
                    String acabado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(acabado);
                }
            }
        });

        ImageView pausaBtn = view.findViewById(R.id.pausa);
        // Pauses by setting isPaused only, so the timer stops on its next tick. timeRemaining
        // keeps the last running value for continue.
        pausaBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView leftBtn = view.findViewById(R.id.left);
        // In this fragment, left does the same as pause: it stops the animation, speaks the pause
        // cue and sets isPaused, and it loads no other fragment.
        leftBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView rightBtn = view.findViewById(R.id.right);
        // Skips ahead. Setting both flags makes the current timer cancel on its next tick. It then
        // speaks the pausa string joined to the next exercise name and replaces this fragment with
        // P2.
        rightBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nextE = ejercicioNext;
                    String next = pausa + nextE;
                    ttsManager.initQueue(next);
                }
                Fragment frag2 = new P2();
                loadFragment(frag2);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it mirrored, so it empties from the opposite end
        // as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The click listeners above only run after onCreateView returns, so they find this manager
        // and the views assigned here already set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This first timer is started last because its onTick writes to textView and progressBar,
        // which are assigned just above. duration * 1000 is an int product, widened to long only
        // after it is computed.
        long startTime = duration * 1000;
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                // Each running tick shows whole seconds left. For example, 29,900 ms is shown as
                // "29". The same value is saved in timeRemaining so a pause can resume from it.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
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
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It empties the bar, plays the whistle if "pito" is on
     * and speaks the next-exercise cue if "voz" is on (both default true), then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String nextE = ejercicioNext;
            String next = pausa + nextE;
            ttsManager.initQueue(next);
        }
        Fragment frag2 = new P2();
        loadFragment(frag2);
    }

    /**
     * Replaces whatever is in the activity's content_main container with the given fragment. It
     * needs the fragment to be attached, because getActivity() is used to reach the fragment
     * manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
