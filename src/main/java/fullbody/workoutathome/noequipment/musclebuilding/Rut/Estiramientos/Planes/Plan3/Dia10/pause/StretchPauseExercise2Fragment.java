/*
 * Runs the rest countdown before the second exercise of this day's plan. The exercise's name,
 * description, GIF and video come from static fields of Dia10, and the rest length in seconds
 * comes from Dia10.timePause. onCreateView wires the controls and starts a countdown whose 100 ms
 * ticks update the seconds label, the progress bar and timeRemaining. Once isPaused or isCanceled
 * is set, the next tick cancels the timer instead. The continue button starts a fresh timer from
 * timeRemaining. When a timer finishes, or the user taps previous or next, loadFragment swaps this
 * fragment out of R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.exercises.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M2;

public class StretchPauseExercise2Fragment extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name and is spoken only when the user goes back.
     * The other four describe the upcoming exercise and feed the title, the GIF and the detail
     * screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo,
    ejercicio0Name;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read by the timers' onTick. Setting either makes the running timer cancel
     * itself on its next tick, which is how pause, info, navigation and onPause stop the
     * countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable de estado para indicar si el temporizador ha sido cancelado
    /**
     * Holds the last millisUntilFinished seen while running, so continue resumes where the
     * countdown stopped. It is still 0 if continue is tapped before the first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio01;
        ejercicioName = Dia10.ejercicio02;
        ejercicioDesc = Dia10.desc02;
        ejercicioGif = Dia10.gif02;
        ejercicioVideo = Dia10.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF's animation is then started and stopped by onStart, onStop, onPause and the
        // buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerMiniatura2 = view.findViewById(R.id.ejer2);
        ejerMiniatura2.setImageResource(R.drawable.ic_ejercicios);
        ejerMiniatura2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Tints thumbnail ejer2 and sets its height to 100 raw pixels, marking the second exercise
        // as the current one.
        ejerMiniatura2.getLayoutParams().height = 100;

        // These are copied into effectively final locals so the anonymous listener below can
        // capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The countdown is paused before the detail screen opens. It does not resume on
                // return until continue is tapped, because onStart restarts only the GIF.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        //VIEWS
        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // duration is in seconds. A non-numeric Dia10.timePause makes parseInt throw
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated half a turn so it is drawn mirrored as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The rest time in milliseconds, e.g. 10 s gives 10000.
        long duration2 = duration * 1000;

        //PAUSAR
        ImageView cero = view.findViewById(R.id.pausa);
        cero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true when never set and gates each spoken cue.
                if (sharedPref.getBoolean("voz", true)) {
                    String nameMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nameMessage);
                }
            }
        });

        //IR AL EJERCICIO ANTERIOR
        ImageView siguiente1 = view.findViewById(R.id.left);
        siguiente1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes the running timer cancel itself on
                // its next tick rather than run on to its own onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                // Going back announces the previous exercise's name and returns to
                // ExerciseFragment.
                loadFragment(new ExerciseFragment());
            }
        });

        //IR AL SIGUIENTE EJERCICIO
        ImageView siguiente2 = view.findViewById(R.id.right);
        siguiente2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = StretchPauseExercise2Fragment.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping ahead announces the upcoming exercise and loads M2, the same
                // destination the countdown reaches on its own.
                loadFragment(new M2());
            }
        });

        //reanudar
        ImageView con = view.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String nameMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nameMessage);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the timer from the time remaining
                long timeToResume = timeRemaining;
                // Starts a new timer from the saved time, since the earlier one cancelled itself.
                // Unlike the first timer, its onFinish loads M2 without the whistle or the spoken
                // exercise name.
                new CountDownTimer(timeToResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This uses the same 0–100 scaling as the first timer, based on the
                            // full duration rather than the remaining time.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();

            }
        });

        // TIMER
        new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 10 and 4300 ms left, progress is 4300 / 100 = 43 and the label
                    // shows 4300 / 1000 = 4, because integer division truncates. At the start,
                    // 10000 / 100 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));//10 para compensar tiempo=1000 y (tiempo*10) =100
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference, defaulting to true, controls the whistle at the end of
                // the rest.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicioName = StretchPauseExercise2Fragment.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the next fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a paused countdown stays paused until continue is tapped.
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
        // Leaving the screen sets isPaused, so the countdown stops on its next tick instead of
        // advancing in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main with the given fragment and commits.
     * getActivity() is dereferenced, so it must be called while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
