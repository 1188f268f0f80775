/*
 * Runs the rest countdown before the third exercise of Dia02, using the description, GIF and video
 * fields numbered 03 in Dia02. When Dia02.timePause seconds have run out, it replaces itself with
 * M3. Its timers and button handlers share the isPaused, isCanceled and timeRemaining fields: a
 * timer cancels itself on its next tick once a flag is set, and continue starts a new timer from
 * the saved timeRemaining. The previous button loads M2 and the next button loads M3, and the
 * "voz" and "pito" preferences gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause, and cleared only when continue is pressed.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating away, so that the old timer stops before the view it writes to is
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds, saved on every live tick and used as the starting time of the timer
     * that continue creates; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds Dia02.ejercicio02 and is spoken by the previous button; the rest belong
     * to exercise 03.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia02's static fields must be set before this view is created, because they are read
        // only here.
        ejercicio0Name = Dia02.ejercicio02;
        ejercicioName = Dia02.ejercicio03;
        ejercicioDesc = Dia02.desc03;
        ejercicioGif = Dia02.gif03;
        ejercicioVideo = Dia02.video03;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source; animation is controlled separately by the lifecycle methods
        // and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Obtenemos el logo
        ImageView imageView = view.findViewById(R.id.ejer3);
        // Asignamos el nuevo ícono al logo
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer3 indicator with the red tint and the exercise icon.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Arreglamos el tamaño
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Sets the height in raw pixels on the params object already attached to the view.
        params.height = 100;

        // Snapshots captured by the info listener for the DetailActCls extras.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detenemos el GIF y la cuenta atrás
                gifImageView.stopAnimation();
                // Pauses the countdown before opening the details; returning restarts only the
                // GIF, not the timer.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        // Obtener preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds as a string from Dia02; parsing fails with an exception if it is not an integer.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar appear to drain from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Needs the fragment's Context, which is available during onCreateView.
        ttsManager.init(getContext());

        // Convertir duración a milisegundos
        long millisInFuture = duration * 1000;

        // Configurar botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer cancels itself on its next tick, keeping the last saved timeRemaining
                // for continue.
                isPaused = true;
                // Speech is on by default; only a stored false for "voz" silences it.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Configurar boton de anterior
        ImageView firstView = view.findViewById(R.id.left);
        firstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels instead of writing to views
                // after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // The previous button returns to M2 and announces the exercise before this pause.
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        // Configurar boton de siguiente
        ImageView nextView = view.findViewById(R.id.right);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the pause and loads M3 after naming the upcoming exercise.
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        // Configurar botón de continuar
        ImageView continuarView = view.findViewById(R.id.continuar);
        continuarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                // The new timer only updates views while both flags are false.
                isPaused = false;
                isCanceled = false;
                // Crear y empezar nueva cuenta atrás
                new CountDownTimer(timeRemaining, 100) {
                    // Resumes from timeRemaining and recomputes text and progress on each tick,
                    // just like the first timer.
                    public void onTick(long millisUntilFinished) {
                        if (!(isPaused || isCanceled)) {
                            // Actualizar el texto del textView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 20 the divisor is 200, so 20000 ms left gives
                            // 100 and 4000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            this.cancel();
                        }
                    }

                    // After a resumed countdown, no whistle or speech plays and the bar is not
                    // zeroed before M3 loads.
                    public void onFinish() {
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view exists; for example, a timePause of 15 gives 15000
        // ms.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!(isPaused || isCanceled)) {
                    // Actualizar el texto del textView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Self-cancelling here is the only way the pause button stops a timer, so a
                    // stop lands on the tick after the click.
                    this.cancel();
                }
            }

            // Plays the whistle if "pito" is set, speaks the exercise name if "voz" is set, clears
            // the bar and shows M3.
            public void onFinish() {
                // Cuando el CountDownTimer haya terminado, reproducir el sonido del pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Poner la barra de progreso a cero.
                progressBar.setProgress(0);
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; the countdown needs the
        // continue button.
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
        gifImageView.stopAnimation();
        // Going into the background pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, because getActivity() is dereferenced directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Without a back-stack entry, Back leaves this screen instead of returning to it.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
