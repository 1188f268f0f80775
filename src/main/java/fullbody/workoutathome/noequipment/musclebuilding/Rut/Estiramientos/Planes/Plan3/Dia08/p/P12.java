package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.ExerciseTimer11Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.ExerciseTimer12Fragment;

/**
 * Rest screen shown before exercise 12 of Dia08: counts down Dia08.timePause seconds, then opens
 * ExerciseTimer12Fragment. Left returns to ExerciseTimer11Fragment, right skips straight to
 * ExerciseTimer12Fragment.
 */
public class P12 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    String ejercicioName,ejercicioGif,ejercicio0Name,ejercicioDesc,ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All values are read from static fields of Dia08 here, so they must be set before this
        // fragment is created.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia08.ejercicio11;
        ejercicioName = Dia08.ejercicio12;
        ejercicioDesc = Dia08.desc12;
        ejercicioGif = Dia08.gif12;
        ejercicioVideo = Dia08.video12;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        // Marcar el ejercicio actual en la barra de progreso
        ImageView left = rootView.findViewById(R.id.ejer12);
        left.setImageResource(R.drawable.ic_ejercicios); // Establece el recurso de imagen deseado
        left.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN); // Establece el color deseado

        ViewGroup.LayoutParams params = left.getLayoutParams();
        // Set in place on the existing params object; no requestLayout call follows, so the height
        // applies at the next layout pass.
        params.height = 100; // Establece la altura deseada en píxeles
        //gif
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final String titu= ejercicioName;
        final String desc= ejercicioDesc;
        final String gif= ejercicioGif;
        final String vide= ejercicioVideo;
        LinearLayout infoLy = (LinearLayout) rootView.findViewById(R.id.info);

        //Info
        infoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; only Continuar restarts it.
                isPaused = true;// Establecer el estado de pausa en verdadero
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video",vide);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener la referencia a las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el valor de duration desde Dia08
        String timePause = Dia08.timePause;

        // Convertir el valor a un entero
        duration = Integer.parseInt(timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotar el ProgressBar en 180 grados
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        //Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication, so a timePause above about 2147483 seconds overflows before widening
        // to long.
        long milliseconds = duration * 1000;


        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;// Establecer el estado de pausa en verdadero

                if (sharedPref.getBoolean("voz", true)) {
                    // Speak your text here
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled also stops any timer that Continuar started, so it cannot load
                // ExerciseTimer12Fragment
                // after navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNamea = ejercicio0Name;
                    ttsManager.initQueue(ejercicioNamea);
                }
                Fragment selectedFragment = new ExerciseTimer11Fragment();
                loadFragment(selectedFragment);
            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNamea = ejercicioName;
                    ttsManager.initQueue(ejercicioNamea);
                }
                Fragment selectedFragment = new ExerciseTimer12Fragment();
                loadFragment(selectedFragment);
            }
        });

        //Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    // Speak your text here
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                // Reanudar la actividad
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer's first tick, or it cancels
                // itself at once.
                isPaused = false;
                isCanceled = false;
                // Reanudar la temporizador desde el tiempo restante guardado
                long remainingTime = timeRemaining;
                // Starts a fresh timer from the last saved tick rather than restarting the old
                // one; the old one has already cancelled itself on its next tick after isPaused
                // was set.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si la actividad está pausada o se activó el botón de cancelar, cancelar la cuenta regresiva y salir
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar la barra de progreso y el texto
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0, e.g. duration 30 and 15000 ms left
                            // gives 15000 / 300 = 50. A duration of 0 throws ArithmeticException
                            // here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en la variable de instancia
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cargar el siguiente fragmento después de la cuenta regresiva
                        Fragment selectedFragment = new ExerciseTimer12Fragment();
                        loadFragment(selectedFragment);
                    }
                }.start();
            }
        });

        // Crear un temporizador para actualizar el progressbar
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si la actividad está pausada o se canceló, cancelar la cuenta regresiva y salir
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar la barra de progreso y el texto
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en la variable de instancia
                    timeRemaining = millisUntilFinished;

                }
            }
            @Override
            public void onFinish() {
                //pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Play the sound here
                    SoundPool.playWhistle(getContext());
                }
                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speak your text here
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Clears the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                Fragment selectedFragment = new ExerciseTimer12Fragment();
                loadFragment(selectedFragment);
            }
        };

        countDownTimer.start();

        return rootView;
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
        // Leaving the screen pauses the countdown; it does not resume by itself in onStart.
        isPaused = true;// Establecer el estado de pausa en verdadero
    }

    /**
     * Replaces whatever is in content_main; getActivity() must be non-null, so this must run while
     * the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
