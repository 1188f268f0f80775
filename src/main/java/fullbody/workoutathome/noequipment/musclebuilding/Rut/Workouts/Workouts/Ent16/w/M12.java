/*
 * Runs one timed exercise screen. It reads exercise 12's title, description, animation and video,
 * plus exercise 13's title, from static fields of Ent16Activity, shows the animation with Glide,
 * and counts down Ent16Activity.timeSerie seconds. The timers, the button listeners and onPause
 * share isPaused, isCanceled and timeRemaining: a timer cancels itself on its first tick after
 * either flag is set, and the continue button starts a fresh timer from the last saved remaining
 * time. Expiry and the right button replace this fragment in content_main with P13, and the left
 * button replaces it with P12. Spoken cues depend on the "voz" preference and the whistle on
 * "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Countdown length in seconds, parsed from Ent16Activity.timeSerie in onCreateView; it also
     * sets the divisor for the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by the
     * continue button; each running timer checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before this screen is replaced; cleared by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays zero until such a tick,
     * and it is the start value for the timer that continue creates.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The screen shows slot 12 and names slot 13 as next; these static fields are read once,
        // when the view is created.
        ejercicio  = Ent16Activity.ejercicio12;
        desc  = Ent16Activity.desc12;
        gif  = Ent16Activity.gif12;
        video  = Ent16Activity.video12;
        ejercicioNext  = Ent16Activity.ejercicio13;
        TextView tituloListTextView = (TextView) view.findViewById(R.id.titulo);
        tituloListTextView.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // onStart and the buttons start and stop the animation of this view, so the image must be
        // loaded here first.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies taken at view creation, which the info listener sends as extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Sets the icon's height to 100 pixels directly on its existing layout params object.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout tituloList = (LinearLayout) view.findViewById(R.id.info);
        // Tapping the info area stops the animation and pauses the countdown, so the running timer
        // cancels on its next tick. It then opens DetailActCls with the keys titulo, desc, gif and
        // video.
        tituloList.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view2) {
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


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // makes view creation fail.
        duration = Integer.parseInt(Ent16Activity.timeSerie);
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        // Continue clears both flags and starts a new timer from timeRemaining, not from the full
        // duration, because the old timer already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                // Uses the same tick and finish logic as the initial timer, so a resumed countdown
                // displays and saves time the same way.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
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

                // The spoken cue is on by default, because getBoolean returns true when the "voz"
                // key is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }
            }
        });
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);

        // Pause only sets isPaused, so timeRemaining keeps the value from the last unpaused tick
        // and continue resumes from there.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
                isPaused = true;
            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);

        // Left stops the timer through both flags, announces the pausa string followed by this
        // exercise's name, and swaps in P12.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    ttsManager.initQueue(text1+text2);

                }
                P12 newFragment = new P12();
                loadFragment(newFragment);
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);

        // Right does the same but announces the next exercise and swaps in P13, the same target
        // used when time runs out.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text1+text2);

                }
                P13 newFragment = new P13();
                loadFragment(newFragment);
            }
        });


        // The progress bar, timer text and TTS manager must be assigned before the timer below
        // starts, because onTick and onCountdownFinish use them. The listeners above run only
        // after this method returns.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar draw from the opposite end as it empties.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timeSerie of "30" gives 30 * 1000 = 30000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Once either flag is set, this tick skips the update and cancels this timer, so
                // timeRemaining keeps its last unpaused value.
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds left, truncated, so 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of time left: with duration 30 the divisor is 300, so 30000 ms
                    // gives 100 and 15000 ms gives 50.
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
        // The animation restarts whenever the fragment is started again, but the countdown does
        // not.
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
        // Leaving the screen pauses the countdown, and nothing in this class restarts it except
        // the continue button.
        isPaused = true;
    }

    /**
     * Runs when a timer finishes. It clears the bar, plays the whistle if "pito" is on (true by
     * default), announces the next exercise if "voz" is on, and then moves on to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text1+text2);
        }
         P13 newFragment = new P13();
        loadFragment(newFragment);
    }


    /**
     * Replaces whatever fragment sits in content_main of the host activity; getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
