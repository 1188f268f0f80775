/*
 * Runs the timed rest screen shown before the exercise held in Dia26's 03 fields: it displays that
 * exercise's title and gif, counts down Dia26.timePause seconds, then swaps itself for M3. The
 * listeners and the countdowns communicate only through the isPaused, isCanceled and timeRemaining
 * fields. Setting a flag stops the running timer on its next tick, and continue launches a new
 * timer from the saved remaining milliseconds. The back button returns to M2 and the next button
 * skips to M3. Voice cues follow the "voz" preference and the whistle follows "pito", both
 * defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M3;

public class P3 extends Fragment {

    /**
     * Holds the 02 exercise name, which is spoken only when going back to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds taken from Dia26.timePause, and also the base used to scale the
     * progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Each tick of whichever countdown is running tests this flag and cancels itself once it is
     * true. Only the continue handler resets it to false.
     */
    private boolean isPaused = false;
    /**
     * Raised alongside isPaused by back and next, so the abandoned timer stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the latest tick that updated the screen. It stays 0 if
     * no tick has run yet.
     */
    private long timeRemaining = 0; // Variable para guardar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are copied from Dia26's static fields once, when the view is inflated.
        ejercicio0Name = Dia26.ejercicio02;
        ejercicioName = Dia26.ejercicio03;
        ejercicioDesc = Dia26.desc03;
        ejercicioGif = Dia26.gif03;
        ejercicioVideo = Dia26.video03;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer3 image gets the red ic_ejercicios icon and a fixed height of 100 pixels, not
        // density-independent units.
        final ImageView modeImageView = view.findViewById(R.id.ejer3);
        modeImageView.setImageResource(R.drawable.ic_ejercicios);
        int colorRojoDark = ContextCompat.getColor(getContext(), R.color.color_rojo_dark); // Obtener el color desde los recursos
        modeImageView.setColorFilter(colorRojoDark, PorterDuff.Mode.SRC_IN); // Aplicar el filtro de color
        // Establecer la altura deseada en píxeles
        int alturaEnPixeles = 100;
        modeImageView.getLayoutParams().height = alturaEnPixeles;

        // Captured by the info listener, which needs effectively final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Viewing details halts the gif and the countdown through isPaused. They stay
                // stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textoDos = view.findViewById(R.id.textPausa);
        textoDos.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        String timePauseString = Dia26.timePause;
        // Throws NumberFormatException if timePause holds anything other than an integer string.
        duration = Integer.parseInt(timePauseString);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the side from which the bar shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 15-second rest becomes 15000 ms.
        long durationMillis = duration * 1000;

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText); }
            }
        });

        ImageView botonAtras = view.findViewById(R.id.left);
        botonAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the running countdown so it cannot finish afterwards and load M3 on top of
                // M2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0); }
                loadFragment(new M2());
            }
        });

        ImageView botonSiguiente = view.findViewById(R.id.right);
        botonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio); }
                // The next button speaks the 03 name rather than the following one, then shows M3
                // straight away.
                loadFragment(new M3());
            }
        });

        ImageView botonContinuar = view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterText); }
                // Resetear la bandera de pausa
                gifImageView.startAnimation();
                // The flags must be false before the new timer ticks, otherwise it would cancel
                // itself immediately. The timer length is the last saved remaining time.
                isPaused = false;
                isCanceled = false;

                // Reanudar el contador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Scales the remaining time to 0..100 of the full rest: with duration
                            // 15 the divisor is 150, so 9000 ms gives 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the resumed timer ends it goes straight to M3, with no whistle and
                        // no spoken name.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // This timer starts during view creation with a 100 ms tick interval. It is not stored
        // anywhere, so only the flags can end it early.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation, so 14999 ms shows as 14.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name are each gated by their own preference
                // before the switch to M3.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio); }

                // Sets the bar to empty in case the final tick left a small value.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation when the fragment becomes visible, not the countdown.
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
        // Pause the GIF animation when the page is paused (e.g., when the app goes to the background)
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown for good, and continue is the only way to
        // resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment)
    {
        // Swaps the fragment in content_main. This requires the fragment to still be attached so
        // that getActivity() is non-null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
