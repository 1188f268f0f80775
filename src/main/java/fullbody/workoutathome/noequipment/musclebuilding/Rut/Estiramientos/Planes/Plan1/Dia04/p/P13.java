/*
 * Counts down the rest before exercise 13 of Dia04, then hands control to M13. onCreateView fills
 * in the title, GIF and highlighted indicator, wires the info, pause, play and arrow buttons, and
 * starts a CountDownTimer that ticks every 100 ms. The timers and buttons share isPaused,
 * isCanceled and timeRemaining: a set flag makes the running timer cancel on its next tick, and
 * play restarts the count from the saved time. onPause sets isPaused, and every screen change goes
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments.ExerciseTimerFragment12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M13;

/**
 * Rest screen shown before exercise 13 of this day. It counts down the rest time, then replaces
 * itself with M13. The arrows go to ExerciseTimerFragment12 or M13.
 */
public class P13 extends Fragment {

    /**
     * Name of exercise 12, announced when the left arrow is tapped; the next four fields hold
     * exercise 13's data, filled from the Dia04 statics in onCreateView.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest; it also divides the tick value in the progress formula, so zero is not
     * allowed.
     */
    private int duration;                 // inicializando el tiempo de descanso
    private TTSManager ttsManager = null; // inicializando voz referencial

    // usados para pause / resume del temporizador
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons; in onTick it acts the same as isPaused, and play resets both
     * flags.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a running tick, in milliseconds; a resumed timer starts from it,
     * and it is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // nombre anterior, actual, desc, gif
        ejercicio0Name = Dia04.ejercicio12;  // nombre ant
        ejercicioName = Dia04.ejercicio13;   // nombre act
        ejercicioDesc = Dia04.desc13;        // desc act
        ejercicioGif = Dia04.gif13;          // gif act
        ejercicioVideo = Dia04.video13;      // video act

        TextView title = view.findViewById(R.id.titulo); // titulo
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView); // gif
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // resaltar el indicador del ejercicio actual
        ImageView reformatImg = view.findViewById(R.id.ejer13);
        reformatImg.setImageResource(R.drawable.ic_ejercicios);
        reformatImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the params before the first layout pass, so it applies
        // when the view is first measured.
        reformatImg.getLayoutParams().height = 100;

        // Copies captured by the info listener, so the detail screen gets the values read when the
        // view was created.
        String titulo = ejercicioName; // titulo
        String desc = ejercicioDesc;   // desc
        String gif = ejercicioGif;     // gif
        String video = ejercicioVideo; // video

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausando
                gifImageView.stopAnimation();
                // The timer keeps its state; its next tick sees isPaused and cancels itself, so
                // the count waits for play.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView ent = view.findViewById(R.id.textPausa);
        ent.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia04.timePause); // obteniendo tiempo global del User

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain toward the other end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest in milliseconds, e.g. 45 seconds becomes 45000.
        long temporizador = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pausando
                gifImageView.stopAnimation();
                // The running timer stops on its next tick, at most about 100 ms later, and
                // timeRemaining keeps the value for resuming.
                isPaused = true;

                // Voz pause
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
            }
        });

        ImageView videoL = view.findViewById(R.id.left);
        videoL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace, so this screen's timer halts on its
                // next tick rather than running after the jump.
                isPaused = true;    // desactivar el timer anterior
                isCanceled = true;  // cancelando el timer anterior

                // voz nombre anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicio0Name;
                    ttsManager.initQueue(sound);
                }
                // The left arrow returns to the previous exercise, ExerciseTimerFragment12, and
                // speaks its name.
                loadFragment(new ExerciseTimerFragment12()); // cargando la vista respec
            }
        });

        ImageView videoR = view.findViewById(R.id.right);
        videoR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // desactivar el timer anterior
                isCanceled = true;  // cancelando el timer anterior

                // voz nameact
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                // Ends the rest early and goes straight to M13, after speaking the exercise name.
                loadFragment(new M13()); // cargando la vista respec
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voz start
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }

                // resumir
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming timer
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to a value from 100 down to 0: with
                            // duration 20 and 5000 ms left, 5000 / 200 gives 25.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that runs out opens M13 directly, without the whistle or
                        // spoken name that the first timer's onFinish plays.
                        loadFragment(new M13()); // cargando la vista respec
                    }
                };
                timer.start();
            }
        });


        // The first timer runs the whole rest from view creation, ticking every 100 ms.
        new CountDownTimer(temporizador, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 4700 ms is shown as 4.
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }
            @Override
            public void onFinish() {
                // The whistle follows the "pito" preference and the spoken name follows "voz",
                // both defaulting to on.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                // Reset by hand because the final tick may leave a small nonzero value on the bar.
                progressBar.setProgress(0);

                loadFragment(new M13()); // cargando la vista respec
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF animation only; the countdown resumes only through the play button.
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
        // Any trip away from the screen, such as the detail activity, halts the countdown on its
        // next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main; removing this one triggers onPause and sets
        // isPaused, and the commit runs asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
