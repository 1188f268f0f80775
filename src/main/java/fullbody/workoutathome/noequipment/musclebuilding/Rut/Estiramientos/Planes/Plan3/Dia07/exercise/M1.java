/*
 * Shows one timed exercise of Dia07. It reads the first exercise's title, description, GIF and
 * video from Dia07's static fields, counts down Dia07.timeSerie seconds, and moves on to
 * ExercisePause2Fragment when the time runs out or the right arrow is pressed. The running timer
 * and the click listeners share three fields: isPaused, isCanceled and timeRemaining. Pausing only
 * raises a flag. The timer cancels itself on its next tick, and the last tick has already stored
 * the milliseconds left, so the continue button can build a fresh timer from timeRemaining. Spoken
 * cues go through ttsManager and the whistle through SoundPool, and each depends on a preference
 * that defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.pause.ExercisePause2Fragment;

public class M1 extends Fragment {

    /**
     * Length of one set in seconds, parsed from Dia07.timeSerie. It must be above zero, because
     * the progress value divides by duration * 10.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by the info, pause and left buttons and by onPause. Every timer reads it on each tick
     * and cancels itself while it is true.
     */
    private boolean isPaused = false;

    /**
     * Raised only when leaving for the pause screen, so the running timer cancels itself on its
     * next tick instead of running on behind the new fragment.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick; the continue button starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data comes from Dia07's static fields, so they must be filled before this
        // fragment's view is created.
        ejercicio = Dia07.ejercicio01;
        desc = Dia07.desc01;
        gif = Dia07.gif01;
        video = Dia07.video01;
        // Name of the following exercise, appended to the spoken cue when moving on.
        ejercicioNext = Dia07.ejercicio02;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(
                gif).into(gifImageView);

        // Effectively final copies, so the anonymous info listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer1.getLayoutParams();
        // LayoutParams heights are in pixels, so the icon is 100 pixels tall whatever the screen
        // density.
        params.height = 100; params.height=100; 


        LinearLayout dialog = (LinearLayout) view.findViewById(R.id.info);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown. The next tick sees the flag
                // and cancels, and timeRemaining keeps the point to resume from.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, before
        // any timer exists.
        duration = Integer.parseInt(Dia07.timeSerie);

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the value saved by the last tick; for example, paused at 12340 ms,
                // the new timer runs 12340 ms more.
                long millisRemaining = timeRemaining;
                long interval = 100;
                CountDownTimer countDownTimer = new CountDownTimer(millisRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Pausing is polled rather than pushed: the timer stops on the first tick
                        // after either flag is raised.
                        if (isPaused || isCanceled) {
                            this.cancel();

                        } else {
                            String secondsRemaining = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(secondsRemaining);
                            // Maps the time left onto 100 down to 0. With duration 30 the divisor
                            // is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // "voz" defaults to true, so voice cues play unless the preference has been turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }


            }
        });

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the animation is stopped here; the countdown stops itself on its next tick
                // once isPaused is set below.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow behaves exactly like pause: it stops the animation, may speak,
                // and raises isPaused without leaving this screen.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels on its next tick instead of
                // continuing after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textoregulario = text + ejercicioNext;
                    ttsManager.initQueue(textoregulario);
                }
                // Goes to the same screen as a finished countdown, but without the whistle.
                loadFragment(new ExercisePause2Fragment());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains from the opposite side as the
        // value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Assigned before any click can run, since listeners only fire after this method has
        // returned the view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long interval = 100;
        // With duration 30 this gives 30000 ms.
        long totalTime = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    this.cancel();

                } else {
                    // Integer division truncates, so 29999 ms shows 29 and the final second shows
                    // 0.
                    String secondsRemaining = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(secondsRemaining);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every tick, so a later pause keeps the exact point to resume from.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused is not cleared here, so after onPause the countdown
        // stays stopped until continue is pressed.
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
        // Leaving the foreground stops the countdown through the flag, so time does not run while
        // the screen is hidden.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar empty, since the last tick can leave a small value above zero.
        progressBar.setProgress(0);
        // "pito" defaults to true, so the whistle plays unless it has been disabled.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            // The cue is the pause string followed directly by the next exercise name, with no
            // separator added here.
            String textoregulario = text + ejercicioNext;
            ttsManager.initQueue(textoregulario);
        }
        loadFragment(new ExercisePause2Fragment());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager. commit()
        // schedules the replace rather than running it at once, and nothing is added to the back
        // stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
