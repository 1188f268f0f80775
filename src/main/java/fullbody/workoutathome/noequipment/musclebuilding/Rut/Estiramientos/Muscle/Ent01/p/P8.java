/*
 * Runs the rest countdown shown before exercise 8 of this routine. onCreateView reads the previous
 * and upcoming exercise data from static fields of M01Act, fills the shared pause layout and
 * starts a countdown of M01Act.timePause seconds that refreshes the timer text and progress bar
 * every 100 ms. The isPaused and isCanceled flags are shared by the click handlers, onPause and
 * the timer ticks: a tick that sees either flag set cancels its own timer. timeRemaining keeps the
 * last shown time so the continue button can build a new countdown from it. The forward arrow and
 * the end of a countdown load M8, and the back arrow loads M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.exercise.M8;

public class P8 extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;


    private int duration;

    private GifImageView gifImageView;


    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by the
     * continue button, so every stop of the countdown needs continue to resume it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen, so the countdown stops before
     * another fragment replaces this one.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until the first such tick
     * and is the start value of the timer that continue creates.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this rest, spoken when the back arrow returns to it.
     */
    String ejercicio0Name;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 07 field feeds only the back arrow's speech, and the 08 fields describe the exercise
        // this rest leads into.
        ejercicio0Name = M01Act.ejercicio07;
        ejercicioName = M01Act.ejercicio08;
        ejercicioDesc = M01Act.desc08;
        ejercicioGif = M01Act.gif08;
        ejercicioVideo = M01Act.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        // Muestra el Gif en el fragment
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marca el icono del ejercicio actual
        ImageView icono = view.findViewById(R.id.ejer8);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // Cambia el color del icono
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Enlarges the highlighted icon; LayoutParams heights are in pixels.
        icono.getLayoutParams().height = 100;


        // Captures the strings read above so the detail screen receives the values from view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Abre el detalle del ejercicio
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused after returning from the detail screen; onStart
                // restarts only the GIF, not the timer.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Preferencias de Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        duration = Integer.parseInt(M01Act.timePause);
        // ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar 180 degrees so it drains from the opposite end as the value falls.
        progressBar.setRotation(180);

        // TextView
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pre-Cuenta regresiva
        long totalTime = duration * 1000; // tiempo total en milisegundos
        long interval = 100; // intervalo en milisegundos



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only isPaused is set here, so the next tick cancels the timer while
                // timeRemaining keeps its value for continue.
                isPaused = true;

                // Texto para la conversión a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make any pending tick cancel the countdown before M7 replaces this
                // screen.
                isCanceled = true;

                // Texto para la conversión a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }

                M7 clase = new M7();
                loadFragment(clase);
            }
        });

        // Inicializar ImageView right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Texto para la conversión a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                M8 clase = new M8();
                loadFragment(clase);
            }
        });


        // Inicializar ImageView continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Texto para la conversión a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continuar con la cuenta regresiva donde se quedó
                long remainingTime = timeRemaining;
                // Builds a new timer from timeRemaining instead of reusing the first one; for a 30
                // s rest paused at 12400 ms it shows 12 and progress 12400 / 300 = 41.
                new CountDownTimer(remainingTime, interval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This finish only loads M8, with no whistle or spoken name, unlike the first
                    // countdown's finish.
                    public void onFinish() {
                        // Avanzar al siguiente fragmento
                        M8 clase = new M8();
                        loadFragment(clase);
                    }
                }.start();
            }
        });



        // Empezar cuenta regresiva
        new CountDownTimer(totalTime, interval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives a 0 to 100 share of the rest left, truncated by integer division: for
                    // 30 s, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling inside the tick makes a pause take effect within one 100 ms
                    // interval, and the text and bar keep their last unpaused values.
                    cancel();
                }
            }

            public void onFinish() {

                // Sonidos
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Texto para la conversión a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                // Avanzar al siguiente fragmento
                progressBar.setProgress(0);
                M8 clase = new M8();
                loadFragment(clase);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // El fragment está visible para el usuario
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // El fragment ya no es visible para el usuario
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, and only the continue button resumes it.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity; getActivity() must be non-null, so
     * the fragment must still be attached when a timer finish calls this.
     */
    public void loadFragment(Fragment fragment) {

        // Reemplaza el fragment actual por el nuevo Fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
