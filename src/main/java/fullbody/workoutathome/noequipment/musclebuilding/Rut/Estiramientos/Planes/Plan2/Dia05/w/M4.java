/*
 * Runs the timed screen for the fourth exercise of Dia05. It pulls the 04 name, description, GIF
 * and video and the 05 name from Dia05 statics, then starts a countdown of Dia05.timeSerie
 * seconds. Pause, detail, onPause and the arrows set shared flags that a running timer checks at
 * each tick before cancelling itself. continuar clears the flags and starts a fresh timer from
 * timeRemaining, so pause and resume never touch a timer object directly. Completion runs
 * onCountdownFinish, which moves on by replacing the container fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.pause.ExercisePauseFragmentFour;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.pause.ExercisePauseFragmentFive;

/**
 * Screen for the fourth exercise of this day; it moves back to ExercisePauseFragmentFour or on to
 * ExercisePauseFragmentFive and announces
 * exercise 05 next.
 */
public class M4 extends Fragment {

    /**
     * Displays the seconds remaining, as millisUntilFinished / 1000 from each live tick.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds from Dia05.timeSerie; the progress calculation divides by ten
     * times this.
     */
    private int duration;

    /**
     * Built after the listeners are attached, which is fine because they read the field only when
     * tapped.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Polled at the top of every tick; once true, that timer cancels and leaves its state as it
     * was.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the arrow buttons as the screen is about to be replaced.
     */
    private boolean isCanceled = false;

    /**
     * Updated by each live tick. A resume uses the value from the last tick before the pause, not
     * the exact moment of the tap.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fields 04 describe this screen; 05 supplies the name announced when moving on.
        ejercicio = Dia05.ejercicio04;
        desc = Dia05.desc04;
        gif = Dia05.gif04;
        video = Dia05.video04;
        ejercicioNext = Dia05.ejercicio05;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The GIF is loaded by Glide; its animation is then started and stopped by lifecycle and
        // button code.
        Glide.with(this).load(gif).into(gifImageView);

        // Local final copies used as the detail activity's extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        final ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Adjusted in place on the inflated view's params, so the 100 px height takes effect at
        // the first layout.
        params.height = 100;

        final LinearLayout layoutDetail = view.findViewById(R.id.info);
        layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown until continuar is pressed.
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

        // Must parse as a nonzero integer: text throws NumberFormatException, and 0 would divide
        // by zero in the progress step.
        duration = Integer.parseInt(Dia05.timeSerie);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the saved remainder, not from duration * 1000.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of time left in percent: with duration 45, 9000 ms left gives
                            // 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless the voz preference is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                // Pausing only raises the flag; the running timer stops itself at its next tick.
                isPaused = true;
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags ensure the live timer cancels instead of finishing later and loading
                // a second fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // The spoken text is the pausa string with the current exercise name appended
                    // directly.
                    ttsManager.initQueue(s + ej);
                }
                loadFragment(new ExercisePauseFragmentFour());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(s + ej);
                }
                loadFragment(new ExercisePauseFragmentFive());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // As time passes the value drops from about 100 to 0; the rotation mirrors how the bar is
        // drawn.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duration in milliseconds; for example, 45 s becomes 45000.
        int startTime = duration * 1000;

        // Initial countdown, started when the view is created; continuar repeats the same tick
        // logic.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // The countdown halts on leaving the foreground and resumes only through continuar, while
        // onStart just restarts the GIF.
        isPaused = true;
    }

    /**
     * Runs at zero: it resets the bar, plays the whistle and voice prompts if enabled (default
     * on), then loads ExercisePauseFragmentFive.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String s = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(s + ej);
        }

        loadFragment(new ExercisePauseFragmentFive());
    }

    /**
     * Puts the given fragment into content_main without adding to the back stack; getActivity()
     * must not be null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
