/*
 * Shows the pause countdown for the exercise described by M03Act's 05 fields. It displays that
 * exercise's title and GIF and runs a timer of M03Act.timePause seconds whose onFinish replaces
 * this fragment with M5. The left button goes to M4 and the right button skips to M5. Every timer,
 * main or resumed, checks isPaused and isCanceled on each tick and cancels itself when either is
 * set. While running, a timer writes its remaining time into timeRemaining, which the play button
 * uses as the start value of a new timer. Voice cues depend on the "voz" preference and the
 * whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is filled from M03Act.ejercicio04 and spoken by the left button; the rest
     * come from the 05 fields for the exercise on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,  ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of pause. It sets the initial timer length and is the divisor base for the
     * percentage shown on the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These flags are polled by onTick rather than stopping a timer at once, so a timer ends only
     * on the tick after one of them is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 if play is pressed before any tick
     * has stored a value.
     */
    private long timeRemaining = 0;


    public P5() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once from the static fields in M03Act, which must hold the values for this
        // routine before the view is inflated.
        ejercicio0Name= M03Act.ejercicio04;
        ejercicioName = M03Act.ejercicio05;
        ejercicioDesc = M03Act.desc05;
        ejercicioGif = M03Act.gif05;
        ejercicioVideo = M03Act.video05;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView ejer5 = rootView.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams mParams = ejer5.getLayoutParams();
        // Sets 100 pixels as the height in ejer5's current LayoutParams instance.
        mParams.height = 100;

        // Final locals for capture by the anonymous info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The info screen pauses the countdown; returning from it restarts only the GIF,
                // through onStart.
                isPaused = true;


                Intent ActClase = null;
                ActClase = new Intent(getContext(), DetailActCls.class);

                ActClase.putExtra("titulo", titu);
                ActClase.putExtra("desc", des);
                ActClase.putExtra("gif", g);
                ActClase.putExtra("video", v);


                startActivity(ActClase);

            }
        });

        final TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas de la Aplicación General
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el valor del timePause y convertirlo en un número
        duration = Integer.parseInt(M03Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rota la ProgressBar 180 grados
        textView = rootView.findViewById(R.id.timer);

        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        // One TTS instance serves every voice cue in this fragment; each cue queues its text with
        // initQueue.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the main timer: a timePause of "15" gives 15000.
        long duracion = duration * 1000;


        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        // Agregar un OnClickListener al botón
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();


                // Establece que el temporizador está en pausa
                isPaused = true;

                // The cue is spoken only when the "voz" preference is true, which is also its
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador actual
                isPaused = true;
                // Both flags are set so the current timer cancels on its next tick while this
                // listener switches to M4.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the ejercicio04 name, matching the M4 fragment loaded next.
                    String speak = ejercicio0Name;
                    ttsManager.initQueue(speak);
                }

                M4 nextFragment = new M4();
                loadFragment(nextFragment);

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador actual
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the current exercise before jumping to M5, the same cue the main
                    // timer gives when it finishes.
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }

                M5 nextFragment5 = new M5();
                loadFragment(nextFragment5);

            }
        });

        ImageView btnPlay =rootView.findViewById(R.id.continuar);
        // Agregar un OnClickListener al botón
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
                gifImageView.startAnimation();

                // Establece que el temporizador no está en pausa ni cancelado
                isPaused = false;
                isCanceled = false;

                // Each press creates and starts a new timer from timeRemaining. The flags are
                // reset just above, so that timer's ticks are not cancelled at once.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // The divisor uses the full pause length, so a resumed timer keeps the
                            // bar in step: with duration 15 and 6000 ms left, 6000 / 150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante del tiempo total
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Respaldar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On finishing, this resumed timer only loads M5. It skips the whistle,
                        // the voice cue and the progress reset of the main timer.
                        M5 nextFragment5 = new M5();
                        loadFragment(nextFragment5);
                    }
                }.start();
            }
        });

        // Countdown over the full pause at 100 ms ticks, started once when onCreateView ends.
        CountDownTimer cuentaRegresiva = new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();

                } else {

                    // Integer division truncates, so 14999 ms left shows 14 and the final second
                    // shows 0.
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante del tiempo total
                    progressBar.setProgress(progress);

                    // Only unpaused ticks update this value, so a pause freezes it at the last
                    // value shown.
                    timeRemaining = millisUntilFinished; // Respaldar el tiempo restante
                }
            }

            public void onFinish() {

                // Comprobar si el sonido debe ser reproducido
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }

                progressBar.setProgress(0); // Resetear la barra de progreso

                M5 nextFragment5 = new M5();
                loadFragment(nextFragment5);

            }
        };

        cuentaRegresiva.start();


        return rootView;
    }
    @Override
    public void onStart() {
        // Restarts the GIF whenever the fragment becomes visible; the countdown is not restarted
        // here.
        super.onStart();
        // Iniciar la animación cuando el fragmento es visible para el usuario
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento ya no es visible para el usuario
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Sets isPaused as the fragment leaves the foreground, so the running timer cancels on its
        // next tick and the play button is needed to continue.
        super.onPause();

        // Detener la animación cuando el fragmento ya no es visible para el usuario
        gifImageView.stopAnimation();

        // Establece que el temporizador está en pausa
        isPaused = true;
    }

    /**
     * Swaps the fragment held in content_main for the given one and commits. Because it calls
     * getActivity(), it needs the fragment to still be attached when a listener or timer calls it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
