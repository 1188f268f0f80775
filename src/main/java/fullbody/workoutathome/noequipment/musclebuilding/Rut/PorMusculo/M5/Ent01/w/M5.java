package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.M5_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.pause.ExercisePauseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p.P6;

/**
 * One exercise screen of the sequence. It shows exercise 05 with a countdown, then always replaces
 * itself with P6 when the countdown ends or with ExercisePauseFragment5/P6 when the arrows are pressed.
 */
public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext;
    String  desc, video, gif;
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every running tick. It is the only state a new timer can resume from, so the
     * continue button starts from this value rather than from the full duration.
     */
    private long timeRemaining = 0; // Valor predeterminado de tiempo restante al iniciar o reiniciar el temporizador

    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These come from static fields on the activity and are read once per view creation. Later
        // changes to those fields are not seen by this fragment.
        ejercicio = M5_1Activity.ejercicio05;
        desc = M5_1Activity.desc05;
        gif = M5_1Activity.gif05;
        video = M5_1Activity.video05;
        ejercicioNext = M5_1Activity.ejercicio06;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // The height is in pixels, not dp, so its size on screen changes with display density.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel itself on its next tick, within
                // 100 ms, while the last remaining time stays stored for resuming.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Iniciar actividad con el intent
                startActivity(intent);
            }
        });

        // Obtener el SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del temporizador desde la actividad
        duration = Integer.parseInt(M5_1Activity.timeSerie);

        // Inicializar el botón de continuar
        ImageView continueButton = view.findViewById(R.id.continuar);
        // Resuming builds a new timer from timeRemaining. The paused timer has already cancelled
        // itself on a tick where the flags were set, so only one timer updates the view at a time.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el temporizador y la animación
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // If no tick has run yet, this is 0 and the new timer finishes at once, which
                // triggers the end-of-exercise flow.
                long remainingTime = timeRemaining;
                // Reiniciar el contador usando un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar el texto del temporizador
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value shrinks toward 0 as time runs out. For example,
                            // with duration 30, 30000 ms / 300 gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // cancelar el contador si el temporizador está pausado o en cancelación
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ejecutar el código al finalizar el temporizador
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts are on unless the "voz" preference is stored as false.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String gif = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(gif);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el temporizador y la animación
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String gif = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(gif);
                }

                // Pausing only sets the flag. The timer stops itself on its next tick instead of
                // being cancelled here.
                isPaused = true;

            }
        });

        // Crear un botón para regresar a la pausa anterior
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador actual
                isPaused = true;
                // isCanceled is set as well as isPaused, so the old timer stops on its next tick
                // and does not fire onCountdownFinish after the fragment is replaced.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.pausa);
                    String nombre = ejercicio;
                    ttsManager.initQueue(text + nombre);
                }

                // Going back always leads to ExercisePauseFragment5. The spoken name is this exercise, not the
                // previous one.
                Fragment fragment = new ExercisePauseFragment5();

                // Reemplazar el fragment actual con el nuevo fragment
                loadFragment(fragment);
            }
        });

        // Crear un botón para avanzar a la pausa siguiente
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador actual
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.pausa);
                    String nombre = ejercicioNext;
                    ttsManager.initQueue(text + nombre);
                }

                Fragment fragment = new P6();

                // Reemplazar el fragment actual con el nuevo fragment
                loadFragment(fragment);
            }
        });


        // Obtener las referencias a los elementos de la interfaz de usuario
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it drains in the opposite direction from its default
        // fill.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // This is created after the listeners are attached. Those listeners only use it when
        // clicked, after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador con la duración especificada
        long millisInFuture = duration * 1000;
        // The first timer starts as soon as the view is created and ticks every 100 ms. textView
        // and progressBar must already be assigned above, because onTick uses them.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el texto del temporizador
                if (!isPaused && !isCanceled) { // Comprobar si el temporizador está pausado o en cancelación
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante para poder reanudar
                } else {
                    cancel(); // cancelar el contador si el temporizador está pausado o en cancelación
                }
            }

            @Override
            public void onFinish() {
                // Ejecutar el código al finalizar el temporizador
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //comenzar el GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Parar el GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Parar el GIF
        gifImageView.stopAnimation();
        // A timer stopped here does not restart by itself on resume. Only the continue button
        // starts a new one.
        isPaused = true; // Deten el contador al pausar la actividad
    }

    /**
     * This runs when the countdown reaches zero. It plays the whistle unless "pito" is false,
     * announces the next exercise, and then moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean sonido = sharedPref.getBoolean("pito", true);
        if (sonido) {
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String text = getResources().getString(R.string.pausa);
            String nombre = ejercicioNext;
            ttsManager.initQueue(text + nombre);
        }

         Fragment fragment = new P6();
         loadFragment(fragment);
    }

    /**
     * This replaces whatever is in content_main without adding to the back stack. It needs the
     * fragment to still be attached, or getActivity() returns null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
