/*
 * Runs a timed rest before the day's third exercise, taking the name, description, gif, video and
 * rest length from static fields of Dia05ActTime. onCreateView builds the screen, connects the
 * buttons and starts the first countdown. Button handlers, timer callbacks and onPause share state
 * only through isPaused, isCanceled and timeRemaining. A pause makes the live timer cancel itself
 * on its next tick, and continuing builds a new timer that starts from the saved remaining
 * milliseconds. All navigation goes through loadFragment, which replaces this fragment in the
 * activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.exercise.ExerciseFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.exercise.ExerciseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Pause screen shown before the third exercise of this day: counts down the rest time from
 * Dia05ActTime.timePause, then replaces itself with ExerciseFragment3. Left goes to ExerciseFragment2 and right goes to ExerciseFragment3.
 */
public class P3 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Name of the second exercise, spoken when the user steps back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Dia05ActTime.timePause; it is also the divisor scale for the
     * progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Initialized in onCreateView and used for every spoken prompt below.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause; a timer tick that finds it
     * set cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons; cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last tick that updated the screen, and the starting
     * point for a resumed timer; it is 0 before any tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 02 is the exercise before this pause and index 03 the one after it.
        ejercicio0Name = Dia05ActTime.ejercicio02;
        ejercicioName = Dia05ActTime.ejercicio03;
        ejercicioDesc = Dia05ActTime.desc03;
        ejercicioGif = Dia05ActTime.gif03;
        ejercicioVideo = Dia05ActTime.video03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView iconoVideo = view.findViewById(R.id.ejer3);
        iconoVideo.setImageResource(R.drawable.ic_ejercicios);
        iconoVideo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Fixed pixel height for the highlighted icon of the third exercise.
        iconoVideo.getLayoutParams().height = 100;
        LinearLayout btnInfo = view.findViewById(R.id.info);
        // Local copies let the anonymous info listener capture these values for the intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Showing the details stops the countdown; only the continue button starts it
                // again.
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
        TextView txtDescripcion = view.findViewById(R.id.textPausa);
        txtDescripcion.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, so onCreateView fails before returning a view.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped so it drains toward the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A timePause of "45" gives 45000 ms; the multiplication happens in int and is then
        // widened to long.
        long tiempoEjercicio = duration * 1000;

        ImageView iconoPausa = view.findViewById(R.id.pausa);
        iconoPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech defaults to on when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });
        ImageView iconoLeft = view.findViewById(R.id.left);
        iconoLeft.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                // Raising both flags makes the running countdown cancel on its next tick, so its
                // finish cannot load ExerciseFragment3 after the user went back.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textEjerAnterior = ejercicio0Name;
                    ttsManager.initQueue(textEjerAnterior);
                }
                loadFragment(new ExerciseFragment2());


            }
        });
        ImageView iconoRight = view.findViewById(R.id.right);
        iconoRight.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                // Stops the countdown the same way, so ExerciseFragment3 is not loaded a second
                // time by the timer's finish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textEjerSgte = ejercicioName;
                    ttsManager.initQueue(textEjerSgte);
                }
                loadFragment(new ExerciseFragment3());


            }
        });

        ImageView iconoContinuar = view.findViewById(R.id.continuar);
        iconoContinuar.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textcontinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textcontinuar);
                }
                // Clearing the flags before creating the timer keeps its first tick from canceling
                // it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Iniciar desde timeRemaining
                CountDownTimer countDownTimer1 = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            String timeLeft = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(timeLeft);
                            // Remaining share in percent: with duration 20 the divisor is 200, so
                            // 10000 ms left gives 50 and 20000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar tiempo restante
                        }
                    }

                    public void onFinish() {

                        // This resumed path moves on without the whistle or the spoken exercise
                        // name that the first timer's finish produces.
                        loadFragment(new ExerciseFragment3());

                    }
                };

                countDownTimer1.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(tiempoEjercicio, 100) {
            public void onTick(long millisUntilFinished) {
                // Evaluated each tick; when canceling, timeRemaining is left at the last unpaused
                // value so a later continue picks it up.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Truncating division: 7999 ms shows "7".
                    String timeLeft = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timeLeft);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar tiempo restante
                }
            }

            public void onFinish() {
                // Whistle at the end of the rest, on by default through the "pito" preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textEjercicio = ejercicioName;
                    ttsManager.initQueue(textEjercicio);

                }

                // Cargar el siguiente ejercicio
                progressBar.setProgress(0);
                // After the bar is emptied, the third exercise replaces this screen.
                loadFragment(new ExerciseFragment3());
            }
        };

        // Counting begins as soon as the view is created, ahead of onStart.
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif runs only while visible; onStop and onPause stop it.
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
        // Backgrounding pauses the countdown; returning leaves it paused until continue is
        // pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; its support manager holds the content_main container that
        // the new fragment replaces.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // The replacement is applied when the manager runs the committed transaction, not during
        // this call.
        ft.commit();
    }
}
