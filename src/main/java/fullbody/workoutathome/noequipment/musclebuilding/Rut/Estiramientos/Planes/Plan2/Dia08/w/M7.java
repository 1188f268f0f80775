/*
 * Drives the countdown for the last exercise in this group of Dia08 screens, using the exercise 07
 * fields of Dia08 and naming Dia08.ejercicio08 in its forward cue. onCreateView builds the view,
 * wires the buttons and starts a timer of Dia08.timeSerie seconds at once. isPaused, isCanceled
 * and timeRemaining tie the buttons to the timers: a tick updates the label, the bar and
 * timeRemaining only while both flags are false, and otherwise cancels its own timer. Continue
 * clears the flags and creates a new timer from timeRemaining. Voice and whistle cues depend on
 * the "voz" and "pito" preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.pause.ExercisePauseFragment8;

/**
 * Timed screen for exercise 07 of Dia08. It counts down one series, then moves on to
 * ExercisePauseFragment8. Left goes
 * to P7 and right goes to ExercisePauseFragment8.
 */
public class M7 extends Fragment {
    /**
     * Copied from the Dia08 statics in onCreateView. ejercicio is spoken by the left arrow, and
     * ejercicioNext by the right arrow and the finish handler.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private ProgressBar progressBar;
    /**
     * Seconds per series, from Integer.parseInt(Dia08.timeSerie). It is used both for the timer
     * length and as the progress divisor.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Any tick that finds this flag or isCanceled set calls cancel() on its own timer. The info
     * panel, Pause, both arrows and onPause set it; only Continue clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count shown by an unpaused tick, 0 before the first tick. Continue starts
     * its timer from this value.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio=Dia08.ejercicio07;
        desc = Dia08.desc07;
        gif = Dia08.gif07;
        video =Dia08.video07;
        ejercicioNext= Dia08.ejercicio08;
        TextView tituloView = (TextView) view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);
        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the Dia08 gif string into the view, while animation playback is toggled
        // separately with startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies are captured by the info listener below and used as the detail intent
        // extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Referencia al ImageView
        ImageView imageView = view.findViewById(R.id.ejer7);

        // Cargar la imagen desde los recursos
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Ajustar el tamaño del ImageView
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is given in raw pixels and written into the existing params object.
        params.height = 100;

        //info ejercicio
        LinearLayout linearInfo = (LinearLayout) view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details pauses both the animation and the count. onStart later
                // restarts only the animation, so Continue is needed to resume counting.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // Preferences are read on each cue, so a change to "voz" or "pito" applies to the next cue
        // spoken or played.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Cargar la duración de la serie
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView imgContinuar = (ImageView) view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue clears both flags before creating the new timer, so its ticks are not
                // cancelled at once.
                gifImageView.startAnimation();
                // Reanudar el contador considerando el tiempo restante
                isPaused = false;
                isCanceled = false;
                long startMillis = timeRemaining;
                // Crear un nuevo temporizador
                new CountDownTimer(startMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Example: with a 40 second series and 10000 ms left, the label shows
                            // 10 and the bar gets 10000 / 400 = 25, so the bar scale runs from 100
                            // at the start to 0 at the end.
                            long timeToShow = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(timeToShow));

                            // Ajustar el progreso correctamente
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se ha pausado o cancelado, cancelar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The listener runs only after onCreateView has finished, so ttsManager is already
                // set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imgPausa = (ImageView) view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marcar el temporizador como pausado
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The flag alone pauses the count: the running timer cancels itself on its next
                // tick and keeps timeRemaining for Continue.
                isPaused = true;
            }
        });

        ImageView imgAtras = (ImageView) view.findViewById(R.id.left);
        imgAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before replacing the fragment, so the old timer stops on its
                // next tick instead of finishing and loading ExercisePauseFragment8.
                isCanceled = true; // Cancelar el temporizador actual // Cerrar el fragmento actual y cargar el nuevo
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // This speaks the pausa string plus this screen's own exercise name before
                    // loading P7.
                    text += ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P7());
            }
        });

        ImageView imgAdelante = (ImageView) view.findViewById(R.id.right);
        imgAdelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador actual // Cerrar el fragmento actual y cargar el nuevo
                // The right arrow announces the same text and loads the same fragment as
                // onCountdownFinish, but plays no whistle and leaves the bar as it is.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExercisePauseFragment8());
            }
        });
        // Configurar el ProgressBar para simular un temporizador regresivo
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half-turn rotation mirrors the bar, so it empties from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // The speech helper is created before the first timer starts, since onCountdownFinish
        // speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product widened to long afterwards; 40 seconds gives 40000 ms.
        long millisInFuture = duration *1000; // Duración total en milisegundos
        long countDownInterval = 100; // Intervalo de actualización en milisegundos

        // This first timer starts as soon as the view is built and follows the same flag rules as
        // the timer Continue creates.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long timeToShow = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(timeToShow));

                    // Ajustar el progreso correctamente
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se ha pausado o cancelado, cancelar el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation is restarted here, while the countdown stays paused from onPause.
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
        // Nothing clears this flag on return, so after the app or the detail screen goes to the
        // background, counting resumes only through Continue.
        isPaused = true;
    }

    /**
     * This runs when a countdown reaches zero unpaused. It resets the bar, plays the optional
     * whistle and voice, and advances to ExercisePauseFragment8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // The spoken text is the pausa string followed by Dia08.ejercicio08, the same as the right
        // arrow uses.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new ExercisePauseFragment8());
    }
    public void loadFragment(Fragment fragmento) {
        // getActivity() returns an activity only while this fragment is attached. The argument
        // replaces the fragment in content_main when the scheduled commit runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragmento);
        transaction.commit();
    }
}
