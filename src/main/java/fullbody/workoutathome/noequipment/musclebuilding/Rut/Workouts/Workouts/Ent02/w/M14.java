/*
 * Runs one timed exercise screen of the Ent02 routine. It shows the fourteenth exercise's name and
 * GIF, read from Ent02Activity's static fields, and counts down Ent02Activity.timeSerie seconds.
 * Each timer tick writes the remaining time to the text view, the progress bar and timeRemaining.
 * The isPaused and isCanceled flags are shared by the click handlers, the lifecycle callbacks and
 * the timers: setting either makes the running timer cancel itself on its next tick, and the
 * resume button starts a new timer from timeRemaining. When a countdown ends, or the user steps
 * right or left, content_main is replaced by P15 or P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P15;

public class M14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    String desc;
    String gif;
    String video;

    String ejercicio;
    String ejercicioNext;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, left, right and onPause, and checked on every tick, so setting it stops
     * the running timer. Only the resume button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which also leave this screen. The resume button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was allowed to update the screen. The resume
     * button uses it as the new timer's length. It starts at 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 14 is shown here. The name of exercise 15 is read as well, because it is
        // announced when this one ends or is skipped forward.
        ejercicio = Ent02Activity.ejercicio14;
        desc = Ent02Activity.desc14;
        gif = Ent02Activity.gif14;
        video = Ent02Activity.video14;
        ejercicioNext = Ent02Activity.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info handler, so the detail screen gets the values read
        // when the view was created.
        String titulo2 = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        ImageView ejerImage = view.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejerImage.getLayoutParams();
        // LayoutParams height is in pixels, not density-independent units. The change takes effect
        // when the view is laid out.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen freezes the GIF and pauses the countdown. The
                // countdown stays paused until resume is pressed after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a whole number of seconds as decimal text; otherwise
        // Integer.parseInt throws NumberFormatException.
        duration = Integer.parseInt(Ent02Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from the remaining time, not from duration. For example, a 30-second set
                // paused with 12400 ms left resumes with a 12400 ms timer, whose first tick shows
                // 12 and progress 12400 / 300 = 41.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeDuration = timeRemaining;

                new CountDownTimer(timeDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update timeRemaining only if at tick event
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Every preference here is read with default true, so speech and the whistle stay
                // on until turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before switching screens, so the running timer cancels itself
                // on its next tick instead of updating this screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by the exercise name,
                    // with no separator added.
                    texto = texto + ejercicio;
                    ttsManager.initQueue(texto);
                }
                // Left goes back to P14 and announces the current exercise.
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    texto = texto + ejercicioNext;
                    ttsManager.initQueue(texto);
                }
                // Right skips ahead to P15 and announces the next exercise, the same target and
                // message as onCountdownFinish.
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the click handlers are attached. That works because the handlers read the
        // ttsManager field only when clicked, and it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long; for example, 30 seconds
        // gives 30000 ms.
        long timeDuration = duration * 1000;

        new CountDownTimer(timeDuration, 100) {
            public void onTick(long millisUntilFinished) {
                // Once either flag is set, the tick leaves the views and timeRemaining untouched
                // and calls cancel(). A pause therefore discards this timer, and resume builds a
                // new one.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining share of the full set, in percent. With duration
                    // 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50. A resumed timer
                    // uses the same divisor, so the bar continues from where it stopped.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update timeRemaining only if at tick event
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
        // Restarts only the GIF. After onPause the countdown stays paused until resume is pressed.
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
        // Setting the flag means the next tick cancels the countdown while the fragment is not in
        // the foreground.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It zeroes the bar, plays the whistle if pito is on,
     * announces exercise 15 if voz is on, then moves on to P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            texto = texto + ejercicioNext;
            ttsManager.initQueue(texto);
        }
        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever fragment is in content_main and does not add to the back stack, so Back
     * does not return here. getActivity() is non-null only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
