/*
 * Drives the timed screen for the fourth exercise. It reads that exercise's title, GIF and video
 * from Dia06ActTime's static fields and counts down Dia06ActTime.timeSerie seconds, then loads P5;
 * the left arrow loads P4 and the right arrow loads P5 immediately. The flags isPaused and
 * isCanceled are shared by the buttons, the lifecycle callbacks and both timers. A live timer
 * tests them each tick and cancels itself when either is set. Play resumes with a new timer built
 * from timeRemaining, which the last accepted tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M4 extends Fragment {
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, ejercicioNext ,video;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from Dia06ActTime.timeSerie; used both for the first timer's length and as
     * the progress divisor.
     */
    private int duration;
    /**
     * Set to a real instance at the end of onCreateView, before any handler or finish callback can
     * use it.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, the info panel, onPause and both arrows; only play lowers it. A running
     * timer cancels itself at its next tick while it is raised.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrows that leave this screen; play lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last tick that passed the flag check; it starts at 0 and sizes
     * the timer play creates.
     */
    private long timeRemaining = 0;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares its layout with the other exercise fragments; only the data slots, the marked
        // ejer view and the targets change.
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Shows slot 04 and names slot 05 as next; the values are read once when the view is
        // built.
        ejercicio = Dia06ActTime.ejercicio04;
        desc = Dia06ActTime.desc04;
        gif = Dia06ActTime.gif04;
        video =Dia06ActTime.video04;
        ejercicioNext = Dia06ActTime.ejercicio05;

        TextView textt =  root.findViewById(R.id.titulo);
        textt.setText(ejercicio);
        //gifView
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide fills the view from gif, and the lifecycle methods and buttons then start or stop
        // the animation.
        Glide.with(this).load(gif).into(gifImageView);

        //para el intent
        String titu = ejercicio, des = desc, g = gif, v = video;

        // The shared layout has one ejer view per step, and this screen marks ejer4 with
        // ic_tool_8.
        ImageView tool =  root.findViewById(R.id.ejer4);
        tool.setImageResource(R.drawable.ic_tool_8);

        //ajustar el tamaño de la imagen programaticamente
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // A pixel height set on the view's existing LayoutParams object.
        params.height = 100;

        //intent de detalle de ejercicio
        LinearLayout detail = root.findViewById(R.id.info);
        // Opening details stops the GIF and sets isPaused, so the countdown cancels itself on its
        // next tick and waits for play.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Passes the captured copies as titulo, desc, gif and video extras.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Obtener Boolean
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = Dia06ActTime.timeSerie;
        // parseInt throws NumberFormatException for a timeSerie that is not a plain integer, and
        // onCreateView stops before the timer starts.
        duration = Integer.parseInt(timeSerie);

        // botones play y pausa

        ImageView playButton =  root.findViewById(R.id.continuar);
        // Starts a new timer of timeRemaining ms, because the earlier one cancelled itself when
        // the flag was raised.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // If no tick has stored a value yet, this is still 0 and the new timer has zero
                // length.
                long remainingTime = timeRemaining; // Guardar el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Avanzar en la duración del ejercicio
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the full duration in percent. For duration 20,
                            // 5000 ms left gives 5000 / 200 = 25, and the text shows 5.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Written only on ticks that pass the flag check, so play continues
                            // from the last displayed value.
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Cancelar el temporizador si está pausado o cancelado
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Completion is handled in onCountdownFinish, which moves on to P5.
                        onCountdownFinish();
                    }
                }.start();

                //voz de anuncio si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Queued on every play press when voz is true or absent, since getBoolean
                    // defaults to true.
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pauseButton = root.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the GIF stops here. The timer cancels itself on its next tick once isPaused
                // is set below, and timeRemaining keeps its value.
                gifImageView.stopAnimation();

                //voz de anuncio si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    String back = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(back);
                }
                isPaused = true;
            }
        });

        ImageView backButton = root.findViewById(R.id.left);
        // The left arrow goes back to P4. Both flags are set first so the live timer stops
        // updating and cancels itself.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //no reanudar
                isPaused = true;
                isCanceled = true;

                //voz de anuncio si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    // El Audio está Activado
                    String back = getResources().getString(R.string.pausa);
                    String titulo = ejercicio;
                    // Announces pausa followed by the current exercise's name.
                    ttsManager.initQueue(back+titulo);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        ImageView nextButton = root.findViewById(R.id.right);
        // The right arrow skips ahead to P5, where the countdown would also lead, after stopping
        // the live timer through the flags.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //no reanudar
                isPaused = true;
                isCanceled = true;

                //voz de anuncio si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    // El Audio está Activado
                    String back = getResources().getString(R.string.pausa);
                    String titulo = ejercicioNext;
                    // Announces pausa followed by the next exercise's name.
                    ttsManager.initQueue(back+titulo);
                }
                //Screen++
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        // Obtener el ProgressBar y el Iniciar Temporizador
        progressBar = root.findViewById(R.id.progressBar);
        // Progress begins at 100 and drops toward 0; the rotation flips the bar so it empties from
        // the opposite end.
        progressBar.setRotation(180);
        // Assigned after the listeners but before any tick or click can reach it.
        textView = root.findViewById(R.id.timer);

        // Crear una instancia del TTSManager y inicializarlo
        ttsManager = new TTSManager();
        // Set up with the fragment's context before the timer starts or any speech is queued.
        ttsManager.init(getContext());

        // Calcular la duración del ejercicio en milisegundos
        long time = duration * 1000;

        // Crear un nuevo temporizador con la duración del ejercicio
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Avanzar en la duración del ejercicio
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // Cancelar el temporizador si está pausado o cancelado
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view exists, without a play press.
        countDownTimer.start();

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused stays as onPause set it, so the countdown waits for
        // play.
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
        // Raising isPaused here makes a live timer cancel itself on its next tick; timeRemaining
        // keeps the last value for play.
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }
    /**
     * Reached from the onFinish of both timers. It zeroes the bar, whistles when pito is true or
     * unset, and announces the next exercise when voz is true or unset. Then it loads P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        //pito final
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //voz final
        if (sharedPref.getBoolean("voz", true)) {
            String back = getResources().getString(R.string.pausa);
            String titulo = ejercicioNext;
            ttsManager.initQueue(back+titulo);
        }
        //Screen++
        Fragment fragment = new P5();
        loadFragment(fragment);
    }
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the host activity's content_main; the transaction is not added to
        // the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
