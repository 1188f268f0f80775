package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.exercise.M9;

/**
 * Rest screen shown before exercise 10 of this routine. It counts down the pause set in
 * M2_4Activity, then replaces itself with M10. The left arrow goes back to M9; the right arrow
 * skips straight to M10.
 */
public class P10 extends Fragment {
    private int duration;
    private ProgressBar progressBar;// The ProgressBar to display the countdown
    private TextView textView;// The TextView to display the countdown time
    private TTSManager ttsManager = null;// The text to speech manager
    private boolean isPaused = false; // Tracks the pause state
    private boolean isCanceled = false; // Tracks the cancel state
    /**
     * Filled in on every tick, so the continue button can restart the countdown from the last
     * value shown.
     */
    private long timeRemaining = 0; // Variable to store the remaining time of the CountDownTimer
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    //Strings
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The title, GIF and text come from static fields on M2_4Activity, so that activity must
        // fill them before this fragment is shown.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // nombre del ejercicio previo
        ejercicio0Name   =     M2_4Activity.ejercicio09;

        // nombre del ejercicio
        ejercicioName   =     M2_4Activity.ejercicio10;

        // descripción del ejercicio
        ejercicioDesc   =     M2_4Activity.desc10;

        // gif del ejercicio
        ejercicioGif   =     M2_4Activity.gif10;

        // video del ejercicio
        ejercicioVideo   =     M2_4Activity.video10;

        // Establecer el título
        TextView titulo =rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Inicializar GifImageView y establecer el GIF con Glide
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imge =(ImageView) rootView.findViewById(R.id.ejer10);
        imge.setImageResource(R.drawable.ic_ejercicios);
        imge.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value is in pixels, not dp, so its on-screen size depends on screen density.
        imge.getLayoutParams().height = 100;


        // Copia del título, descripción, GIF y video para usar en el Intent
        final String tit = ejercicioName;
        final String des = ejercicioDesc;
        final String gi = ejercicioGif;
        final String vid = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación del GIF
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel itself on its next tick, so the
                // pause does not end while the detail screen is open.
                isPaused = true; // Set the isPaused flag to true

                // Aquí inicie la actividad de detalle con todos los datos necesarios
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // Initialize the TextView
        TextView textPause = rootView.findViewById(R.id.textPausa);
        // The string resource is set directly, so this screen always shows the get-ready text.
        textPause.setText(R.string.preparate);


        // Get the shared preference for voice
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration for the pause fragment from the static variable
        duration = Integer.parseInt(M2_4Activity.timePause);

        // Find and initialize the ProgressBar and TextView
        progressBar =(ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView=(TextView) rootView.findViewById(R.id.timer);

        // Initialize the text to speech manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert the duration in seconds to milliseconds
        long durationInMillis = duration * 1000;

        ImageView pause=rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Pausar la animación del GIF
                // The timer cannot be stopped from outside; it checks these flags every 100 ms and
                // cancels itself, so a pause takes effect within one tick.
                isPaused = true; // Set the isPaused flag to true
                // Speak the pause text if voice is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech =   getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }

            }

        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Set the isPaused flag to true
                // isCanceled is set as well, so the countdown stops before the fragment is
                // replaced and does not fire its own navigation afterwards.
                isCanceled = true; // Set the isCanceled flag to true

                // Speak the previous exercise name if voice is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // The announcement names the exercise being returned to, which is the one
                    // before exercise 10.
                    String textToSpeech =  ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }

                // Load the previous exercise
                loadFragment(new M9());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Set the isPaused flag to true
                isCanceled = true; // Set the isCanceled flag to true

                // Speak the exercise name if voice is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech =  ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                // Load the exercise
                loadFragment(new M10());

            }
        });




        // Añadir un OnClickListener para el botón de continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Voice is on by default when the "voz" key has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech =   getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);
                }


                gifImageView.startAnimation(); // Comenzar la animación del GIF
                isPaused = false; // Set the isPaused flag to false
                // Both flags are cleared first; otherwise the new timer would cancel itself on its
                // first tick.
                isCanceled = false; // Set the isCanceled flag to false

                // Crea un nuevo CountDownTimer que continúa desde donde se dejó
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // If paused or canceled, stop the CountDownTimer
                            cancel();
                        } else {
                            // Update the TextView and ProgressBar with the remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the remaining time as a percentage of the full pause. For
                            // a 30 s pause, 30000 ms / 300 = 100 at the start and 15000 / 300 = 50
                            // halfway, so the bar's maximum is expected to be 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Load the exercise
                        loadFragment(new M10());
                    }
                }.start();
            }
        });




        // Initialize the countdown timer
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A cancelled timer never reaches onFinish, so a paused screen does not move on by
                // itself.
                if (isPaused  || isCanceled) {
                    // If paused or canceled, stop the CountDownTimer
                    cancel();
                } else {
                    // Update the TextView and ProgressBar with the rest of the time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the timeRemaining variable
                }

            }

            @Override
            public void onFinish() {
                // Play the whistle sound if the shared preference allows it
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Speak the exercise name if voice is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech =  ejercicioName;

                    ttsManager.initQueue(textToSpeech);
                }

                // The last tick can land above zero, so the bar is emptied explicitly before
                // moving on.
                progressBar.setProgress(0);
                // Load the exercise
                loadFragment(new M10());
            }

        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF starts and stops with the fragment's visibility, which also matches the state of
        // the countdown.
        gifImageView.startAnimation(); // Comenzar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF cuando se pausa el fragmento
        // Leaving the screen pauses the countdown. The user has to press continue to resume it.
        isPaused = true;
    }
    /**
     * replace() removes this fragment from content_main, so only one exercise or rest screen is
     * shown at a time. This fragment's own timers stop only through the flags set before the call.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
