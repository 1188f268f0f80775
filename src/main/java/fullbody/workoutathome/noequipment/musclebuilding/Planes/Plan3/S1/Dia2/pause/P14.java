package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 14 of this day, counting down Dia02ActTime.timePause seconds
 * and then moving to M14; left goes back to M13, right skips ahead to M14.
 */
public class P14 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * isPaused and isCanceled are only polled inside onTick, so setting either one stops a running
     * timer at its next 100 ms tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the last remaining time a running timer reported; continuar restarts the
     * countdown from this value, so it must not be reset on pause.
     */
    private long timeRemaining = 0;
    // Declara el Gif imagen como una variable miembro
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This is the previous exercise's name, spoken when the user goes back with the left
        // button.
        ejercicio0Name = Dia02ActTime.ejercicio13;

        ejercicioName = Dia02ActTime.ejercicio14;
        ejercicioDesc = Dia02ActTime.desc14;
        ejercicioGif = Dia02ActTime.gif14;
        ejercicioVideo = Dia02ActTime.video14;

        final TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Utiliza Glide para cargar y mostrar el Gif
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imagen = rootView.findViewById(R.id.ejer14);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        // The height is set on the existing LayoutParams object without calling setLayoutParams;
        // the value is in pixels, not dp.
        layoutParams.height = 100;

        //crearea de una copie a variabilei
        final String titu = ejercicioName;
        // These are final copies so the click listener below captures the values as they were when
        // the view was built.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Detener la animación del GIF cuando se presiona el botón
                gifImageView.stopAnimation();
                // Leaving for the detail screen pauses the countdown, and only continuar restarts
                // it.
                isPaused = true; // Pausar la cuenta

                // pasar sa detail screen
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // anadir el extra
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException and
        // the view is never built.
        duration = Integer.parseInt(Dia02ActTime.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that it drains in the opposite direction as progress
        // falls toward 0.
        progressBar.setRotation(180);
        // Después de haber establecido la rotación en degrees, podemos usar setProgress de manera normal
        textView = rootView.findViewById(R.id.timer);

        // Create a TTSManager instance
        ttsManager = new TTSManager();
        // Initialize the TTS
        ttsManager.init(getContext());

        // This is computed in int before widening to long; for example, 30 seconds gives 30000 ms.
        final long START_TIME_MILLIS = duration * 1000;


        // Botón para pausar la cuenta regresiva
        ImageView pausaBtn = rootView.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF cuando se presiona el botón
                gifImageView.stopAnimation();
                isPaused = true; // Pausar la cuenta regresiva
                // Voice prompts default to on when the "voz" key has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    // Queue up the text to be spoken
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView leftBtn = rootView.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar la cuenta regresiva
                // isCanceled also stops the running timer, so it cannot reach onFinish and load
                // M14 a second time after this navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String workoutName = ejercicio0Name;
                    ttsManager.initQueue(workoutName);
                }
                loadFragment(new M13());
            }
        });

        ImageView rightBtn = rootView.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar la cuenta regresiva
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String workoutName = ejercicioName;
                    ttsManager.initQueue(workoutName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuarBtn = rootView.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    // Queue up the text to be spoken
                    ttsManager.initQueue(sn);
                }
                // Reanudar la animación del GIF cuando se presiona el botón
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it straight away.
                isPaused = false;
                isCanceled = false;
                // Crear un nuevo temporizador con el tiempo restante almacenado
                new CountDownTimer(timeRemaining, 100) {

                    // Progress is expressed as a percentage of the full pause: with duration 30,
                    // 15000 ms left gives 15000 / 300 = 50.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the time left in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Update the progress bar
                            progressBar.setProgress(progress);
                            // Update the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si está pausado o cancelado
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Al terminar el temporizador
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // This is the first countdown, ticking every 100 ms. Pause, navigation and onPause only
        // stop it; continuar replaces it with a new timer, and it is never restarted.
        new CountDownTimer(START_TIME_MILLIS, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the TextView with the time left in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Update the progress bar
                    progressBar.setProgress(progress);
                    // Update the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está pausado o cancelado
                    cancel();
                }
            }

            // This runs only if no tick saw a pause or cancel flag first.
            public void onFinish() {
                // Play whistle sound if "pito" is enabled
                if (sharedPref.getBoolean("pito", true)) {
                    // Play the sound of the whistle
                    SoundPool.playWhistle(getContext());
                }
                // Speak the ejercicio name if voz is set to "on"
                if (sharedPref.getBoolean("voz", true)) {
                    String workoutName = ejercicioName;
                    ttsManager.initQueue(workoutName);
                }

                // Cuando se completa la cuenta regresiva
                // Añadir un valor de 0 al progressBar para hacer que desaparezca
                progressBar.setProgress(0);

                // Cambiar al fragmento M14
                loadFragment(new M14());
            }
        }.start();

        return rootView;
    }

    // Aquí se inicia el método onStart() para reanudar la animación cuando el fragmento se vuelva visible
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el fragmento sea visible
        gifImageView.startAnimation();
    }

    // Aquí se inicia el método onStop() para detener la animación cuando el fragmento deje de ser visible
    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }

    // Aquí se inicia el método onPause() para detener la animación cuando se pausa el fragmento
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando se pausa el fragmento
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown, and onStart resumes only the GIF, so the user
        // must press continuar to restart the timer.
        isPaused = true; // Pausar la cuenta regresiva
    }


    /**
     * Each call replaces whatever fragment is in content_main; it needs the fragment to still be
     * attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
