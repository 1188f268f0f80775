/*
 * Runs the fourteenth exercise of the Dia17 routine as a fragment: it shows Dia17's exercise 14
 * data, counts down Dia17.timeSerie seconds in 100 ms ticks, and on finishing replaces itself with
 * a new P15. The click handlers and the countdown share isPaused, isCanceled and timeRemaining.
 * Handlers only set the flags, and each tick checks them, so a timer stops itself within about 100
 * ms. Resume builds a new timer from the last stored remaining time. Spoken cues depend on the
 * "voz" preference and the final whistle on "pito", both true when unset.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds from Dia17.timeSerie; it is used both for the timer length and as the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio;
    /**
     * Next exercise's name, spoken when moving on.
     */
    String ejercicioNext;
    String desc, video, gif;

    private TTSManager ttsManager = null;
    /**
     * Raised by info, pause, the arrows and onPause; only resume lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows; ticks treat it the same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and used as the start time when resuming; 0 before the first
     * tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 14 is current and 15 is next, consistent with the P15 opened by the finish and
        // the right arrow.
        ejercicio = Dia17.ejercicio14;
        desc = Dia17.desc14;
        gif = Dia17.gif14;
        video = Dia17.video14;
        ejercicioNext = Dia17.ejercicio15;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener below, so the details screen gets these values as read
        // here.
        String titulo = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        ImageView imageView14 = v.findViewById(R.id.ejer14);
        imageView14.setImageResource(R.drawable.ic_tool_8);

        // Obtener los parámetros de diseño existentes
        ViewGroup.LayoutParams layoutParams = imageView14.getLayoutParams();

        // Asignar la altura deseada en píxeles
        layoutParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF stops at once and the countdown on its next tick; the user resumes it
                // with continuar.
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
        // Throws NumberFormatException unless timeSerie is an integer string; "45" would give a 45
        // s countdown.
        duration = Integer.parseInt(Dia17.timeSerie);


        ImageView resume = v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags must be false, or the new timer would cancel itself on its first
                // tick.
                isPaused = false;
                isCanceled = false;

                // Example: paused with 8,500 ms left, the new timer runs 8,500 ms and shows 8
                // first.
                long countdownTimeRemaining = timeRemaining;
                new CountDownTimer(countdownTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncating division: 8,999 ms displays as 8.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // With duration 45 the divisor is 450, so 45,000 ms gives 100, 22,500
                            // gives 50 and 449 gives 0.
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
                // No timer is cancelled directly; the running one sees the flag on its next tick
                // and stops, keeping timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running timer on its next tick, so it does not keep
                // counting once this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    // Speaks the pausa string joined to the current exercise name, then opens P14.
                    textToSpeak = textToSpeak + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P14();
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
                    textToSpeak = textToSpeak + ejercicioNext;
                    // Announces the next exercise, as onCountdownFinish does, and opens P15
                    // without waiting for the timer.
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        // Looked up before either timer can tick, since the timers write to these views.
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Flipped half a turn, so the bar empties toward the other end.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        // Inicializa el objeto ttsManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the timer, for example 45 s gives 45,000.
        int time = duration * 1000;

        // Starts counting right away at view creation.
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
        // Restarts only the GIF; a countdown paused by onPause stays stopped until continuar.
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
        // Leaving the screen pauses the countdown via the shared flag.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches its end: it zeroes the bar, whistles if "pito" is on, announces
     * the next exercise if "voz" is on, and opens P15.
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

        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    /**
     * Swaps the fragment in content_main without a back-stack entry; getActivity() must be
     * non-null, so call it only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
