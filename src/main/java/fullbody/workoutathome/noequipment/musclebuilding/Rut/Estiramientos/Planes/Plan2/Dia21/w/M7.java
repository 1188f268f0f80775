/*
 * Runs one timed exercise step. It reads ejercicio07, desc07, gif07 and video07 from static Dia21
 * fields, shows the title and the animated GIF, and counts down Dia21.timeSerie seconds with a
 * label and a progress bar. When time runs out, or the right arrow is tapped,
 * PauseExercise8Fragment replaces it, and the left arrow loads P7. Every timer polls the shared
 * isPaused and isCanceled flags and cancels itself once either is true, and continue starts a new
 * timer from timeRemaining. Speech and the whistle are gated by the "voz" and "pito" preferences,
 * true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.pause.PauseExercise8Fragment;

public class M7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Assigned near the end of onCreateView; the handlers that call initQueue only run after that,
     * when tapped.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only when leaving the step through an arrow, so a timer that was already running stops
     * and cannot update this view afterwards.
     */
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Saved on every tick that was not stopped; the continue button builds its timer from it, and
     * it is 0 before the first tick.
     */
    private long timeRemaining = 0;



    public M7() {
        // Constructor vacío por defecto
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia21.ejercicio07;
        // Final copies captured by the info listener for the Intent extras.
        final String titu = ejercicio;

        desc = Dia21.desc07;
        final String des = desc;

        gif = Dia21.gif07;
        final String g = gif;

        video = Dia21.video07;
        final String v = video;

        ejercicioNext = Dia21.ejercicio08;


        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Carga el GIF usando Glide
        Glide.with(this)
                .load(gif)  // Ruta del GIF
                .into(gifImageView);  // Vista GifImageView

        ImageView img = (ImageView) view.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_tool_8);
        // Layout params height in pixels, applied when the view is next laid out.
        img.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail activity is shown.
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
        // Seconds, since the timer length is this times 1000; a non-integer string makes parseInt
        // throw NumberFormatException.
        duration = Integer.parseInt(Dia21.timeSerie);

        // inicia el ejercicio
        ImageView btnContinue = (ImageView) view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The paused timer has already cancelled itself, so a new one is started with just
                // the remaining milliseconds.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // With no stored reference to the timer, it cancels itself here, leaving
                        // the last label and bar values on screen.
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division that turns the time left into 0..100. With duration
                            // 45 the divisor is 450: 45000 ms gives 100, 22500 gives 50, and 449
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String x = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(x);
                }
            }
        });


        // detiene el ejercicio
        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String x = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(x);
                }
                // The timer sees the flag on its next tick, at most about 100 ms later.
                isPaused = true;
            }
        });

        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                // Both flags stop the old timer before the replacement fragment takes over.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String x = getResources().getString(R.string.pausa);
                    // The current exercise name goes right after the "pausa" text, with no
                    // separator added here.
                    x += ejercicio;
                    ttsManager.initQueue(x);
                }
                P7 act = new P7();
                loadFragment(act);
            }
        });

        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String x = getResources().getString(R.string.pausa);
                    x += ejercicioNext;
                    ttsManager.initQueue(x);
                }
                // The right arrow leads to PauseExercise8Fragment, not to another exercise
                // fragment.
                PauseExercise8Fragment act = new PauseExercise8Fragment();
                loadFragment(act);
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar drain from the opposite side as the value drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long time = duration * 1000;
        // Starts counting from the full duration immediately, before onStart runs.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    // Método para iniciar y detener el gif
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
        // Leaving the screen stops the countdown. onStart restarts only the GIF, so the timer
        // needs the continue button to resume.
        isPaused = true;
    }


    // Método cuando termine el ejercicio
    private void onCountdownFinish() {
        // Forced to 0 because the last tick can leave a small nonzero value.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext()); // Reproducir tono de finalización
        }
        if (sharedPref.getBoolean("voz", true)) {
            String x = getResources().getString(R.string.pausa);
            x += ejercicioNext;
            ttsManager.initQueue(x);
        }
        // Same target as the right arrow, but here the flags are left unchanged.
        loadFragment(new PauseExercise8Fragment());
    }


    // Método para cargar el fragment
    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() is used. The replace swaps
        // content_main to the new fragment, and commit() queues the change instead of applying it
        // at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
