package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w.M6;

/**
 * Pause screen shown before the sixth exercise of Dia23. It counts down Dia23.timePause seconds,
 * then whistles, speaks the exercise name and replaces itself with M6. The left and right arrows
 * jump to M5 or M6 at once.
 */
public class P6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private TextView textView;
    private int duration;

    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;

    // Variable para almacenar el tiempo restante en milisegundos
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos del ejercicio anterior y del actual
        ejercicio0Name = Dia23.ejercicio05;
        ejercicioName = Dia23.ejercicio06;
        ejercicioDesc = Dia23.desc06;
        ejercicioGif = Dia23.gif06;
        ejercicioVideo=Dia23.video06;

        // Mostrar el nombre del ejercicio en el encabezado
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Mostrar el GIF del ejercicio
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView );

        ImageView ejer = rootView.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp, so the icon's on-screen size depends on screen density.
        ejer.getLayoutParams().height = 100;

        // get the string values for the parameters
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String video=ejercicioVideo;


        // Set a click listener on the LinearLayout
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Me paro en el gif
                gifImageView.stopAnimation();

                // Me paro en el cronómetro
                isPaused = true;

                // Start DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        // Mostrar el texto de preparación
        TextView pausaTextView = rootView.findViewById(R.id.textPausa);
        pausaTextView.setText(R.string.preparate);

        // Obtener el valor de duración de la pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This throws NumberFormatException if timePause is null or not a whole number, so the
        // pause length must be stored as plain digits.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it visually drains the other way as progress falls
        // toward zero.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Configurar la instancia de TTS
        ttsManager  = new TTSManager();
        ttsManager .init(getContext());


        // Configurar el temporizador
        long durationInMillis = (long) (duration * 1000);

        // Configuración de la acción cuando se hace clic en el ImageView
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(v -> {
            // Me paro en el GIF
            gifImageView.stopAnimation();
            // Me paro en el cronometro
            isPaused = true;
            // Opción de voz
            boolean voz = sharedPref.getBoolean("voz", true);
            // Pause de TTSManager
            if (voz) {
                String pause1 = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(pause1);}
        });



        ImageView left = rootView.findViewById(R.id.left);
        // Configurar el clic del botón "izquierda"
        left.setOnClickListener(v -> {
            // isCanceled is set as well as isPaused, so the timer stops even if Continuar was
            // pressed in between. The next tick of either timer ends it.
            isPaused = true;
            isCanceled = true;
            // Opción de voz
            boolean voz = sharedPref.getBoolean("voz", true);
            // TTSManager
            if (voz) {
                ttsManager.initQueue(ejercicio0Name);}
            loadFragment(new M5()); // Navegar al fragment anterior
        });


        ImageView right = rootView.findViewById(R.id.right);
        // Configurar el clic del botón "derecha"
        right.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            // Opción de voz
            boolean voz = sharedPref.getBoolean("voz", true);
            // TTSManager
            if (voz) {
                ttsManager.initQueue(ejercicioName);}
            loadFragment(new M6()); // Navegar al siguiente fragment
        });

        // BOTÓN CONTINUAR
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resuming does not continue the old timer. It starts a new one from the last remaining
        // time recorded by a tick, which is at most about 100 ms stale.
        continuar.setOnClickListener(v -> {
            // Sonido siguiente
            boolean voz = sharedPref.getBoolean("voz", true);
            if (voz) {
                String next = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(next);
            }
            // Continuar con el GIF
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Reanudar el temporizador
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel(); // Cancelar si está pausado o cancelado
                    } else {
                        int secondsRemaining = (int) (millisUntilFinished / 1000);
                        textView.setText(String.valueOf(secondsRemaining));
                        // This gives the percentage of the pause still left. For example, with
                        // duration 30 and 15000 ms left, 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Storing this on every tick is what lets Continuar resume close to where
                        // the pause stopped.
                        timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                    }
                }

                @Override
                public void onFinish() {
                    // Navegar al siguiente fragment
                    loadFragment(new M6());
                }
            }.start();
        });



        // Configurar el temporizador inicial
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A timer cannot be stopped from outside, so pausing works by having each tick
                // check the flags and cancel itself.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    int secondsRemaining = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Opción de sonido
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                // Opción de voz
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is set to zero explicitly because the last tick can leave it slightly
                // above zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the GIF when paused
        // Leaving the screen pauses the countdown. When the fragment comes back, the timer only
        // restarts through Continuar.
        isPaused = true;
    }


    // Para navegar
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
