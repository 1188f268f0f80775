/*
 * Runs the rest period before exercise 12 of the Dia01 day, then hands off to M12. onCreateView
 * pulls exercise 12's texts and media from Dia01, sets up the buttons and starts a countdown of
 * Dia01.timePause seconds. Ticks every 100 ms refresh the label, the bar and timeRemaining while
 * isPaused and isCanceled are both false, and otherwise cancel the timer. The pause, info and
 * onPause paths set isPaused, and continuar resumes with a new timer from timeRemaining. Left
 * returns to ExerciseTimerFragment11 and right skips to M12, each through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.timer.ExerciseTimerFragment11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M12;

/**
 * Rest screen shown before exercise 12 of this day's plan. It counts down the pause, plays that
 * exercise's animation, and then hands off to M12. Left goes back to ExerciseTimerFragment11 and
 * right skips ahead to
 * M12.
 */
public class P12 extends Fragment {
    /**
     * Exercise 12 values taken from Dia01. ejercicio0Name is exercise 11's name, announced when
     * left returns to it.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest from Dia01.timePause. It must be positive, because the progress formula
     * divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Checked by each tick of whichever countdown is running. A set flag takes effect only when
     * that timer next ticks and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Time left in ms, saved by each unpaused tick. It is the starting point for the timer
     * continuar creates, and stays 0 before the first tick.
     */
    private long timeRemaining = 0L;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio11;
        ejercicioName = Dia01.ejercicio12;
        ejercicioDesc = Dia01.desc12;
        ejercicioGif = Dia01.gif12;
        ejercicioVideo = Dia01.video12;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide fills the view from gif12. Its animation is started in onStart and continuar, and
        // stopped on pause, info and onStop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView iconEjercicio = root.findViewById(R.id.ejer12);
        iconEjercicio.setImageResource(R.drawable.ic_ejercicios);
        iconEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout param heights are pixel values, so this sets 100 px.
        iconEjercicio.getLayoutParams().height = 100;

        // Captured by the info listener, so the detail screen shows exercise 12.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details halts the countdown. When the user comes back it stays halted
                // until continuar.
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


        TextView praparate = root.findViewById(R.id.textPausa);
        praparate.setText(R.string.preparate);

        // "voz" gates spoken text and "pito" gates the whistle. A missing key reads as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia01.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // A 180-degree turn makes the bar empty toward the other end as progress drops.
        progressBar.setRotation(180f);

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        long remaining;
        // The int product becomes a long. For example, "45" seconds gives 45000 ms.
        remaining = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag alone stops the timer at its next tick, leaving timeRemaining set for
                // continuar.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the old countdown cancels itself instead of reaching
                // onFinish and loading M12 after this screen is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseTimerFragment11());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces exercise 12 and jumps to M12 without waiting out the rest.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Resets the flags before starting a new timer over the stored timeRemaining,
                // since a cancelled timer is not restarted.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the full pause
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This resumed timer skips the whistle, the spoken name and the bar reset, and
                    // just loads M12.
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });


        new CountDownTimer(remaining, 100) {
            public void onTick(long millisUntilFinished) {
                // All stop paths end this timer here: pause, info, left, right and onPause.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Seconds are truncated, so 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With a 45-second pause, 22500 ms / 450 gives 50.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless "pito" is off, and exercise 12 is announced unless
                // "voz" is off, before M12 loads.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();



        return root;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation. The timer needs continuar.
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
        // Going to the background stops the timer through isPaused, while timeRemaining keeps the
        // time left.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Swaps content_main's fragment without a back stack entry, so back does not reopen this
        // pause screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
