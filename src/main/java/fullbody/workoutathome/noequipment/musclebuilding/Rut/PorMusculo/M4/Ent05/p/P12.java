/*
 * Shows a rest countdown of M4_5Activity.timePause seconds ahead of the exercise held in
 * M4_5Activity's ejercicio12, desc12, gif12 and video12 fields, then swaps itself for M12 in
 * content_main. onCreateView reads those static fields, wires the buttons and starts a timer. The
 * timers and click handlers share isPaused, isCanceled and timeRemaining, so a button only sets a
 * flag and the running timer cancels itself on its next tick. Continuar starts a fresh timer from
 * the saved timeRemaining. The left and right buttons jump straight to M11 or M12, and voice and
 * whistle cues follow the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w.M12;

public class P12 extends Fragment {

    /**
     * Name of the preceding entry (ejercicio11), spoken when the left button goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Pause length in seconds, parsed from a string; also the divisor that scales remaining
     * milliseconds into bar progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on every timer tick; once true the timer cancels itself and timeRemaining keeps its
     * last value.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so the running countdown cancels itself instead
     * of carrying on in the background.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by a live tick; Continuar resumes from it. It stays 0 until the
     * first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        // Read once from static fields of M4_5Activity, so they must be filled before this view is
        // created.
        ejercicio0Name = M4_5Activity.ejercicio11;
        ejercicioName = M4_5Activity.ejercicio12;
        ejercicioDesc = M4_5Activity.desc12;
        ejercicioGif = M4_5Activity.gif12;
        ejercicioVideo = M4_5Activity.video12;
        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        // Inicia el GIF - GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer12);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat
                .getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this icon is 100 px tall whatever the screen
        // density.
        ejercicio.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoGeneral = view.findViewById(R.id.info);
        infoGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene el GIF
                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown; after coming back the user
                // resumes it with Continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        //Timer con cuenta regresiva
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(M4_5Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar visibly drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Instancia Clase Voz TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. 30 seconds gives 30000.
        final long time = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene el GIF
                gifImageView.stopAnimation();

                // Only the flag is set here; the timer stops at its next tick, leaving
                // timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes the running timer cancel itself
                // once this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise before moving back to M11.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and loads M12 at once.
                loadFragment(new M12());
            }
        });

        // Acciones para el botón Continuar (dentro del onCreateView)
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }

                // Reanuda el GIF
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false; // Quita la pausa
                isCanceled = false; // Quita la cancelación

                // Read once, so the new timer starts where the last one stopped.
                long timeRemaining = P12.this.timeRemaining;

                //Instancia Timer Clase con métodos sobrescritos
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancela el temporizador si está pausado o cancelado
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress;
                            // Maps remaining milliseconds onto 0 to 100 of the whole pause: with
                            // duration 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                            progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            P12.this.timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish loads M12 with no whistle, voice or
                        // bar reset.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        //Instancia Timer Clase con métodos sobrescritos
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancela el temporizador si está pausado o cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress;
                    progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every live tick so that Pause followed by Continuar resumes from
                    // here.
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                }

            }

            @Override
            public void onFinish() {
                // Whistle, then the spoken name of the coming exercise, before the bar is cleared
                // and M12 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    // Se utiliza la clase SoundPool.java
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick can leave a small value above zero.
                progressBar.setProgress(0);
                //Carga el siguiente fragment
                loadFragment(new M12());
            }

        }.start();

        return view;
    }

    // Configura el ciclo de vida del fragmento
    @Override
    public void onStart() {
        // Restarts only the GIF; a stopped countdown stays stopped until Continuar is pressed.
        super.onStart();
        // Inicia el GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene el GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene el GIF
        gifImageView.stopAnimation();
        // Leaving the screen, for instance when DetailActCls opens, stops the countdown at its
        // next tick.
        isPaused = true;
    }

    //MÉTODOS PUBLICOS
    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main with the given fragment; getActivity() must be
        // non-null, so this only works while the fragment is attached.
        FragmentTransaction ft = getActivity()
                .getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
