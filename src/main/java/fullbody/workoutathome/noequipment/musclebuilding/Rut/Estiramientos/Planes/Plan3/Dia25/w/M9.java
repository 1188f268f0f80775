/*
 * Runs one timed exercise screen. onCreateView copies exercise 09's title, description, gif and
 * video, plus the next exercise's name, from static fields of Dia25, wires the buttons and starts
 * a countdown of Dia25.timeSerie seconds right away. No timer is kept in a field: each one cancels
 * itself at its next tick once isPaused or isCanceled is true, and timeRemaining keeps the last
 * ticked value so the continue button can start a fresh timer from it. The pause button, the info
 * panel and onPause set isPaused, and the arrow buttons set both flags before swapping the
 * fragment. When a timer finishes, onCountdownFinish whistles, announces the next exercise and
 * loads P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p.P9;

/**
 * Timed screen for exercise 09 of Dia25. It counts down Dia25.timeSerie seconds, then moves on to
 * P10.
 */
public class M9 extends Fragment {
    /**
     * Animated exercise gif; it is started and stopped along with the timer state and the
     * lifecycle callbacks.
     */
    private GifImageView gifImageView;
    /**
     * Copied from Dia25 in onCreateView. titulo is also spoken when the left arrow is pressed.
     */
    String titulo, desc, gif, video;
    /**
     * Name of the following exercise, appended to the spoken pausa text on skip or finish.
     */
    String nextExercise;
    private ProgressBar progressBar;

    private TextView textView;
    /**
     * Also the base for progress: duration * 10 milliseconds is one percent of the run, so it must
     * be positive or the division in onTick throws ArithmeticException.
     */
    private int duration; // duración total del ejercicio en segundos
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. A running timer reads it at its next tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave the screen, and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, which is where continuar starts its new timer. It stays
     * 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data comes from static fields on Dia25, so they must already be set when
        // this fragment is created.
        titulo = Dia25.ejercicio09;
        desc = Dia25.desc09;
        gif = Dia25.gif09;
        video = Dia25.video09;
        nextExercise = Dia25.ejercicio10;

        TextView tituloView = (TextView) v.findViewById(R.id.titulo);
        tituloView.setText(titulo);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the gif named by the gif string into the view asynchronously.
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies are captured by the info listener, so the details screen gets the values as
        // they were read here.
        String tituloEj = titulo;
        String descEj = desc;
        String gifEj = gif;
        String videoEj = video;

        ImageView imageView = (ImageView) v.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon height to 100 pixels on its existing LayoutParams, before the first layout
        // pass.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout =  v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening details pauses the run. The timer cancels itself on its next tick, and
                // the user resumes with continuar.
                isPaused = true;

                // The four values are passed to DetailActCls under the keys titulo, desc, gif and
                // video.
                Intent openGift = new Intent(getContext(), DetailActCls.class);
                openGift.putExtra("titulo", tituloEj);
                openGift.putExtra("desc", descEj);
                openGift.putExtra("gif", gifEj);
                openGift.putExtra("video", videoEj);

                startActivity(openGift);
            }
        });

        // Get sharedPrefs
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a decimal integer string. Otherwise parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(Dia25.timeSerie);

        // Obtenemos una referencia al ImageView
        ImageView continuar = (ImageView)v.findViewById(R.id.continuar);

        // Construimos el listener
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value rather than from duration, so time already
                // spent is kept. Example: paused at 12400 ms with duration 30, the new timer runs
                // 12400 ms and the bar restarts near 12400 / 300 = 41.
                long continueTime = timeRemaining;

                new CountDownTimer(continueTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left, since duration * 10 is the number of milliseconds per
                            // percent. With duration 30: 30000 / 300 = 100 at the start, 15000 /
                            // 300 = 50 halfway, falling to 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Only updated while running, so after a pause it keeps the last value
                            // shown.
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Same finishing path as the timer started in onCreateView.
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so voice prompts play unless the preference was stored as
                // false.
                boolean vozActiva = sharedPref.getBoolean("voz", true);
                if (vozActiva) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        // Obtenemos una referencia al ImageView
        ImageView imagePause = (ImageView)v.findViewById(R.id.pausa);

        // Construimos el listener
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean vozActiva = sharedPref.getBoolean("voz", true);
                if (vozActiva) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                // The timer is not stopped here. It sees this flag at its next tick and cancels
                // itself.
                isPaused = true;
            }
        });

        ImageView imageLeft = (ImageView)v.findViewById(R.id.left);

        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels at its next tick instead of
                // counting on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                boolean vozActiva = sharedPref.getBoolean("voz", true);
                if (vozActiva) {
                    String mensaje = getResources().getString(R.string.pausa);
                    // Speaks the pausa text followed by this exercise's own title.
                    ttsManager.initQueue(mensaje + titulo);
                }

                // Goes back to P9 in the same container.
                loadFragment(new P9());
            }
        });

        ImageView imageRight = (ImageView)v.findViewById(R.id.right);

        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean vozActiva = sharedPref.getBoolean("voz", true);
                if (vozActiva) {
                    String mensaje = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(mensaje + nextExercise);
                }

                // Skipping loads P10, the same screen the finished countdown loads.
                loadFragment(new P10());
            }
        });


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated half a turn, so the filled part is drawn from the opposite end to the default.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        // init TTS
        ttsManager = new TTSManager();
        // ttsManager is assigned here, after the listeners are set. The listeners only use it when
        // clicked, by which time it is assigned.
        ttsManager.init(getContext());

        // Starts at once with the full length, duration * 1000 ms; a timeSerie of 30 gives 30000
        // ms.
        new CountDownTimer(duration * 1000, 100) {

            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the gif. A paused timer stays paused until continuar is pressed.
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

        // Leaving the foreground pauses the run, so the timer cancels itself instead of finishing
        // in the background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to 0 directly, whatever value the last tick left.
        progressBar.setProgress(0);
        // Play whistle
        if (sharedPref.getBoolean("pito", true)) {
            // pito defaults to true, like voz.
            SoundPool.playWhistle(this.getContext());
        }

        boolean vozActiva = sharedPref.getBoolean("voz", true);
        if (vozActiva) {
            String mensaje = getResources().getString(R.string.pausa);
            ttsManager.initQueue(mensaje + nextExercise);
        }

        // Replaces this fragment with P10, so this fragment is removed and its onPause and onStop
        // run.
        loadFragment(new P10());

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host, so this works only while the fragment is attached.
        // commit schedules the replace rather than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
