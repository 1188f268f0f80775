/*
 * Runs the timed screen for the third exercise. It reads that exercise's title, GIF and video from
 * Dia06ActTime's static fields and counts down Dia06ActTime.timeSerie seconds, then loads P4; the
 * left arrow loads P3 and the right arrow loads P4 at once. Click handlers, lifecycle callbacks
 * and timers all share isPaused and isCanceled. A live timer checks both on every tick and cancels
 * itself when either is set. Play resumes by building a new timer from timeRemaining, the value
 * the last accepted tick stored.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M3 extends Fragment {
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, ejercicioNext ,video;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from Dia06ActTime.timeSerie; it sets the first timer's
     * length (duration * 1000 ms) and the divisor for progress.
     */
    private int duration;
    /**
     * Replaced by a real instance at the end of onCreateView, before any click or finish callback
     * can queue speech.
     */
    private TTSManager ttsManager = null;
    /**
     * True after pause, the detail panel, onPause or either arrow; only play clears it. While it
     * is set, a running timer cancels itself at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows that leave the screen, and cleared by play.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that passed the flag check; it starts at 0 and is the
     * length play gives its new timer.
     */
    private long timeRemaining = 0;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same layout as the other exercise fragments; this class differs only in its data slots,
        // its marked ejer view and its targets.
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 03 is shown and slot 04 is announced as next. The values are copied once when the
        // view is created.
        ejercicio = Dia06ActTime.ejercicio03;
        desc = Dia06ActTime.desc03;
        gif = Dia06ActTime.gif03;
        video = Dia06ActTime.video03;
        ejercicioNext = Dia06ActTime.ejercicio04;


        TextView textt =  root.findViewById(R.id.titulo);
        textt.setText(ejercicio);
        //gifView
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide fills the view from gif; start and stop of the animation are driven by the
        // lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        //para el intent
        String titu = ejercicio, des = desc, g = gif, v = video;

        // This screen marks ejer3 in the shared layout with ic_tool_8.
        ImageView tool =  root.findViewById(R.id.ejer3);
        tool.setImageResource(R.drawable.ic_tool_8);

        //ajustar el tamaño de la imagen programaticamente
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // Height in pixels, written into the view's existing LayoutParams object.
        params.height = 100;


        //intent de detalle de ejercicio
        LinearLayout detail = root.findViewById(R.id.info);
        // Tapping the info panel stops the GIF and sets isPaused, so the running timer cancels
        // itself before the detail screen opens; play is needed afterwards.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Sends the captured copies under the keys titulo, desc, gif and video.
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
        // A timeSerie that is not a plain integer makes parseInt throw NumberFormatException,
        // which ends onCreateView before the timer starts.
        duration = Integer.parseInt(timeSerie);

        // botones play y pausa

        ImageView playButton =  root.findViewById(R.id.continuar);
        // Builds a fresh timer from timeRemaining, since the earlier timer cancelled itself once
        // it saw the pause flag.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Still 0 if no tick has stored a value yet, and then the new timer has zero
                // length.
                long remainingTime = timeRemaining; // Guardar el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Avanzar en la duración del ejercicio
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the whole duration remaining. For duration 45, 9000 ms
                            // left gives 9000 / 450 = 20, and the text shows 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only on ticks that pass the flag check, so it always matches
                            // the last shown value.
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Cancelar el temporizador si está pausado o cancelado
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Finishing goes through onCountdownFinish, which moves on to P4.
                        onCountdownFinish();
                    }
                }.start();

                //voz de anuncio si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Queued on each play press when voz is true or missing, because getBoolean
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
                // Stops only the GIF and sets the flag. The timer ends on its next tick, and
                // timeRemaining holds the last shown value.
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
        // The left arrow returns to P3 after setting both flags, so the live timer stops updating
        // and cancels itself.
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
                    // Speaks pausa followed by the current exercise's name.
                    ttsManager.initQueue(back+titulo);
                }
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        ImageView nextButton = root.findViewById(R.id.right);
        // The right arrow jumps straight to P4, the screen the countdown would reach, after
        // stopping the live timer through both flags.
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
                    // Speaks pausa followed by the next exercise's name.
                    ttsManager.initQueue(back+titulo);
                }
                //Screen++
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        // Obtener el ProgressBar y el Iniciar Temporizador
        progressBar = root.findViewById(R.id.progressBar);
        // Progress starts at 100 and falls toward 0; the 180-degree rotation flips which end the
        // bar drains from.
        progressBar.setRotation(180);
        // Assigned after the listeners are set but before any tick or click can read it.
        textView = root.findViewById(R.id.timer);

        // Crear una instancia del TTSManager y inicializarlo
        ttsManager = new TTSManager();
        // Initialised with the fragment's context before the timer starts or any speech can be
        // queued.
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
        // Counting starts when the view is built, with no play press needed.
        countDownTimer.start();

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused is left unchanged, so the countdown stays stopped until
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
        // Setting isPaused here lets a live timer cancel itself on its next tick while the screen
        // is away; timeRemaining keeps the value for play.
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }
    /**
     * Runs from the onFinish of both timers. It clears the bar, plays the whistle when pito is
     * true or unset, and announces the next exercise when voz is true or unset. Then it loads P4.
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
        Fragment fragment = new P4();
        loadFragment(fragment);
    }
    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in the host activity's content_main; the transaction is not put on
        // the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
