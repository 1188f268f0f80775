/*
 * Runs the countdown rest screen for one exercise. onCreateView reads the exercise's name,
 * description, GIF and video from the 04 fields of M03Act, shows the title and GIF, and starts a
 * countdown of M03Act.timePause seconds that then swaps this fragment for M4. The pause, info,
 * left and right buttons and onPause set isPaused (left and right also set isCanceled), and every
 * timer polls these flags on each tick to cancel itself. timeRemaining keeps the last remaining
 * milliseconds so the play button can start a fresh timer from there. All fragment swaps go
 * through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds M03Act.ejercicio03, which the left button speaks; the other four
     * describe the exercise shown here and are filled from the 04 fields.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,  ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from M03Act.timePause; the tick handlers divide by duration
     * * 10 to turn remaining milliseconds into a percentage of this total.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These flags do not stop a timer directly: a running timer keeps going until its next onTick
     * sees one of them set and calls cancel().
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick; the play button starts its new timer
     * from this value, so it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;


    public P4() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from M03Act's static fields when the view is created, so they must already be
        // set there; later changes to M03Act are not picked up by this view.
        ejercicio0Name= M03Act.ejercicio03;
        ejercicioName = M03Act.ejercicio04;
        ejercicioDesc = M03Act.desc04;
        ejercicioGif = M03Act.gif04;
        ejercicioVideo = M03Act.video04;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView ejer4 = rootView.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams mParams = ejer4.getLayoutParams();
        // Writes a height of 100 pixels into the view's existing LayoutParams object.
        mParams.height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing resumes it on return
                // except the play button.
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
        // Set up once here; each voice cue below queues text through initQueue, and each is gated
        // by the "voz" preference, which defaults to true when unset.
        ttsManager.init(getContext());

        // Initial timer length in milliseconds: a timePause of "10" gives duration 10 and 10000
        // ms.
        long duracion = duration * 1000;


        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        // Agregar un OnClickListener al botón
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();


                // Establece que el temporizador está en pausa
                isPaused = true;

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
                // Setting both flags makes the running timer cancel itself on its next tick before
                // this listener moves to M3.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The left button announces the ejercicio03 name it is heading back to, not
                    // the current exercise.
                    String speak = ejercicio0Name;
                    ttsManager.initQueue(speak);
                }

                M3 anteriorFragment = new M3();
                loadFragment(anteriorFragment);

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
                    // Announces the current exercise name before skipping ahead to M4, as the main
                    // timer's onFinish does.
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }

                M4 nextFragment4 = new M4();
                loadFragment(nextFragment4);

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

                // Each press builds a new timer from timeRemaining with the same 100 ms interval.
                // The flags are cleared just above so that its first tick does not cancel it
                // straight away.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Uses the full duration, not the resumed length, so the bar continues
                            // from where it stopped: with duration 10 and 4300 ms left, 4300 / 100
                            // = 43.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante del tiempo total
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Respaldar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer goes to M4 without the whistle, the voice cue or the
                        // progress reset that the main timer's onFinish performs.
                        M4 nextFragment4 = new M4();
                        loadFragment(nextFragment4);
                    }
                }.start();
            }
        });

        // Main countdown over the whole pause, ticking every 100 ms; it is started once at the end
        // of onCreateView.
        CountDownTimer cuentaRegresiva = new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();

                } else {

                    // The shown seconds are truncated: 9999 ms left displays 9, and the last
                    // second displays 0.
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante del tiempo total
                    progressBar.setProgress(progress);

                    // Only unpaused ticks store the value, so after a pause timeRemaining holds
                    // the time from the last tick before the pause.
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

                M4 nextFragment4 = new M4();
                loadFragment(nextFragment4);

            }
        };

        cuentaRegresiva.start();


        return rootView;
    }
    @Override
    public void onStart() {
        // Only the GIF animation restarts here; the countdown stays stopped until the play button
        // creates a new timer.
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
        // Marking the timer paused makes any running countdown cancel itself on its next tick once
        // the fragment leaves the foreground.
        super.onPause();

        // Detener la animación cuando el fragmento ya no es visible para el usuario
        gifImageView.stopAnimation();

        // Establece que el temporizador está en pausa
        isPaused = true;
    }

    /**
     * Replaces the content of the host activity's content_main container with the given fragment
     * and commits. It calls getActivity(), so it needs the fragment attached when the listeners or
     * timer callbacks call it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
