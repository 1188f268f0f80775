package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P9;

/**
 * Exercise screen for the eighth exercise. It counts down timeSerie seconds, then moves to the
 * rest screen P9. Left goes back to P8 and right skips to P9.
 */
public class M8 extends Fragment {

    // progressbar
    private ProgressBar progressBar;
    /**
     * Assigned near the end of onCreateView, before the first timer starts, so every tick finds it
     * set.
     */
    private TextView textView;
    // tts
    private TTSManager ttsManager = null;
    // shared
    private SharedPreferences sharedPref;
    /**
     * Pausing only sets this flag. The running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set before navigating away so that this fragment's timer stops instead of finishing.
     */
    private boolean isCanceled = false; // Variable para controlar si se canceló el timer
    /**
     * The last live tick's remaining time, accurate to within 100 ms. Play restarts from this
     * value.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * The set length in whole seconds, from timeSerie. Ticks divide by duration * 10, so it has to
     * be above zero.
     */
    private int duration;

    // gif ejercicio
    private GifImageView gifImageView;

    /**
     * Copies of M7_3Activity's eighth-exercise fields. ejercicioNext names the ninth exercise,
     * which is announced on finish and on skip.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the static fields of M7_3Activity, so these must be filled before this fragment is
        // created.
        ejercicio = M7_3Activity.ejercicio08;
        desc = M7_3Activity.desc08;
        gif = M7_3Activity.gif08;
        video = M7_3Activity.video08;
        ejercicioNext = M7_3Activity.ejercicio09;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener, taken once when the view is built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicioImageView = view.findViewById(R.id.ejer8);
        ejercicioImageView.setImageResource(R.drawable.ic_tool_8);

        // Altura de la imagen en píxeles
        ejercicioImageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // The detail screen pauses the timer, and it stays paused until play is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;
                // DetailActCls receives the exercise through four string extras keyed titulo,
                // desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Obtener una referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String durationStr = M7_3Activity.timeSerie ;
        // Throws NumberFormatException on non-numeric text. A value of 0 would make the progress
        // divisor zero.
        duration = Integer.parseInt(durationStr);

        // Agrega un OnClickListener al ImageView
        ImageView playImageView = view.findViewById(R.id.continuar);
        // Play clears both flags and starts a fresh timer from timeRemaining. If pressed before
        // the first tick, that value is still 0.
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inicia el gif
                gifImageView.startAnimation();
                // Continuar el temporizador
                isPaused = false;
                // Marcar como no cancelado
                isCanceled = false;
                // Crea un nuevo temporizador desde donde se detuvo
                long remainingTime = timeRemaining;
                // A new timer from the stored time. The old one has already stopped on its flags,
                // which are cleared above.
                new CountDownTimer(remainingTime, 100) {
                    // A live tick shows the whole seconds left and sets the bar to
                    // millisUntilFinished / (duration * 10), a value from 0 to 100. A 30 s set
                    // with 15000 ms left gives 50. It also saves the time so play can resume from
                    // it.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A tick arriving while paused or cancelled ends this timer permanently.
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto del temporizador
                            long secondsPassed = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsPassed));

                            // Porcentaje de tiempo restante
                            int elapsedTime = (int) (millisUntilFinished / (duration * 10));

                            // Actualiza la barra de progreso
                            progressBar.setProgress(elapsedTime);
                            // Almacena el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si fue pausado o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Check tts
                if (sharedPref.getBoolean("voz", true)) {
                        // tts
                        String sn = getResources().getString(R.string.sn_weiter);
                        // ttsManager is assigned later in onCreateView, which has already returned
                        // before any click arrives.
                        ttsManager.initQueue(sn);
                    }
                }

        });

        // Agrega un OnClickListener al ImageView
        ImageView pauseImageView = view.findViewById(R.id.pausa);
        // Pause only sets the flag. The running timer stops itself on its next tick, within about
        // 100 ms, and timeRemaining keeps the last live value.
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Check tts
                if (sharedPref.getBoolean("voz", true)) {

                    // tts
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);

                }

                // Detener el temporizador
                isPaused = true;

            }
        });


        // Volver a la pausa del ejercicio actual
        ImageView leftImageView = view.findViewById(R.id.left);
        // Back to the rest screen P8. The flags keep this fragment's timer from finishing and
        // navigating again.
        leftImageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // Marcar como cancelado
                isCanceled = true;

                // Check tts
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    ttsManager.initQueue(title + name);
                }

                // P8 is the rest screen before this exercise, so the announcement names the
                // current exercise, not the next one.
                loadFragment(new P8());
            }
        });

        // Ir a la pausa del siguiente ejercicio
        ImageView rightImageView = view.findViewById(R.id.right);
        // Skips to P9 with the same announcement as a normal finish, but no whistle.
        rightImageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // Marcar como cancelado
                isCanceled = true;

                // Check tts
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(title + name);
                }

                loadFragment(new P9());
            }
        });

        // progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the draining bar runs from the other side.
        progressBar.setRotation(180);

        // textview
        textView = view.findViewById(R.id.timer);

        // tts
        ttsManager = new TTSManager();
        // Created after the listeners are attached. The "voz" preference decides whether anything
        // is spoken.
        ttsManager.init(getContext());

        // Inicia el temporizador
        long millisInFuture = duration * 1000;

        // Initial countdown at 100 ms ticks. The seconds shown are truncated, so the last 999 ms
        // display as 0.
        new CountDownTimer(millisInFuture, 100) {
            // Same tick logic as the play timer. This first timer is never restarted; after a
            // pause, play builds a replacement.
            @Override
            public void onTick(long millisUntilFinished) {

                // Both flags are checked on every tick, so setting either one anywhere in this
                // fragment stops this timer.
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del temporizador
                    long secondsPassed = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsPassed));

                    // Porcentaje de tiempo restante
                    int elapsedTime = (int) (millisUntilFinished / (duration * 10));

                    // Actualiza la barra de progreso
                    progressBar.setProgress(elapsedTime);
                    // Almacena el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si fue pausado o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        // The countdown is already running when the view is returned, before onStart.
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The flag set in onPause keeps the countdown stopped
        // until play, so the gif can move while the time stands still.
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
        // This flag keeps the timer from finishing and replacing the fragment while the screen is
        // hidden.
        gifImageView.stopAnimation();
        // Detener el temporizador
        isPaused = true;
    }

    /**
     * Runs when a timer completes uncancelled. It resets the bar, optionally whistles and speaks,
     * then opens P9.
     */
    private void onCountdownFinish() {
        // Cleared explicitly, since the last tick can leave the bar just above 0.
        progressBar.setProgress(0);

        // Check pito
        if (sharedPref.getBoolean("pito", true)) {
            // Sonido de Final
            SoundPool.playWhistle(getContext());
        }

        // Check tts
        if (sharedPref.getBoolean("voz", true)) {
            String title = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(title + name);
        }

        // Committed after the cues are queued, so the whistle and speech start as P9 takes over
        // content_main.
        loadFragment(new P9());
    }

    /**
     * Replaces content_main without using the back stack. It requires the fragment to be attached
     * to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
