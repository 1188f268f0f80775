/*
 * Shows and times the exercise made of the 04 entries in M6_1Activity: static name, description,
 * GIF, video and series length are copied at view creation, the GIF is loaded, and a countdown
 * drives a seconds label and a progress bar. At zero it can whistle, speaks the next exercise and
 * replaces itself with P5. The countdown and the UI handlers talk only through the isPaused,
 * isCanceled and timeRemaining fields. Raising a flag makes the running timer cancel on its next
 * tick, and continue builds a new timer from the saved remaining milliseconds.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p.P5;

public class M4 extends Fragment {
    /**
     * Taken from M6_1Activity's static fields on every view creation; ejercicioNext is the name
     * used when moving forward.
     */
    String  ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Checked by each tick; once true, the timer cancels itself at that tick, not when the flag is
     * set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last tick that ran, used as the start of the continue timer.
     */
    private long timeRemaining = 0; // Inicializar el tiempo restante en 0

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Read from static fields, which M6_1Activity must have filled before this view is
        // inflated.
        ejercicio = M6_1Activity.ejercicio04;
        desc = M6_1Activity.desc04;
        gif = M6_1Activity.gif04;
        video = M6_1Activity.video04;
        ejercicioNext = M6_1Activity.ejercicio05;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);


        // GifImageView (View GIF)
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Captured by the info handler, so the detail screen shows what these held at view
        // creation.
        String title = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;


        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels written to the layout params, used on the first layout pass.
        imageView.getLayoutParams().height = 100; // Establecer tamaño



        // Abrir el detalle del ejercicio
        LinearLayout cardInfo = view.findViewById(R.id.info);
        cardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses this exercise: the GIF stops and isPaused makes the
                // timer cancel; continue resumes it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Envia los datos del ejercicio
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Expects timeSerie as a decimal integer of seconds; anything else throws
        // NumberFormatException here.
        duration = Integer.parseInt(M6_1Activity.timeSerie);

        // Configurar ImageView continuar
        ImageView btnGo = view.findViewById(R.id.continuar);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flags and counts down from the saved time, e.g. 21700 ms at pause
                // restarts at 21700 and shows 21.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining; // Obtener el tiempo restante
                new CountDownTimer(remainingTime, 100) { // Contador de 0.1 segundos
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Detener el temporizador si se pausa o se cancela
                        } else {
                            // Seconds are floored by integer division, so 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total ms, so the result spans 0
                            // to 100: duration 40 and 10000 ms left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante

                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken only when voz is not stored as false, since the default is true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Configurar ImageView pausa
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer cancels on its next tick, so timeRemaining stays at the last
                // value saved before this press.
                isPaused = true;
            }
        });


        // Configurar ImageView left
        ImageView btnb = view.findViewById(R.id.left);
        btnb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador y volver a la pausa anterior
                isPaused = true;
                // Raising both flags first makes the current timer cancel itself on its next tick
                // rather than keep updating this fragment's views.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string joined straight to this exercise's name.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                // Left opens P4; the right arrow and the finished countdown both open P5.
                loadFragment(new P4());
            }
        });


        // Configurar ImageView right
        ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P5());

            }
        });

        // Configurar ProgressBar progressBar
        progressBar = view.findViewById(R.id.progressBar);
        textView = view.findViewById(R.id.timer);

        // The 180-degree turn draws the bar from the opposite end, emptying toward it as progress
        // falls.
        progressBar.setRotation(180);

        // Built before the view is returned, so all speaking handlers and onCountdownFinish find
        // it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long timerDuration = duration * 1000;
        // Begins at view creation with duration seconds turned into milliseconds, e.g. 60 becomes
        // 60000, ticking every 100 ms like the continue timer.
        new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Stop the timer if paused or canceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                }
            }

            public void onFinish() {
                onCountdownFinish(); // Call the onCountdownFinish() method
            }
        }.start();

        return view;
    }








    @Override
    public void onStart() {
        super.onStart();
        // Only the animation comes back; the countdown stays stopped after onPause until continue
        // is pressed.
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
        // Setting isPaused when leaving the foreground lets the countdown cancel itself, with
        // timeRemaining kept for resuming.
        isPaused = true;
    }




    /**
     * Shared end step for both timers: it leads on to P5 as the right arrow does, and whistles
     * first when pito is true, its default.
     */
    private void onCountdownFinish() {
        // Actualizar la barra de progreso a 0 cuando se agote el tiempo
        progressBar.setProgress(0);

        // Activar sonido si esta habilitado
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext()); // Invoca la clase SoundPool
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }

        // Navega al fragmento de pausa siguiente
        loadFragment(new P5());
    }

    /**
     * Replaces the fragment in content_main with the one given; getActivity() must be non-null, so
     * this needs the fragment attached, and commit() queues the change rather than running it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el administrador de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el fragmento actual con el nuevo
        transaction.replace(R.id.content_main, fragment);

        // Confirmar la transaccion y ejecutar
        transaction.commit();
    }

}
