/*
 * Runs the timed screen for the second exercise. onCreateView copies that exercise's name,
 * description, animation and video from static fields of Dia01ActTime, shows them, and starts a
 * countdown of Dia01ActTime.timeSerie seconds. The timers and the click handlers share three
 * fields: isPaused, isCanceled and timeRemaining. Pausing only sets a flag, and the running timer
 * cancels itself on its next tick. Resuming builds a new timer from the last remembered remaining
 * time. Every exit goes through loadFragment, and spoken cues and the whistle depend on the "voz"
 * and "pito" preferences, each true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Countdown screen for the second exercise of the day. It runs a timer of Dia01ActTime.timeSerie
 * seconds, then replaces itself in R.id.content_main with P3.
 */
public class ExerciseTimerFragment2 extends Fragment {

    /**
     * Default preferences, read only for the "voz" key (gates every ttsManager cue) and the "pito"
     * key (gates the whistle); both fall back to true when the key is absent.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Filled from Dia01ActTime in onCreateView; ejercicioNext is the name spoken when moving
     * forward, ejercicio the one spoken when going back.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    private TextView textView;
    /**
     * Stays null until near the end of onCreateView, after the listeners are registered; those
     * listeners can only fire once the view is returned, so it is set by then.
     */
    private TTSManager ttsManager = null;
    /**
     * Read by every tick of every timer; once true, the live timer calls cancel() on its next tick
     * instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before navigating, and cleared only by the
     * continue button.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick; the continue button starts its
     * replacement timer from this value, and it stays 0 until the first such tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Series length in whole seconds; also the base of the progress percentage, so it must stay
     * the full length even after a resume.
     */
    private int duration;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01ActTime.ejercicio02;
        desc = Dia01ActTime.desc02;
        gif = Dia01ActTime.gif02;
        video = Dia01ActTime.video02;
        ejercicioNext = Dia01ActTime.ejercicio03;

        TextView tvTextView = rootView.findViewById(R.id.titulo);
        tvTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // The anonymous info listener captures these locals and sends them as the "titulo",
        // "desc", "gif" and "video" extras.
        String nombre = ejercicio;
        String descripcion = desc;
        String image = gif;
        String vid = video;

        // Marks the ejer2 view with the ic_tool_8 icon and sets its layout height to 100 pixels
        // before the view is first laid out.
        ImageView imageView3 = rootView.findViewById(R.id.ejer2);
        imageView3.setImageResource(R.drawable.ic_tool_8);
        imageView3.getLayoutParams().height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown through the shared flag; the
                // countdown resumes only from the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nombre);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", image);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as a positive integer. A non-numeric string throws
        // NumberFormatException here, and 0 would make the later division by duration * 10 divide
        // by zero.
        String fifi = Dia01ActTime.timeSerie;
        duration = Integer.parseInt(fifi);

        ImageView imageView = rootView.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and starts a fresh timer from timeRemaining; the previous
                // timer is not kept, because it cancelled itself on its first tick after the
                // pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeToResume = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage as the first timer, measured against the full
                            // series, so after a resume the bar continues from where it stopped
                            // rather than refilling.
                            int progress = (int) (millisUntilFinished /(duration *10));
                            progressBar.setProgress(progress);
                            // Ticks that see a raised flag skip this, so timeRemaining keeps the
                            // value from just before the pause.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or exit is noticed here, at most one 100 ms interval after
                            // the flag is raised.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageView2 = rootView.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag stops the countdown; the timer notices it on its next tick, and
                // timeRemaining keeps the point to resume from.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        ImageView imageViewleft = rootView.findViewById(R.id.left);
        imageViewleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before navigating so this fragment's timer cancels itself
                // rather than later reaching onFinish and loading P3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String start = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    ttsManager.initQueue(start+text);
                }
                // The left button goes to P2, and the spoken cue names this
                // exercise.
                Fragment MyFragment = new P2();
                loadFragment(MyFragment);
            }

        });
        ImageView imageViewright = rootView.findViewById(R.id.right);
        imageViewright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stopping steps as the left button, but the cue names the next exercise and
                // the target is P3, the same place a finished countdown goes.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String start = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(start+text);
                }

                Fragment MyFragment = new P3();
                loadFragment(MyFragment);
            }

        });





        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it is drawn from the opposite end as the
        // percentage falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, a timeSerie of "30" gives 30000.
        long timeInMilliseconds = duration * 1000; // Convertir a milisegundos

        // The helper timer is given the total in milliseconds and a 100 ms tick interval; all
        // display updates happen in onTick.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left is millisUntilFinished / (duration * 10). For a 30-second
                    // series, 15000 ms left gives 15000 / 300 = 50, and the long result is cast to
                    // int for the bar.
                    int progress = (int) (millisUntilFinished /(duration *10));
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
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown paused by onPause stays paused until the
        // continue button is pressed.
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
        // Leaving the foreground also pauses the countdown, so it does not run on while another
        // screen is shown.
        isPaused = true;
    }


    private void onCountdownFinish() {

        // Clears the bar, since the last tick may have left a small nonzero percentage.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            // The cue is the pausa string followed directly by the next exercise name, with
            // nothing added between them.
            String start = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(start+text);
        }

        Fragment MyFragment = new P3();
        loadFragment(MyFragment);

    }

    public void loadFragment(Fragment MyFragment2) {
        // Replaces whatever R.id.content_main holds without adding a back-stack entry; commit()
        // schedules the change, and getActivity() requires the fragment to still be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, MyFragment2);
        transaction.commit();

    }

}
