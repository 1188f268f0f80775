/*
 * Drives the timed screen for the 14th exercise of Dia07. It displays that exercise's title and
 * gif, then counts Dia07.timeSerie seconds down with a label and a progress bar, in steps of 100
 * ms. Three shared fields coordinate the parts: isPaused and isCanceled tell each tick whether to
 * update or cancel, and timeRemaining carries the remaining milliseconds to the timer that
 * continuar creates. Finishing or the right arrow moves on to P15, the left arrow to P14, and
 * voice and whistle output follow the stored preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.p.P15;

public class M14 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Assigned late in onCreateView; any code that runs before that assignment would find it null.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds for this exercise; the tick formula divides by duration*10, so 0 cannot be used.
     */
    private int duration;
    /**
     * True whenever the countdown should stop: set by pause, details, onPause and the arrows, and
     * cleared only by continuar.
     */
    private boolean isPaused = false ;
    /**
     * Marks that the user left for another screen; a tick treats it the same way as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the most recent unpaused tick; 0 before any tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    public M14() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The fields for this exercise come from index 14; ejercicioNext takes index 15 for the
        // spoken cue when the screen advances.
        ejercicio = Dia07.ejercicio14;
        desc = Dia07.desc14;
        gif = Dia07.gif14;
        video = Dia07.video14;
        ejercicioNext= Dia07.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Gif status
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the image here; onStart later starts the animation.
        Glide.with(this).load(gif).into(gifImageView);

        //Imagen del ejercicio
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        // This is a pixel value applied before the view is measured, so no extra layout request is
        // needed.
        ejer14.getLayoutParams().height = 100;

        //Info image clickable
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here means the countdown stays stopped after DetailActCls closes, until
                // continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",  ejercicio);
                intent.putExtra("desc",  desc);
                intent.putExtra("gif",  gif);
                intent.putExtra("video",  video);

                startActivity(intent);
            }
        });


        //PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //ESPECIFICO - TRAER EL VALOR
        duration = Integer.parseInt(Dia07.timeSerie);

        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar desde el tiempo restante guardado
                long millisInFuture = timeRemaining;

                // Reiniciar el temporizador con el tiempo restante
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is based on the full duration, not on the resumed span.
                            // With duration 20 and 8,400 ms left, this gives 8400/200 = 42.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Announces the resume only when "voz" is true or absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        //PAUSA
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The flag is set after the spoken cue; the running timer sees it on its next tick
                // and cancels.
                isPaused = true;
            }
        });

        //IZQUIERDA
        ImageView stretchLeft = view.findViewById(R.id.left);
        stretchLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops this fragment's timer before P14 replaces the screen,
                // so it does not finish and load P15 later.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaDes = getResources().getString(R.string.pausa);
                    // Speaks the "pausa" string followed by the current exercise name, matching
                    // the P14 screen loaded next.
                    ttsManager.initQueue(pausaDes+ejercicio);
                }
                loadFragment(new P14());
            }
        });


        //DERECHA
        ImageView exerciseRight = view.findViewById(R.id.right);
        exerciseRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaDes = getResources().getString(R.string.pausa);
                    // Names the next exercise, the same cue that onCountdownFinish gives when time
                    // runs out.
                    ttsManager.initQueue(pausaDes+ejercicioNext);
                }
                loadFragment(new P15());
            }
        });

        //PROGRESS BAR
        progressBar = view.findViewById(R.id.progressBar);
        // Mirrored bar: as progress drops from 100 toward 0, the filled part shrinks toward the
        // other edge.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //IMPLEMENTAR EL TIMER CON EL BAR DE PROGRESO

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie "20" gives 20,000 ms, and the first tick, near 20,000 ms, sets
        // progress to 100.
        long millisInFuture = duration * 1000;
        // Inicializar el temporizador
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    // Covers every pause path, so one flag check is enough for pause, details,
                    // onPause and navigation.
                    cancel ();
                }
            }

            @Override
            public void onFinish() {
                // Only reached when the countdown was never paused or cancelled before reaching
                // zero.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif runs only between onStart and onStop.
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
        // Going to the background counts as a pause; the timer cancels on its next tick and the
        // remainder stays in timeRemaining.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Shows an empty bar regardless of the value the last tick wrote.
        progressBar.setProgress(0);

        // Both the whistle and the voice cue default to on when their keys are missing.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausaDes = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausaDes+ejercicioNext);
        }
        // Advancing to P15 is the same transition as pressing the right arrow.
        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction;
        // getActivity() must return the host at call time. The replace swaps whatever is in
        // content_main, and with no back stack entry this screen cannot be reached with Back.
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
