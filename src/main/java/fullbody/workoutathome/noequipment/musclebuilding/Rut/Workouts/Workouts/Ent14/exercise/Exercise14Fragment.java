/*
 * Runs the ejercicio14 exercise screen of the Ent14 workout. Its name, description, GIF and video
 * come from Ent14Activity statics, the GIF plays, and a countdown of timeSerie seconds leads into
 * P15. Buttons and timers share isPaused and isCanceled: a tick that sees either flag calls
 * cancel() instead of drawing. timeRemaining keeps the last drawn tick for the continue button's
 * new timer. The left and right buttons cancel the countdown and load P14 or P15 through
 * loadFragment, with an optional spoken prompt controlled by "voz".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P15;

public class Exercise14Fragment extends Fragment {
    /**
     * This exercise's entries copied from Ent14Activity. ejercicioNext is announced when going
     * forward.
     */
    String ejercicio, desc, gif, ejercicioNext, video;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by pause, info and onPause. Each 100 ms tick reads it.
     */
    private boolean isPaused;
    /**
     * Set only by the navigation buttons. Either flag triggers cancel() on the next tick, and
     * continue resets both.
     */
    private boolean isCanceled;
    /**
     * Remaining milliseconds from the last accepted tick. Continue starts its timer from this
     * value, which is 0 before the first tick.
     */
    private long timeRemaining;
    /**
     * Filled in late in onCreateView. Its users are click handlers and timer callbacks that run
     * afterwards.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Starts unpaused with no time saved. The first timer is sized from duration.
     */
    public Exercise14Fragment() {
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation.
        ejercicio = Ent14Activity.ejercicio14;
        desc = Ent14Activity.desc14;
        gif = Ent14Activity.gif14;
        video = Ent14Activity.video14;
        ejercicioNext = Ent14Activity.ejercicio15;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        // The GIF is loaded asynchronously by Glide and animated from onStart.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies passed to the detail screen by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v1 = video;

        ImageView imageView = v.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams heights are in pixels, so the icon becomes 100 px tall.
        layoutParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening details stops the GIF and lets the next tick cancel the timer. Resuming
                // needs continue.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);

                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds per exercise. A non-integer string makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Ent14Activity.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new timer is started from timeRemaining, because the previous one has already
                // called cancel(). The flags are cleared first so its ticks are accepted.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With a duration of 20, 5000 ms left gives 5000 / 200 = 25 percent.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Remaining time as a percentage of the duration
                            progressBar.setProgress(progress);

                            // Saved for a later continue.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Taken on the first tick after a flag is raised, so every pause
                            // retires this timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Same finish as the first timer: whistle, speech, then P15.
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();


                // Speech is on by default, since "voz" falls back to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pause leaves the screen and timeRemaining untouched, ready for continue.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        ImageView retroceder = v.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Raising both flags first ensures a later tick cancels the timer instead of
                // writing to replaced views.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // Going back repeats this exercise's name, while forward and finish name the
                    // next exercise.
                    ttsManager.initQueue(texto + ejercicio);
                }

                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView continuar1 = v.findViewById(R.id.right);
        continuar1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same move as the countdown ending, minus the whistle and the progress reset.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(texto + ejercicioNext);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Flipped, so the fill recedes toward the other edge as time runs out.
        progressBar.setRotation(180f); // Rotate the progress bar by 180 degrees

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised after the listeners, which cannot fire until onCreateView has returned.
        ttsManager.init(getContext());

        // A timeSerie of 60 gives 60000 ms, ticked every 100 ms.
        long durationInMilliseconds = duration * 1000; // Convert duration to milliseconds
        CountDownTimer countDownTimer = new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 59950 ms left shows 59.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10)); // Remaining time as a percentage of the duration
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown starts on view creation rather than on onStart.
        countDownTimer.start();
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the screen returns, while the timer stays paused until continue.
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
        // Going to the background pauses the countdown, and it does not resume on its own.
        isPaused=true;
    }


    /**
     * End of every timer here. It zeroes the bar, whistles if "pito" is on (default true),
     * announces ejercicioNext if "voz" is on, and loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Set the progress bar to 0 to indicate completion

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            ttsManager.initQueue(texto + ejercicioNext);
        }
        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    /**
     * Puts the given fragment in content_main and commits. Because it calls getActivity(), it only
     * works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
