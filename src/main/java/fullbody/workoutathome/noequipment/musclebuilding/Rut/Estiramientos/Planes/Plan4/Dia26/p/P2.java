/*
 * Runs the timed rest screen shown before the exercise stored in Dia26's 02 fields: it displays
 * that exercise's name and gif, counts down Dia26.timePause seconds, then replaces itself with M2.
 * The click handlers and the countdowns share isPaused, isCanceled and timeRemaining: a handler
 * that sets a flag makes the running countdown cancel itself on its next tick, and the continue
 * button starts a fresh countdown from the last saved remaining time. The back and next buttons
 * jump at once to M1 or M2. Spoken cues depend on the "voz" preference and the whistle on "pito",
 * both on by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.fragments.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M2;

public class P2 extends Fragment {

    /**
     * Name of the exercise before this one, spoken only when the back button returns to M1.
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
     * Pause length in whole seconds. It is also the base for the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every countdown tick checks this flag and calls cancel() instead of updating the screen once
     * it is true. The info, pause, back and next handlers and onPause set it, and only continue
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through back or next, and checked by each tick in
     * the same way.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick, so after a stop it holds the last shown milliseconds. It is still
     * 0 if continue is pressed before any tick has run.
     */
    private long timeRemaining = 0; // Variable para guardar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once each time the view is created, so later changes to these Dia26 fields do not
        // reach this screen until it is rebuilt.
        ejercicio0Name = Dia26.ejercicio01;
        ejercicioName = Dia26.ejercicio02;
        ejercicioDesc = Dia26.desc02;
        ejercicioGif = Dia26.gif02;
        ejercicioVideo = Dia26.video02;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView; playback is then started and stopped by the lifecycle
        // methods and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        final ImageView modeImageView = view.findViewById(R.id.ejer2);
        modeImageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer2 image with color_rojo_dark and forces its height to 100 raw pixels, not
        // dp.
        int colorRojoDark = ContextCompat.getColor(getContext(), R.color.color_rojo_dark); // Obtener el color desde los recursos
        modeImageView.setColorFilter(colorRojoDark, PorterDuff.Mode.SRC_IN); // Aplicar el filtro de color
        // Establecer la altura deseada en píxeles
        int alturaEnPixeles = 100;
        modeImageView.getLayoutParams().height = alturaEnPixeles;

        // Final copies so that the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen stops both the gif and the countdown, and only
                // continue restarts them.
                gifImageView.stopAnimation();
                isPaused = true; // Establece la bandera en true para detener el contador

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
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(timePauseString);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees so the bar drains from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 10-second pause gives 10000 ms.
        long durationMillis = duration * 1000;

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The spoken pause cue plays only when "voz" is on, but the gif and timer stop
                // either way.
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
                // Both flags make the first countdown cancel itself on its next tick, instead of
                // finishing later and loading M2 over M1.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0); }
                loadFragment(new M1());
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
                loadFragment(new M2());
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
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once. It resumes from timeRemaining, e.g. about 6400 ms if paused
                // while 6 was showing.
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

                            // Expresses the remaining time in hundredths of the full pause: with
                            // duration 10 the divisor is 100, so 6400 ms gives 64.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown only loads M2 at its end. Unlike the first
                        // countdown, it plays no whistle and speaks no name.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms. No
        // reference to it is kept, so the flags are the only way to stop it.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 6900 ms shows as 6.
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
                // At the natural end it whistles if "pito" is on and speaks this exercise's name
                // if "voz" is on, then moves on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); }

                if (sharedPref.getBoolean("voz", true)) {
                String ejercicio = ejercicioName;
                ttsManager.initQueue(ejercicio); }

                // Empties the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes gif playback whenever the fragment becomes visible. The countdown is not resumed
        // here.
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
        // Leaving the foreground also stops the countdown through this flag, and the user must
        // press continue to resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment)
    {
        // Replaces the fragment in content_main. getActivity() is non-null only while this
        // fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
