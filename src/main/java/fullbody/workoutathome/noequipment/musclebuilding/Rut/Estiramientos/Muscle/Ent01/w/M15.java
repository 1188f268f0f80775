package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.exercise.MFinal;

/**
 * Timed screen for exercise 15, the last one: when the countdown ends it loads MFinal instead of
 * another exercise.
 */
public class M15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false; // Flag para controlar si el temporizador está en pausa
    private boolean isCanceled = false; // Flag para controlar si el temporizador está cancelado
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data is read from M01Act's static fields when the view is built, so they
        // must be set before this fragment is shown.
        ejercicio = M01Act.ejercicio15;
        desc = M01Act.desc15;
        gif = M01Act.gif15;
        video = M01Act.video15;
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String finalTitulo = ejercicio;
        final String finalDescripcion = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView imageView15 = view.findViewById(R.id.ejer15);
        imageView15.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView15.getLayoutParams();
        // The height is changed in place on the existing params object, with no later
        // setLayoutParams call.
        params.height = 100;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador o la transferencia de control al hacer clic
                gifImageView.stopAnimation();
                // Setting the flag does not stop the timer at once. The running timer only sees it
                // on its next tick, up to 100 ms later.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar los datos al Intent
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDescripcion);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                // Iniciar la actividad
                startActivity(intent);
            }
        });


        // Obtén el objeto SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a whole number of seconds. A non-numeric or empty value makes
        // parseInt throw while the view is being built.
        duration = Integer.parseInt(M01Act.timeSerie);

        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                // iniciar animación gif
                gifImageView.startAnimation();
                isPaused = false; // Desactivar la pausa
                isCanceled = false; // Desactivar la cancelación

                // Iniciar el temporizador desde donde se quedó antes
                long timeToResume = timeRemaining;
                // This resumes from the last timeRemaining saved by a tick. Each press starts a
                // new timer, and any timer that was already running stops only once it sees a
                // flag.
                new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Detener el temporizador si está en pausa
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Actualizar el TextView con el tiempo restante en segundos
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calcular el progreso actual en porcentaje
                        int progress = (int) ((millisUntilFinished / (duration * 10)));
                        // For example, with duration 40, 20000 ms / 400 = 50, which is a
                        // percentage when the bar's maximum is 100. It is integer division.
                        progressBar.setProgress(progress);
                        // Guardar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    // Obtén el texto de la cadena de recursos
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView imageView1 = view.findViewById(R.id.pausa);
        imageView1.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                // detener animación gif
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtén el texto de la cadena de recursos
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The flag is set after the voice prompt is queued, so one more tick can still
                // run.
                isPaused = true; // Pausar el temporizador al hacer clic
            }
        });

        ImageView imageViewPause = view.findViewById(R.id.left);
        imageViewPause.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                // Detener el temporizador o la transferencia de control al hacer clic
                isPaused = true; // Pausar el temporizador al hacer clic
                // Both flags are set before the fragment is replaced, so this timer never reaches
                // onCountdownFinish.
                isCanceled = true; // Cancelar el temporizador al hacer clic
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtén el texto de la cadena de recursos
                    String pauseText = getResources().getString(R.string.pausa);
                    String additionalInfo = ejercicio;
                    // Combina el texto de la cadena de recursos con la información adicional
                    String combinedText = pauseText + additionalInfo;
                    // Utiliza el texto combinado para inicializar el TTS
                    ttsManager.initQueue(combinedText);
                }
                // Announces this exercise and moves to P15.
                loadFragment(new P15());
            }
        });

        // Último ejercicio: no hay siguiente
        ImageView imageViewRight = view.findViewById(R.id.right);
        // With the right button hidden, the only way forward is the countdown finishing.
        imageViewRight.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that the falling progress value appears as the bar
        // emptying from the other side.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // ttsManager is created only here, after the click listeners are set. Those listeners use
        // it only when clicked.
        ttsManager.init(getContext());

        // This is int arithmetic, so for example 40 seconds gives 40000 ms.
        long initialDurationMillis = duration * 1000;

        // Iniciar el temporizador
        new CountDownTimer(initialDurationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Detener el temporizador si está en pausa
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Actualizar el TextView con el tiempo restante en segundos
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Calcular el progreso actual en porcentaje
                int progress = (int) ((millisUntilFinished / (duration * 10)));
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                timeRemaining = millisUntilFinished;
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
        // Leaving the screen pauses the countdown. It continues only when continuar is pressed.
        isPaused = true; // Pausar el temporizador al detenerse el fragmento
    }

    /**
     * Unlike the earlier screens, this shows and speaks the end text and stops the animation
     * before MFinal replaces this fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Obtén el texto de la cadena de recursos
            String texto = getResources().getString(R.string.end);
            ttsManager.initQueue(texto);
        }
        // MFinal is in this package, so it needs no import.
        loadFragment(new MFinal());
    }


    // Método para cargar un fragmento en el contenedor
    public void loadFragment(Fragment fragment) {
        // Uses getActivity(), so this must run while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
