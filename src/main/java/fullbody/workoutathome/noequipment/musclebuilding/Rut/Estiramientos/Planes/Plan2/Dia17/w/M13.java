/*
 * Runs one timed exercise of the Dia17 routine as a fragment: it shows the exercise 13 fields from
 * Dia17, counts down Dia17.timeSerie seconds in 100 ms ticks, and then swaps itself for a new P14.
 * The pause, resume, info and arrow buttons share the isPaused, isCanceled and timeRemaining
 * fields with the countdown. The buttons only set flags, and a running timer cancels itself on its
 * next tick when it sees one. Resuming starts a fresh timer from the stored timeRemaining. Voice
 * prompts and the closing whistle follow the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Countdown length in whole seconds, parsed from Dia17.timeSerie; it is also the base of the
     * progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio;
    /**
     * Name of the exercise that follows, used only in spoken prompts.
     */
    String ejercicioNext;
    String desc, video, gif;

    /**
     * Created near the end of onCreateView; it is used only from click and timer callbacks, which
     * come later.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by resume; every tick reads
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons; on a tick it acts like isPaused, and resume clears it too.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 13 is shown and exercise 14 is announced as next, matching the P14 that the
        // timer and right arrow open.
        ejercicio = Dia17.ejercicio13;
        desc = Dia17.desc13;
        gif = Dia17.gif13;
        video = Dia17.video13;
        ejercicioNext = Dia17.ejercicio14;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide ties the load to this fragment's lifecycle through with(this).
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, so DetailActCls gets the values read at view
        // creation.
        String titulo = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        ImageView imageView13 = v.findViewById(R.id.ejer13);
        imageView13.setImageResource(R.drawable.ic_tool_8);

        // Obtener los parámetros de diseño existentes
        ViewGroup.LayoutParams layoutParams = imageView13.getLayoutParams();

        // Asignar la altura deseada en píxeles
        layoutParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the exercise: the GIF stops now, the countdown stops
                // on its next tick, and only continuar restarts it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes parseInt throw, so the view is never built; for example,
        // "30" gives 30 s.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView resume = v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both flags lets the new timer's ticks run; the earlier timer is
                // expected to have already cancelled itself on a paused tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Example: paused at 12,340 ms left, the new timer runs 12,340 ms and the display
                // picks up at 12.
                long countdownTimeRemaining = timeRemaining;
                new CountDownTimer(countdownTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 29,950 ms shows as 29.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // With duration 30 the divisor is 300, so 30,000 ms gives 100, 15,000
                            // gives 50 and 299 gives 0: the whole percentage still left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Pause only raises the flag; the timer stops within one 100 ms tick and keeps its
                // last timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself on its next tick instead of
                // counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    // The pausa string is followed directly by the current exercise name, and then
                    // P13 is opened.
                    textToSpeak = textToSpeak + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P13();

                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    // The same announcement as at the end of the countdown, but it opens P14
                    // before the time is up.
                    textToSpeak = textToSpeak + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        // The views the timers write to are looked up before any timer starts.
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turning the bar half a turn draws it flipped, so it empties toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        // Inicializa el objeto ttsManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 30 s gives 30,000 ms.
        int time = duration * 1000;

        // The first countdown starts as soon as the view is built, not in onStart.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after the fragment has been paused, the countdown waits for
        // continuar.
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
        // Leaving the screen pauses the countdown through the shared flag; nothing resumes it
        // automatically.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish: it zeroes the bar, optionally whistles and announces
     * the next exercise, then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            textToSpeak = textToSpeak + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever fills content_main; without addToBackStack, Back does not return here.
     * getActivity() requires the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
