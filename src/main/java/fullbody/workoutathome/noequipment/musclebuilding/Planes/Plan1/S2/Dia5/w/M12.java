/*
 * Shows one timed exercise, the one held in the slot-12 fields of Dia05ActTime, and counts it down
 * before moving on. onCreateView copies the exercise data, loads its GIF with Glide, wires the
 * info, continue, pause, left and right buttons, and starts a CountDownTimer of timeSerie seconds.
 * The timers and the buttons share three fields. Every tick checks the isPaused and isCanceled
 * flags, and a running timer cancels itself when either is set. Ticks write timeRemaining, which
 * the continue button reads to start a fresh timer from that point. When a countdown reaches zero,
 * onCountdownFinish gives the optional whistle and voice cues and replaces this fragment with P13;
 * the left and right buttons switch to P12 and P13 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M12 extends Fragment {

    /**
     * The ticks drain this bar from full to empty, and it is rotated 180 degrees in onCreateView.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, computed as millisUntilFinished / 1000, so 24900 ms shows as
     * 24.
     */
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Stays null until near the end of onCreateView; every handler that speaks runs only after
     * onCreateView has returned, so it is set by then.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * These are filled from Dia05ActTime in onCreateView. The left button speaks ejercicio, while
     * the right button and the end of the countdown speak ejercicioNext (slot 13).
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * The pause, info, left and right buttons and onPause set this flag. A running timer sees it
     * on its next tick and cancels itself, so a pause takes hold within one 100 ms tick rather
     * than at once.
     */
    private boolean isPaused = false;
    /**
     * This is set together with isPaused when leaving through the left or right button; only the
     * continue button clears both.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished written by a running tick. The continue button starts its
     * new timer from this value, so the countdown resumes from the last time shown before the
     * pause.
     */
    private long timeRemaining = 0;
    /**
     * The series length in whole seconds; it sets both the starting time and the scale of the
     * progress bar.
     */
    private int duration;

    /**
     * Fragment needs a public no-argument constructor so the framework can re-create it.
     */
    public M12() {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The data is copied once per view creation, so later changes to these Dia05ActTime fields
        // are seen only when the view is built again.
        ejercicio = Dia05ActTime.ejercicio12;
        desc = Dia05ActTime.desc12;
        gif = Dia05ActTime.gif12;
        video = Dia05ActTime.video12;
        ejercicioNext = Dia05ActTime.ejercicio13;

        TextView topTextView = rootView.findViewById(R.id.titulo);
        topTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final locals capture the exercise data that the info click sends as extras to
        // DetailActCls.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = rootView.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout-param heights are in pixels, so this sets the ejer12 image to 100 px, not 100 dp.
        imageView.getLayoutParams().height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and the countdown. Only the continue
                // button restarts the countdown.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Every click handler and onCountdownFinish read the "voz" and "pito" switches from here;
        // both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Obtén la referencia al objeto SharedPreferences

        // timeSerie must hold a positive whole number. Text that is not a number throws
        // NumberFormatException here, and 0 makes duration * 10 zero, so the first tick's division
        // throws ArithmeticException.
        duration = Integer.parseInt(Dia05ActTime.timeSerie); //obtiene la duraciones de series

        ImageView btnCon = rootView.findViewById(R.id.continuar);
        btnCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags is what lets this new timer's ticks update the screen.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                // This timer starts from timeRemaining, not from duration. For a 40-second series
                // paused at 24900 ms, it resumes showing 24 with the bar at 24900 / 400 = 62.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Once paused or cancelled, a timer stops itself on this tick and never
                        // reaches onFinish, so a paused or left screen does not advance to P13.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el contador en segundos
                            // This is the same percentage-of-series calculation as in the main
                            // timer below.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Multiplica la duración por 10 para obtener un valor de progreso entre 0 y 100
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se pausa o cancela, se detiene este CountDownTimer
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish(); // Llama al método cuando el temporizador llega a 0
                    }
                };

                timer.start();

                // The voice cue is optional; with "voz" off the timer still runs, silently.
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String audioText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(audioText);
                }
            }

        });

        ImageView btnPausaT = rootView.findViewById(R.id.pausa);
        btnPausaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the GIF stops here; the countdown stops on its next tick, once isPaused is
                // set below.
                gifImageView.stopAnimation();

                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String audioText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(audioText);
                }
                isPaused = true;
            }
        });

        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before the fragment is replaced so the still-running timer
                // cancels on its next tick and cannot reach onFinish and load P13 over P12.
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    // This speaks the pausa string followed by the current exercise's name, while
                    // the right button and onCountdownFinish use the next exercise's name.
                    String audioText = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(audioText);
                }

                loadFragment(new P12());
            }
        });

        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button follows the same flag order as the left one. Its target, P13,
                // is the fragment onCountdownFinish also loads, so it ends this exercise early.
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String audioText = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(audioText);
                }

                loadFragment(new P13());
            }
        });

        // Rotating by 180 degrees mirrors the bar, so its filled part shrinks toward the other
        // end.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // The manager is created after the listeners are attached, but before any click can reach
        // them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long; 40 seconds gives 40000
        // ms.
        long millisInFuture = duration * 1000; // Multiplica la duración por 1000 para obtener milisegundos

        // This is the main countdown. It starts as soon as the view is created and ticks every 100
        // ms.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el contador en segundos
                    // Progress is the remaining time as a percentage of the series. For duration
                    // 40, duration * 10 is 400, so 40000 ms left gives 100, 20000 gives 50, and
                    // 399 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Multiplica la duración por 10 para obtener un valor de progreso entre 0 y 100
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pausa o cancela, se detiene este CountDownTimer
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish(); // Llama al método cuando el temporizador llega a 0
            }
        };

        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows the fragment's visibility: it starts here and stops in onStop
        // and onPause.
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
        // This also halts the countdown at its next tick. No resume hook restarts it; only the
        // continue button does.
        isPaused = true;
    }

    /**
     * Called from onFinish of whichever timer reaches zero. It empties the bar, whistles if "pito"
     * is on, speaks the pausa string plus the next exercise's name if "voz" is on, then shows P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean isPito = sharedPref.getBoolean("pito", true);
        if (isPito) {
            SoundPool.playWhistle(getContext());
        }

        boolean isVoz = sharedPref.getBoolean("voz", true);
        if (isVoz) {
            String audioText = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(audioText);
        }

        loadFragment(new P13());

    }

    /**
     * Swaps the given fragment into the activity's content_main container. commit schedules the
     * swap rather than running it at once. No back-stack entry is added, so Back does not return
     * here. The fragment must still be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
