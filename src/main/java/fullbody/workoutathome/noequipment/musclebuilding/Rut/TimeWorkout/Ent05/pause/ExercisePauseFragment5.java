/*
 * Runs the rest countdown that comes before exercise five of the Time05Act session. It reads the
 * pause length and the next exercise's name, description, GIF and video from Time05Act's static
 * fields, shows them, and starts a countdown that ends by putting M5 into the content_main
 * container. The click handlers, the lifecycle callbacks and the timers all share the isPaused and
 * isCanceled flags. Setting either flag makes the running timer cancel itself on its next tick.
 * timeRemaining keeps the last ticked value, so the resume button can start a new timer from that
 * point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.Time05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w.M5;

/**
 * Pause screen shown before the fifth timed exercise: counts down the pause length from
 * Time05Act.timePause, then replaces itself in content_main with M5.
 */
public class ExercisePauseFragment5 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from Time05Act.timePause. It sets the length of the
     * first timer and the divisor used for progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrow buttons and onPause. Every timer's
     * onTick checks it and calls cancel(), so a pause stops the timer instead of freezing it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still ticking after the fragment has been replaced
     * cancels itself instead of navigating a second time.
     */
    private boolean isCanceled = false;
    private TextView textView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    private GifImageView gifImageView;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    /**
     * Milliseconds left at the last unpaused tick. The resume handler starts its new timer from
     * this value, which stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);
        // The fourth exercise's name is used only to announce it when the left arrow returns to
        // M4.
        ejercicio0Name =Time05Act.ejercicio04;
        ejercicioName = Time05Act.ejercicio05;
        ejercicioDesc = Time05Act.desc05;
        ejercicioGif = Time05Act.gif05;
        ejercicioVideo = Time05Act.video05;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks slot five in the row of exercise icons. SRC_IN keeps the icon's shape but paints
        // it red, and the height is set to 100 pixels.
        ImageView ejer1 = rootView.findViewById(R.id.ejer5);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer1.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100;

        // Final copies of the fields taken at view creation, for the info listener to read.
        final String li  = ejercicioName;
        final String lii  = ejercicioDesc;
        final String liii  = ejercicioGif;
        final String liv  = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. Nothing resumes it on return, so
                // the user continues with the resume button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", li);
                intent.putExtra("desc", lii);
                intent.putExtra("gif", liii);
                intent.putExtra("video", liv);
                startActivity(intent);
            }
        });
        TextView proximo =rootView.findViewById(R.id.textPausa);
        proximo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and view creation then fails.
        duration = Integer.parseInt(Time05Act.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees reverses its fill direction, so the falling progress
        // value drains from the other end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Timer length in milliseconds: for example, a 20-second pause gives 20000.
        final long startTime = duration * 1000;

        ImageView pausa =rootView.findViewById(R.id.pausa);
                pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer notices it on its next 100 ms tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsText);
                }
            }
        });

        ImageView td1 = rootView.findViewById(R.id.left);
        td1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick and does not
                // reach onFinish after M4 has replaced this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Navegar al fragmento anterior
                loadFragment(new M4());
            }
        });

        ImageView td2 = rootView.findViewById(R.id.right);
        td2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping ahead announces the upcoming exercise name, as the normal end of the
                // countdown does, but no whistle plays.
                loadFragment(new M5());
            }
        });

        ImageView resume =rootView.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsText);
                }
                // Restablecer estados y reanudar
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Obtener el tiempo restante y reiniciar el temporizador
                long timeRemainingic = timeRemaining;
                // Each resume press starts a new timer from timeRemaining with 100 ms ticks. Its
                // onFinish only moves to M5, with no whistle and no spoken name.
                new CountDownTimer(timeRemainingic, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the whole pause. With duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50. Because
                            // the divisor comes from duration and not from the resumed length, the
                            // bar picks up where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Iniciar temporizador
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 4999 ms shows as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each have their own preference, and both default
                // to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the swap, because the last tick can come up to one 100 ms
                // interval before zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, for example after returning
        // from the detail screen. The countdown stays paused.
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
        // Leaving the foreground also sets isPaused, so the countdown stops while the fragment is
        // hidden.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main and commits. getActivity() is dereferenced, so
     * the fragment must still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
