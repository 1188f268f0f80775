package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise.ExerciseFragment05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise.ExerciseFragment06;

/**
 * Rest screen shown before exercise six. It counts down the rest time, then replaces itself with
 * ExerciseFragment06. The user can pause, resume, open details, or jump back to ExerciseFragment05
 * or forward to ExerciseFragment06.
 */
public class P6 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from Dia04.timePause. The tick handlers also use it to
     * scale progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Running timers never stop on their own. They read these flags on every 100 ms tick and
     * cancel themselves, so a pause takes effect within one tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue restarts from this value, so it stays
     * 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the user goes back.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obteniendo el ejercicio
        ejercicio0Name = Dia04.ejercicio05;
        // This screen announces and leads into exercise six, so it uses the 06 values.
        ejercicioName = Dia04.ejercicio06;
        ejercicioDesc = Dia04.desc06;
        ejercicioGif = Dia04.gif06;
        ejercicioVideo = Dia04.video06;

        //Nombre del ejercicio
        TextView tituloEjercicioTV = rootView.findViewById(R.id.titulo);
        tituloEjercicioTV.setText(ejercicioName);

        //Gif imageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Marcando el indicador del ejercicio actual
        ImageView circleImageView = rootView.findViewById(R.id.ejer6);
        circleImageView.setImageResource(R.drawable.ic_ejercicios);
        circleImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // Sets the current exercise's indicator to 100 pixels tall so it stands out from the other
        // indicators.
        circleImageView.getLayoutParams().height = 100;

        //Datos para enviar a la pantalla de detalle
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //Boton de informacion
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Parar Gif
                gifImageView.stopAnimation();
                //Cambiar el valor de la variable booleana
                isPaused = true;
                // Opening details pauses the countdown, and it stays paused after returning until
                // Continue is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //Texto de preparate
        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        //Shared referencias
        sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia04.timePause);

        //Configuracion del progressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties toward the opposite end as the rest time runs
        // out.
        progressBar.setRotation(180);

        //Configuraciones del texto
        textView = rootView.findViewById(R.id.timer);

        //TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        final long millisInFuture = (duration * 1000);

        //Pausar el temporizador
        ImageView imageViewRetenerTemporizador = rootView.findViewById(R.id.pausa);
        imageViewRetenerTemporizador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Parando Gif
                gifImageView.stopAnimation();
                //Cambiar el valor de la variable booleana
                isPaused = true;
                // Voice prompts default to on when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Atras
        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well as isPaused, so the running timer cancels on its next
                // tick and cannot later load ExerciseFragment06 over ExerciseFragment05.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Back leads to exercise five itself, not to its rest screen.
                ExerciseFragment05 ExerciseFragment = new ExerciseFragment05();
                loadFragment(ExerciseFragment);
            }
        });
        //Siguiente
        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stops the running timer before replacing the screen, so its onFinish does not
                // load ExerciseFragment06 a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                ExerciseFragment06 ExerciseFragment = new ExerciseFragment06();
                loadFragment(ExerciseFragment);
            }
        });

        //Continuar con el entrenamiento
        ImageView imageViewContinuarTemporizador = rootView.findViewById(R.id.continuar);
        imageViewContinuarTemporizador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                //Arrancando Gif
                gifImageView.startAnimation();
                //Cambiar el valor de la variable booleana
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick rather than the full duration. Each pause
                // and resume starts a new timer.
                final long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si se pausó o canceló, se detiene el CountDownTimer.
                        // Si no, continúa con el temporizador.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0 to 100. With 30 s, 30000 / 300 = 100
                            // at the start and 15000 / 300 = 50 halfway.
                            progressBar.setProgress((int) (millisUntilFinished / ((duration * 10))));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to ExerciseFragment06 without the
                        // whistle or spoken
                        // name that the first countdown plays.
                        ExerciseFragment06 ExerciseFragment = new ExerciseFragment06();
                        loadFragment(ExerciseFragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created. Ticks come every 100 ms,
        // while the label shows whole seconds.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si se pausó o canceló, se detiene el CountDownTimer.
                // Si no, continúa con el temporizador.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / ((duration * 10))));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle defaults to on when "pito" is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears the bar, because the last tick before finishing can leave it slightly
                // above zero.
                progressBar.setProgress(0);
                ExerciseFragment06 ExerciseFragment = new ExerciseFragment06();
                loadFragment(ExerciseFragment);
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Arrancando Gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Parando Gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses the countdown. It resumes only when Continue is pressed, not
        // in onStart.
        super.onPause();
        //Parando Gif
        gifImageView.stopAnimation();
        //Cambiar el valor de la variable booleana
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main. getActivity() must still be attached when this
     * runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = (getActivity()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
