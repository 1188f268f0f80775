package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise screen. It counts down timeSerie seconds as soon as it opens and can be
 * paused and resumed. When the time runs out it moves on to P9. The left button goes to P8 and the
 * right button goes to P9.
 */
public class M8 extends Fragment {

    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para indicar si se ha cancelado el temporizador

    /**
     * Only ticks that run while unpaused write this value. After a pause it therefore holds the
     * reading from the last tick before the pause.
     */
    private long timeRemaining = 0; // Tiempo restante al pausar

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05ActTime.ejercicio08;
        desc = Dia05ActTime.desc08;
        gif = Dia05ActTime.gif08;
        video = Dia05ActTime.video08;

        ejercicioNext = Dia05ActTime.ejercicio09;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView img = (ImageView) view.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_tool_8);
        // This height is in raw pixels, not dp.
        img.getLayoutParams().height = 100;


        LinearLayout layout = (LinearLayout) view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. Coming back does not resume it;
                // only the continue button does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a whole number of seconds, because parseInt throws otherwise. It must
        // also be above zero, because the progress formula divides by it.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);



        ImageView startTimer = view.findViewById(R.id.continuar);
        startTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start timer here
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restaurar el estado de cancelación
                // Resuming builds a new timer from the saved remaining time. The old timer is not
                // restarted; it cancels itself on a tick that sees the pause flag.
                long timeRemaining = M8.this.timeRemaining; // Almacenar el tiempo restante al pausar
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si el temporizador ha sido pausado o cancelado, cancelar el temporizador
                        if (isPaused || isCanceled) {
                            // The flags are only checked on a tick, so stopping can take up to 100
                            // ms. Returning here skips the save, so timeRemaining keeps the value
                            // from before the pause.
                            cancel();
                            return;
                        }
                        // Actualizar el texto del TextView y la barra de progreso
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // This is the percent left, falling from 100 to 0, because duration * 10
                        // is the number of milliseconds in 1% of the full series. With duration 30
                        // the divisor is 300, so 15000 ms left gives 50. A resumed timer uses the
                        // same formula, so the bar continues from where it stopped.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Guardar el tiempo restante al pausar
                        M8.this.timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // llamar al método de finalización del temporizador cuando se complete
                    }
                };
                countDownTimer.start();

                // "voz" defaults to true, so voice prompts play unless the user has turned them
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String launch = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(launch);
                }
            }
        });

        ImageView stopTimer = view.findViewById(R.id.pausa);
        stopTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String launch = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(launch);
                }
                // Pausar el temporizador estableciendo la variable isPaused en true
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace, so the running timer cancels itself on
                // its next tick instead of finishing after this screen is gone.
                isPaused = true; // detiene el temporizador
                isCanceled = true; // Indicar que se ha cancelado el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String preVoz = getResources().getString(R.string.pausa);
                    // This prompt names the current exercise. The right button and the completion
                    // prompt name the next one.
                    String postVoz = ejercicio;
                    ttsManager.initQueue(preVoz + postVoz);
                }
                loadFragment(new P8());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // detiene el temporizador
                isCanceled = true; // Indicar que se ha cancelado el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String preVoz = getResources().getString(R.string.pausa);
                    String postVoz = ejercicioNext;
                    ttsManager.initQueue(preVoz + postVoz);
                }
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The view is rotated 180 degrees, so as the percentage falls the bar drains from the
        // opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // This must be assigned before the countdown below starts, because its finish callback
        // speaks through it. The click listeners above only run after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the whole series and starts at once. For example, 30 seconds gives
        // 30000 ms, ticked every 100 ms.
        long timeInMillis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si el temporizador ha sido pausado o cancelado, cancelar el temporizador
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Actualizar el texto del TextView y la barra de progreso
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Guardar el tiempo restante al pausar
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // llamar al método de finalización del temporizador cuando se complete
            }
        };
        countDownTimer.start();

        return view;
    }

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
        // Leaving the screen pauses the countdown. On return, onStart only restarts the GIF, and
        // the timer resumes only through the continue button.
        super.onPause();
        // Código para detener la animación del GIF
        gifImageView.stopAnimation();
        // establecer la variable isPaused en true
        isPaused = true;
    }


    /**
     * This runs when the countdown reaches zero. It clears the bar, because the last tick can
     * leave it above 0. It plays the whistle if "pito" is on and announces the next exercise if
     * "voz" is on, then moves to P9. Both settings default to on.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String preVoz = getResources().getString(R.string.pausa);
            String postVoz = ejercicioNext;
            ttsManager.initQueue(preVoz + postVoz);
        }
        loadFragment(new P9());
    }

    /**
     * This replaces whatever fills content_main. The transaction is not added to the back stack,
     * so system back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
