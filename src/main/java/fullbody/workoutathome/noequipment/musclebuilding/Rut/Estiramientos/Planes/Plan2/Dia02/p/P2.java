/*
 * Runs the rest countdown before the second exercise of Dia02, taking the upcoming exercise's
 * name, description, GIF and video, the previous exercise's name and the pause length from Dia02's
 * static fields. onCreateView builds the screen, wires its buttons and starts a timer that ticks
 * every 100 ms. The flags isPaused and isCanceled are shared by the buttons, onPause and every
 * timer's onTick, and a timer that sees either flag set cancels itself on its next tick.
 * timeRemaining holds the last ticked value so continuar can start a fresh timer from it. Every
 * fragment change goes through loadFragment, which swaps the content of content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.exercises.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.exercises.StretchExerciseFragment2;

/**
 * Countdown screen shown before an exercise: it counts down the pause time from Dia02, then
 * replaces itself with StretchExerciseFragment2. The left arrow goes back to M1 and the right arrow
 * skips ahead to StretchExerciseFragment2.
 */
public class P2 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise and are copied from Dia02 in onCreateView.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continuar, so after the
     * fragment is paused and resumed the countdown stays stopped until the user taps continuar.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, together with isPaused, so the running timer stops on its
     * next tick while the arrow loads its own destination.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick: 0 until the first tick, then the start value
     * for any timer built by continuar.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia02's fields are read once, at view creation; later changes to them do not reach a
        // screen already built.
        ejercicio0Name = Dia02.ejercicio01;
        ejercicioName = Dia02.ejercicio02;
        ejercicioDesc = Dia02.desc02;
        ejercicioGif = Dia02.gif02;
        ejercicioVideo = Dia02.video02;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView infoEjercicioText = view.findViewById(R.id.ejer2);
        infoEjercicioText.setImageResource(R.drawable.ic_ejercicios);
        infoEjercicioText.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, and setting them before the view is laid out lets the first
        // layout use the new height.
        infoEjercicioText.getLayoutParams().height = 100;

        // Snapshots of the fields at creation time, so the detail intent carries what this screen
        // shows.
        String finalEjercicioName = ejercicioName;
        String finalEjercicioDesc = ejercicioDesc;
        String finalEjercicioGif = ejercicioGif;
        String finalEjercicioVideo = ejercicioVideo;
        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; the running timer cancels on its
                // next tick, and after returning the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicioName);
                intent.putExtra("desc", finalEjercicioDesc);
                intent.putExtra("gif", finalEjercicioGif);
                intent.putExtra("video", finalEjercicioVideo);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a whole number of seconds written as text; Integer.parseInt throws
        // NumberFormatException otherwise, before any view is returned.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain in the opposite direction as its progress
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Each fragment instance gets its own TTSManager; every spoken prompt goes through
        // initQueue on it, and only when the "voz" preference is on, which it is by default.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only sets the flag. The timer cancels itself from its own onTick within
                // about 100 ms, which leaves timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating, so the countdown cancels itself on its
                // next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name rather than the upcoming
                    // one.
                    String textoPageDetail = ejercicio0Name;
                    ttsManager.initQueue(textoPageDetail);
                }
                Fragment fragment_page = new M1();
                loadFragment(fragment_page);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPageDetail = ejercicioName;
                    ttsManager.initQueue(textoPageDetail);
                }
                Fragment fragment_page = new StretchExerciseFragment2();
                loadFragment(fragment_page);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            // Starts a new timer from timeRemaining instead of resuming the old one, which has
            // already cancelled itself. Clearing both flags first lets the new timer's ticks
            // update the screen. Tapping twice without pausing starts two timers that both run and
            // both load StretchExerciseFragment2.
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timer = timeRemaining;

                CountDownTimer timerForContinuar = new CountDownTimer(timer, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This uses the same percent formula as the first timer, scaled by the
                            // full pause rather than the resumed length, so the bar carries on
                            // from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        Fragment fragment_page = new StretchExerciseFragment2();
                        loadFragment(fragment_page);
                    }
                };
                timerForContinuar.start();

            }
        });


        // The initial countdown starts as soon as the view is created and ticks every 100 ms.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    // Integer division truncates, so with 2500 ms left the label shows 2, and it
                    // shows 0 during the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This gives the percent of the full pause left: with duration 10 and 7500 ms
                    // remaining, 7500 / (10 * 10) = 75, since duration * 10 is one percent of the
                    // pause in milliseconds.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Because the cancel happens inside onTick, a pause takes effect at the next
                    // tick rather than at the tap.
                    cancel();

                }

            }

            public void onFinish() {

                // The whistle ("pito") and the voice both default to on when the preference has
                // never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPageDetail = ejercicioName;
                    ttsManager.initQueue(textoPageDetail);
                }
                // Empties the bar, because the last tick can leave it above zero.
                progressBar.setProgress(0);
                // Only this initial timer whistles and announces the exercise before moving on;
                // the continuar timer just loads the next fragment.
                Fragment fragment_page = new StretchExerciseFragment2();
                loadFragment(fragment_page);

            }
        };

        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible, but the countdown stays stopped if
        // onPause set isPaused.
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
        // Leaving the screen stops the countdown, and only continuar restarts it.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // No back-stack entry is added, so this replacement cannot be popped back to the pause
        // screen.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
