/*
 * Runs the timed set for exercise 07 of the Hiit08Act routine. onCreateView reads exercise 07's
 * title, description, GIF and video plus exercise 08's name from Hiit08Act, starts a countdown of
 * timeSerie seconds and registers the button handlers. Every handler and lifecycle callback that
 * should stop the countdown only sets isPaused or isCanceled; the running timer sees the flag on
 * its next tick and cancels itself, and continuar later builds a new timer from timeRemaining.
 * Running out leads to onCountdownFinish and then loadFragment, which replaces content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p.P8;

/**
 * Timer screen for the seventh exercise; on finish or on the right arrow it moves to
 * P8, on the left arrow to P7.
 */
public class ExerciseTimerFragment7 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from Hiit08Act.timeSerie; it sets the initial timer length and is the divisor
     * base for progress in every tick.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    String desc, ejercicio, ejercicioNext, gif, video;
    /**
     * Null until onCreateView runs; the voice branches of the buttons and of onCountdownFinish all
     * call it.
     */
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, the arrows and onPause; each tick checks it, so a running timer stops
     * at most one 100 ms interval later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last live tick, the value continuar restarts from; 0 until a
     * tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Exercise 07 fills this screen; exercise 08 contributes only its name, spoken when
        // leaving forward.
        ejercicio = Hiit08Act.ejercicio07;
        desc = Hiit08Act.desc07;
        gif = Hiit08Act.gif07;
        video = Hiit08Act.video07;
        ejercicioNext = Hiit08Act.ejercicio08;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts at its next tick while the detail screen is shown and does
                // not restart by itself afterwards.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer string; "45" would give
        // a 45 second set.
        duration = Integer.parseInt(Hiit08Act.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are cleared before the new timer starts; if either stayed set, the
                // first tick would cancel the timer immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Share of the set still left: for duration 45 the divisor is 450, so
                        // 45000 ms gives 100 and 9000 ms gives 20; duration 0 would make this
                        // division throw ArithmeticException.
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();


                // getBoolean defaults to true, so the resume cue plays unless "voz" has been
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String comando = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(comando);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String comando = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(comando);
                }
                // Setting the flag is enough: the timer cancels itself on its next tick, leaving
                // timeRemaining for continuar.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer at its next tick before the fragment is
                // replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String comando = getResources().getString(R.string.pausa);
                    String nombreEj = ejercicio;
                    // Concatenates the pausa string with the current exercise's name; the right
                    // arrow and onCountdownFinish speak the next exercise's name.
                    ttsManager.initQueue(comando + nombreEj);
                }
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String comando = getResources().getString(R.string.pausa);
                    String nombreEj = ejercicioNext;
                    ttsManager.initQueue(comando + nombreEj);
                }
                loadFragment(new P8());
            }
        });


        // Assigned after the listeners are registered, which is fine because none can run before
        // onCreateView returns; the initial timer must start after these lines since its ticks
        // update these views.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the other end as progress drops toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown
        final long duration1 = duration * 1000; // Convert duration to milliseconds
        // The length is computed as int and then widened, so it is correct for timeSerie up to
        // 2147483 seconds; a tick is requested every 100 ms.
        new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Integer division truncates: 44999 ms shows 44.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) ((millisUntilFinished) / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // Handle countdown finish
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by isPaused stays stopped until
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
        // Detener el GIF aquí
        gifImageView.stopAnimation();
        // Leaving the foreground, for example to DetailActCls, halts the countdown at its next
        // tick.
        isPaused = true;
    }

    /**
     * Whistle and next-exercise announcement, each on by default unless its preference is false,
     * then the move to P8.
     */
    private void onCountdownFinish() {
        // Empties the bar no matter what value the last tick wrote.
        progressBar.setProgress(0); // Reset progress to 0
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String comando = getResources().getString(R.string.pausa);
            String nombreEj = ejercicioNext;
            ttsManager.initQueue(comando + nombreEj);
        }
        loadFragment(new P8());
    }

    /**
     * Swaps content_main to the given fragment without a back stack entry. getActivity() is null
     * once the fragment is detached, and commit() throws IllegalStateException after the activity
     * has saved its state, so this must run before either happens.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el administrador de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el contenido actual del contenedor de fragmentos con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Commit la transacción
        transaction.commit();
    }
}
