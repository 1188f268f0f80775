/*
 * Counts down the rest before exercise 10 of the Ent16 routine, showing exercise 10's name and
 * GIF, remaining seconds and a progress bar. When the countdown ends it optionally whistles and
 * speaks the next exercise's name, then replaces itself with M10. The pause, left, right and info
 * controls and onPause all set shared flags that make the running timer cancel itself on its next
 * tick. The continue button starts a new timer from the last saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M9;

/**
 * Rest screen shown before exercise 10 of the Ent16 routine; it counts down the pause and then
 * replaces itself with M10, while the arrows jump back to M9 or forward to M10.
 */
public class P10 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Ent16Activity.timePause; it sets the timer length and
     * also scales the progress value.
     */
    private int duration;
    private TextView textView;

    /**
     * Checked on every 100 ms tick by whichever timer is running; if either flag is true, that
     * timer cancels itself, so pausing takes effect within one tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds saved at the last active tick; the continue button resumes from
     * this value, and it stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 9 is the one spoken when going back; every other field describes exercise 10,
        // the exercise this pause leads into.
        ejercicio0Name = Ent16Activity.ejercicio09;
        ejercicioName = Ent16Activity.ejercicio10;
        ejercicioDesc = Ent16Activity.desc10;
        ejercicioVideo = Ent16Activity.video10;
        ejercicioGif = Ent16Activity.gif10;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Set the GIF image using the URL
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageViewEjercicio = (ImageView) rootView.findViewById(R.id.ejer10);
        imageViewEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // The exercise icon is tinted with color_rojo_dark using SRC_IN, so only its shape keeps
        // the red color.
        imageViewEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageViewEjercicio.getLayoutParams(); // Obtén los LayoutParams actuales
        layoutParams.height = 100; // Establece una nueva altura en píxeles

        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the detail screen also pauses the countdown, so after coming back the user has
        // to press continue to resume it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener la referencia de las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa de la actividad
        duration = Integer.parseInt(Ent16Activity.timePause);

        // Initialize the ProgressBar
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it mirrored, so it empties from the opposite side as
        // the progress value falls.
        progressBar.setRotation(180);

        this.textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds for the timer: for example, a pause of 30 gives 30000.
        long delay = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        // Only stops the GIF and the countdown; it speaks sn_pause when the "voz" setting is on,
        // which is the default when unset.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the GIF animation
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // Setting both flags stops the running timer so it does not also load M10 later; the
        // spoken name is exercise 9's, matching the M9 screen that replaces this one.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String previo = ejercicio0Name;
                    ttsManager.initQueue(previo);
                }
                M9 exerciseTimerFragment = new M9();
                loadFragment(exerciseTimerFragment);
            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // Skips the rest of the pause: the timer is stopped, exercise 10's name is spoken if voice
        // is on, and M10 replaces this screen at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String proximo = ejercicioName;
                    ttsManager.initQueue(proximo);
                }
                M10 exerciseTimerFragment = new M10();
                loadFragment(exerciseTimerFragment);
            }
        });
        ImageView continuar =(ImageView) rootView.findViewById(R.id.continuar);
        // Each press builds a new timer that starts from timeRemaining rather than the full pause
        // length.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter =getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                // Iniciar el GIF de nuevo
                gifImageView.startAnimation();
                // Reiniciar el CountDownTimer desde donde se quedó
                isPaused = false;
                isCanceled = false;
                // Unlike the first timer, this one's onFinish plays no whistle and speaks no name
                // before loading M10.
                CountDownTimer continuar = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar UI con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la posición del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the remaining milliseconds divided by duration*10, which
                            // equals the percentage left: with a 30 s pause and 15000 ms left,
                            // 15000/300 = 50.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si está en pausa o ha sido cancelado
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Move on to another fragment
                        M10 exerciseTimerFragment = new M10();
                        loadFragment(exerciseTimerFragment);
                    }
                };
                continuar.start();

            }
        });

        // The first timer runs the full pause in 100 ms ticks; the seconds label uses integer
        // division, so 29999 ms left shows as 29.
        new CountDownTimer(delay, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar UI con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la posición del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante actual
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está en pausa o ha sido cancelado
                    cancel();
                }
            }

            // The whistle plays only if "pito" is on and the name is spoken only if "voz" is on;
            // both default to true when unset.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    // Llamar al método para reproducir el sonido.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String proximo = ejercicioName;
                    ttsManager.initQueue(proximo);
                }
                // Reset the ProgressBar
                progressBar.setProgress(0);
                // Move on to another fragment
                M10 exerciseTimerFragment = new M10();
                loadFragment(exerciseTimerFragment);
            }
        }.start();

        return rootView;
    }
    /**
     * Restarts the GIF each time the fragment becomes visible again; the countdown stays stopped
     * until continue is pressed.
     */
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

    /**
     * Leaving the screen sets isPaused, so the running timer cancels on its next tick and does not
     * move on to M10 in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Swaps content_main to the given fragment without adding a back-stack entry, the same way
     * MFinal does it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
