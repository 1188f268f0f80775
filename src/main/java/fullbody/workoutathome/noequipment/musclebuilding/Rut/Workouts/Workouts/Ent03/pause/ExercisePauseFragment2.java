package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w.M2;

/**
 * Rest screen shown before exercise 2; its left arrow goes back to exercise 1 and every other exit
 * leads to exercise 2.
 */
public class ExercisePauseFragment2 extends Fragment {
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pausa, info, the arrows and onPause; a running timer sees it on its next tick and
     * cancels itself.
     */
    private boolean isPaused = false; // Variable to track whether the timer is paused
    private boolean isCanceled = false; // Variable to track whether the timer is cancelled
    /**
     * Holds the last value written by onTick, so it lags the real remaining time by up to one 100
     * ms tick; continuar restarts from it.
     */
    private long timeRemaining = 0; // Variable to track the remaining time in milliseconds

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 1 is read only so the left arrow can announce it by voice.
        ejercicio0Name = Ent03Activity.ejercicio01;
        ejercicioName = Ent03Activity.ejercicio02;
        ejercicioDesc = Ent03Activity.desc02;
        ejercicioGif = Ent03Activity.gif02;
        ejercicioVideo = Ent03Activity.video02;


        // Actualiza el título en el diseño del layout
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Inicializa el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Carga el GIF usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios); // Establecer el icono
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Establecer el color deseado con el modo de transferencia
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // Pixel height set on the params object without requestLayout; it takes effect because the
        // view has not been laid out yet.
        layoutParams.height = 100;

        final String titulo0 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // informacion ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen halts the countdown, and on return nothing restarts it; the
        // user has to tap continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Open the exercise detail screen
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo0);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        /////// pantalla pausa//////////////
        // Obtener la referencia a los elementos de la vista del fragmento
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Load the preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause duration in seconds, set by the activity
        duration = Integer.parseInt(Ent03Activity.timePause);

        // Rotated 180 degrees so the bar empties in the opposite direction as the countdown runs
        // down.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Initialize the TextToSpeech engine
        ttsManager = new TTSManager();
        // A new TTSManager is created each time the view is built; it is not released anywhere in
        // this class.
        ttsManager.init(getContext());

        // Total pause time in milliseconds
        long millisInFuture = duration * 1000;

        // Find the ImageView
        ImageView pausa = view.findViewById(R.id.pausa);

        // Only sets the flag; the running timer stops at its next tick, up to 100 ms later, and
        // the remaining time is kept in timeRemaining.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    // PAUSA
                    String repetition = getResources().getString(R.string.sn_pause);

                    // Agregar la expresión "pausa" a la cola de reproducción
                    ttsManager.initQueue(repetition);
                }


            }
        });

        // Izquierda
        // Find the ImageView
        ImageView left = view.findViewById(R.id.left);

        // Both flags are set before the fragment is replaced so the countdown cannot fire onFinish
        // and load exercise 2 over exercise 1.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String repetition = ejercicio0Name;

                    // Agregar el nombre del ejercicio anterior a la cola de reproducción
                    ttsManager.initQueue(repetition);

                }

                // Crear una nueva instancia del fragmento del ejercicio anterior
                M1 exerciseFragment6 = new M1();
                // Cargar el fragmento en el contenedor del layout
                loadFragment(exerciseFragment6);
            }
        });

        // Derecha
        ImageView right = view.findViewById(R.id.right);

        // Skips the rest early; cancelling first keeps onFinish from doing a second replace into
        // the same container.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String repetition = ejercicioName;

                    // Agregar el nombre del ejercicio a la cola de reproducción
                    ttsManager.initQueue(repetition);

                }

                // Crear una nueva instancia del fragmento del ejercicio
                M2 exerciseFragment6 = new M2();
                // Cargar el fragmento en el contenedor del layout
                loadFragment(exerciseFragment6);
            }
        });

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Set click listener for the ImageView
        continuar.setOnClickListener( new View.OnClickListener() {
            // Each tap starts a new timer from timeRemaining; a timer already running is not
            // stopped by this, so tapping twice without pausing runs two timers side by side.
            @Override
            public void onClick(View v) {
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String repetition = getResources().getString(R.string.sn_weiter);

                    // Agregar la expresión "continuar" a la cola de reproducción
                    ttsManager.initQueue(repetition);

                }

                // Both flags are cleared before the new timer starts, because its first tick would
                // otherwise cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the timer with the remaining time
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // Check if the timer is paused or canceled
                            cancel(); // Cancel the current timer
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Calculate the progress value based on the remaining time
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Save the remaining time
                    }

                    // Unlike the first timer, this onFinish plays no whistle, says nothing and
                    // leaves the progress bar where it was.
                    @Override
                    public void onFinish() {
                        // Crear una nueva instancia del fragmento del ejercicio
                        M2 exerciseFragment6 = new M2();
                        // Cargar el fragmento en el contenedor del layout
                        loadFragment(exerciseFragment6);
                    }
                };
                countDownTimer.start();
            }
        });


        // Create a new CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is the only way either timer is stopped; no
                // reference to it is kept outside.
                if (isPaused || isCanceled) { // Check if the timer is paused or canceled
                    cancel(); // Cancel the current timer
                    return;
                }
                // Update the remaining time in the text view
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Calculate the progress value based on the remaining time
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Save the remaining time
            }

            @Override
            public void onFinish() {
                // Both "pito" and "voz" default to true, so a missing preference means sound on.
                boolean pitoEncendido = sharedPref.getBoolean("pito", true);

                if (pitoEncendido) {
                    SoundPool.playWhistle(getContext());
                }

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String repetition = ejercicioName;

                    // Agregar el nombre del ejercicio a la cola de reproducción
                    ttsManager.initQueue(repetition);

                }
                // Reset the progress bar to 0
                progressBar.setProgress(0);

                // Crear una nueva instancia del fragmento del ejercicio
                M2 exerciseFragment6 = new M2();
                // Cargar el fragmento en el contenedor del layout
                loadFragment(exerciseFragment6);
            }
        };
        // Start the timer
        countDownTimer.start();
        ////// fin pantalla pausa/////////////////

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, for instance after returning
        // from the detail screen; the countdown itself stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown for good until continuar is tapped; it does not
        // resume on its own in onResume.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main; if the fragment is detached, getActivity() returns
     * null and this call throws.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
