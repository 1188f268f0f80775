/*
 * Shows the rest pause before Ent07's ninth exercise: it fills the screen from Ent07Activity's
 * static exercise fields, counts down Ent07Activity.timePause seconds and then replaces itself
 * with M9. Pausing does not suspend the countdown. Each tick checks isPaused and isCanceled, and
 * the timer cancels itself when either is set, leaving the last active tick's value in
 * timeRemaining. Continue clears both flags and starts a fresh timer from timeRemaining. Back and
 * skip set both flags before swapping in M8 or M9, and spoken prompts go through TTSManager when
 * the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M9;

/**
 * Rest screen before exercise 9 of Ent07: counts down the pause and then moves on to M9, with
 * the option to go back to M8.
 */
public class P9 extends Fragment {

    /**
     * Shows the whole seconds left and is rewritten on every active tick.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Ent07Activity.timePause; it is also the scale that
     * turns milliseconds left into a progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; continue restarts from
     * here. It stays 0 until the first active tick writes it.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, skip and onPause. A running timer sees it on its next tick and
     * cancels itself, so pausing ends that timer rather than suspending it.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and skip, and cleared again only by continue.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The spoken name for going back is exercise 08; the upcoming exercise is 9.
        ejercicio0Name = Ent07Activity.ejercicio08;
        ejercicioName = Ent07Activity.ejercicio09;
        ejercicioDesc = Ent07Activity.desc09;
        ejercicioGif = Ent07Activity.gif09;
        ejercicioVideo = Ent07Activity.video09;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ninth entry of the exercise row: the ejer9 icon gets ic_ejercicios tinted
        // with color_rojo_dark and a height of 100 pixels, since layout params heights are in
        // pixels.
        ImageView baton = root.findViewById(R.id.ejer9);
        baton.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        baton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        baton.getLayoutParams().height = 100;

        // Local copies for the info listener below, which captures them as they were when the view
        // was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linear = root.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen also stops the countdown; after returning, it stays
                // stopped until continue is pressed.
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

        TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        // inicializar tu temporizador aquí
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number, before any timer
        // starts.
        duration = Integer.parseInt(Ent07Activity.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The bar is drawn turned 180 degrees while its progress falls toward 0.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        // Set up before any listener or timer callback can queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, computed as int and then widened to long; a 30 s pause gives
        // 30000.
        long duration2 = duration * 1000;
        ImageView pausar = root.findViewById(R.id.pausa);

        ImageView left = root.findViewById(R.id.left);
        ImageView right = root.findViewById(R.id.right);

        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // A "voz" key that was never saved reads as true, so spoken prompts are on by
                // default.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Setting isCanceled makes the running timer cancel on its next tick, so it cannot load
        // M9 after this switch.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String tituloEjer = ejercicio0Name;
                    ttsManager.initQueue(tituloEjer);
                }
                // Speaks exercise 08's name if voice is on and puts M8 in place of this screen.
                loadFragment(new M8());
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String tituloEjer = ejercicioName;
                    ttsManager.initQueue(tituloEjer);
                }
                // Skipping speaks the upcoming exercise name and loads M9 at once, without waiting
                // for the countdown.
                loadFragment(new M9());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String w = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(w);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick, not from duration: a pause with 12.3 s left
                // restarts with 12300 ms.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the whole pause: with duration 30, 15000
                            // ms left gives 15000 / 300 = 50, and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reached only if this resumed timer runs out with no pause or cancel;
                        // unlike the first timer it plays no whistle and speaks no name.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, before onStart runs.
        new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Both settings read as true when unset. The whistle plays, the next exercise name
                // is spoken, the bar is emptied, and then M9 takes over.
                boolean pito = sharedPref.getBoolean("pito", true);
                boolean voz = sharedPref.getBoolean("voz", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                if (voz) {
                    String tituloEjer = ejercicioName;
                    ttsManager.initQueue(tituloEjer);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();
        return root;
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
        // Leaving the screen also stops the timer at its next tick; on return, the countdown
        // restarts only through continue.
        gifImageView.stopAnimation();
        // pausar el temporizador
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container; the transaction is not added
     * to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
