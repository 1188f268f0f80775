package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.countdown.ExerciseTimer7Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w.M8;

/**
 * Rest screen shown before exercise 8 of Dia11. One countdown of Dia11.timePause seconds runs;
 * when it ends the app moves to M8. The arrows go back to ExerciseTimer7Fragment or skip ahead to
 * M8.
 */
public class P8 extends Fragment {

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. The play button restarts the countdown from
     * this value, so it must stay current while running.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read from the static Dia11 fields each time the view is created. ejercicio0Name is the
        // previous exercise, spoken when going back to ExerciseTimer7Fragment.
        ejercicio0Name = Dia11.ejercicio07;
        ejercicioName = Dia11.ejercicio08;
        ejercicioDesc = Dia11.desc08;
        ejercicioGif = Dia11.gif08;
        ejercicioVideo = Dia11.video08;

        //cargar el nombre del ejercicio actual
        TextView tituloView = (TextView) rootView.findViewById(R.id.titulo);
        tituloView.setText(this.ejercicioName);

        //load gif img
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //punto rojo
        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Raw pixels, not dp, so the marker for step 8 appears at different sizes on different
        // screen densities.
        params.height = 100;
        // Final copies so the click listener below can capture them for the detail screen's
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; the next tick sees isPaused and
                // cancels the timer.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        //cargar texto de pausa
        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de descanso desde Dia11
        duration = Integer.parseInt(Dia11.timePause);

        // Inicializar ProgressBar
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flipped so the bar drains from the opposite end as the percentage falls.
        progressBar.setRotation(180);

        // Obtener referencia al TextView para el temporizador
        textView = (TextView) rootView.findViewById(R.id.timer);

        //cargar texto a voz
        ttsManager = new TTSManager();
        // The same TTS instance is shared by every announcement on this screen.
        ttsManager.init(getContext());

        // Convertir duration de segundos a milisegundos para el CountDownTimer
        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer is not stopped here; its next tick cancels it and
                // timeRemaining keeps the last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioName2);
                }
            }
        });

        ImageView leftArrow = (ImageView) rootView.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // isCanceled makes any running timer cancel itself on its next tick before the
                // fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // usar el TTS para leer el nombre del ejercicio
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new ExerciseTimer7Fragment());
            }
        });

        ImageView rightArrow = (ImageView) rootView.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // cargar el siguiente fragmento

                isPaused = true;
                // The current exercise's name is spoken because skipping leads straight to it in
                // M8.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // usar el TTS para leer el nombre del ejercicio
                    String ejercicioName = P8.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        // Boton play
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //sonido
                if (sharedPref.getBoolean("voz", true)) {
                    // usar el TTS para anunciar que se continua
                    String ejercicioName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioName);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isCanceled = false;

                //reanudar cuenta atras

                long durationInMillis = timeRemaining;

                // A fresh timer counting down from timeRemaining. On completion it loads M8
                // without the whistle or voice that the first timer's onFinish plays.
                new CountDownTimer(durationInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Pause, the info panel, onPause and the arrows stop a timer only through
                        // these flags; the timer cancels itself on the first tick after one is
                        // set.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el porcentaje de tiempo restante
                            int percentage = (int) (millisUntilFinished / (duration * 10));

                            // Actualizar la progreso de la ProgressBar
                            progressBar.setProgress(percentage);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Pasar al siguiente fragmento
                        M8 ejercicios = new M8();
                        loadFragment(ejercicios);
                    }
                }.start();
            }
        });

        // Countdown Timer con intervalo de 100 ms
        new CountDownTimer(durationInMillis, 100) {

            // Ticks every 100 ms so the bar moves smoothly; the text shows whole seconds,
            // truncated.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el porcentaje de tiempo restante
                    int percentage = (int) (millisUntilFinished / (duration * 10));

                    // Actualizar la progreso de la ProgressBar
                    progressBar.setProgress(percentage);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            // Whistle and voice each follow their own preference, "pito" and "voz", and both
            // default to on.
            public void onFinish() {
                // Reproducir pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //sonido
                if (sharedPref.getBoolean("voz", true)) {
                    // usar el TTS para leer el nombre del ejercicio
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                // En este caso, solo reseteamos la progreso de la ProgressBar
                progressBar.setProgress(0);

                // Pasar al siguiente fragmento
                M8 ejercicios = new M8();
                loadFragment(ejercicios);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown cancelled by onPause stays stopped until play
        // is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    };

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown when the fragment leaves the foreground, through the next-tick
        // check.
        isPaused = true;
    }

    /**
     * Replaces the whole content_main container without adding to the back stack, so Back does not
     * return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
