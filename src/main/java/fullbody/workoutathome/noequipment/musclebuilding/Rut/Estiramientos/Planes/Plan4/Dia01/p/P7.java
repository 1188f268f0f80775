/*
 * Runs a rest countdown before the seventh exercise of the day, taking the exercise's name,
 * description, animation and video from Dia01's static fields and the rest length in seconds from
 * Dia01.timePause. A timer started in onCreateView ticks every 100 ms, updating the seconds label
 * and progress bar and storing what is left in timeRemaining. The pause, info, back and next
 * handlers and onPause stop it by setting isPaused or isCanceled, which each tick checks before
 * cancelling the timer. The continue button starts a fresh timer from timeRemaining, and finishing
 * or skipping replaces this fragment with M7 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.workout.StretchExerciseFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M7;

/**
 * Rest screen shown before exercise 7 of this day; when the countdown ends or the user skips, it
 * hands over to M7, and the back button returns to StretchExerciseFragment6.
 */
public class P7 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio06), which is spoken when going
     * back; the other four describe the coming exercise and feed the title, animation and detail
     * intent.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by the click handlers and both timers: once true, the running timer cancels itself on
     * its next tick instead of updating the view, and only the continue button sets it back to
     * false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; a pause at 12400 ms means continue starts a
     * new 12400 ms countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields on Dia01 must already hold this day's values when the view is
        // created.
        ejercicio0Name = Dia01.ejercicio06;
        ejercicioName = Dia01.ejercicio07;
        ejercicioDesc = Dia01.desc07;
        ejercicioGif = Dia01.gif07;
        ejercicioVideo = Dia01.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer7 icon in the shared pause layout by tinting it dark red and setting
        // its height to 100 pixels.
        ImageView ejercicio_img = view.findViewById(R.id.ejer7);
        ejercicio_img.setImageResource(R.drawable.ic_ejercicios);
        ejercicio_img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio_img.getLayoutParams().height = 100;

        // Local copies that the anonymous listener below can capture as effectively final values
        // for the detail screen's extras.
        String titulo1 = ejercicioName;
        String desc1 = ejercicioDesc;
        String gif1 = ejercicioGif;
        String video1 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        // Opening the detail screen also sets isPaused, so the countdown stops while the user
        // reads; it does not resume on return until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // 'voz' gates every spoken text and 'pito' gates the whistle; both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException here, and a value of 0 would make
        // the progress division in onTick divide by zero.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives a first countdown of 30000 ms.
        long durationMillis = (duration) * 1000;

        //Pausar el ejercicio
        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Only stops the animation and raises the flag; the timer itself cancels on its next tick,
        // leaving timeRemaining at the last value shown.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt_voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt_voz);
                }
            }
        });

        //Botones atrás y delante
        ImageView btnPrev2 = view.findViewById(R.id.left);
        // Back announces the previous exercise and loads StretchExerciseFragment6; both flags are
        // set so this screen's timer stops on its next tick.
        btnPrev2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new StretchExerciseFragment6());
            }
        });

        ImageView btnNxt = view.findViewById(R.id.right);
        btnNxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        //Seguir con el entrenamiento
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Clears both flags before starting the new timer so its first tick is not treated as
        // paused, and counts down from timeRemaining rather than the full duration.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String txt_voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt_voz);
                }

                gifImageView.startAnimation();

                // Reset pause and cancel flags
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress is the percentage of the full rest still left: with
                            // duration 30, 15000 ms left gives 15000 / (30 * 10) = 50, and a
                            // resumed timer keeps the same scale.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // cancel countdown only if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer moves straight to M7, without the whistle or spoken
                        // name the first timer plays.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // The label uses integer division, so 2900 ms reads as 2.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // cancel countdown only if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the handover to M7 so it is not left at the last tick's
                // value.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; after onPause the countdown stays stopped until
        // continue is pressed.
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
        // Leaving the screen counts as a pause, so the countdown stops on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
