/*
 * Shows the rest countdown between the first and second exercises of the PainEnt06 routine. It
 * previews the second exercise's title and GIF, then swaps the main content area to M2.
 * onCreateView fills the screen from static PainEnt06 fields, wires the buttons and starts a
 * countdown of PainEnt06.timePause seconds that ticks every 100 ms. The click handlers, lifecycle
 * callbacks and timers share the isPaused and isCanceled flags, which stop a running timer at its
 * next tick. timeRemaining keeps the last tick's value so Continuar can start a fresh timer from
 * there. Back, skip and the end of either timer all leave through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.exercises.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M2;

/**
 * Rest screen shown before the second exercise of PainEnt06: counts down PainEnt06.timePause
 * seconds, then replaces itself with M2 in R.id.content_main.
 */
public class ExercisePauseFragment2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause and cancel are never sent to a timer directly; each tick reads these flags and cancels
     * itself when either one is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick. It is 0 until the first tick and is the
     * starting length of the timer that Continuar creates.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the first exercise's name, spoken when going back; the fields below
     * describe the second exercise shown on this screen.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioVideo, ejercicioDesc, ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Set data
        ejercicio0Name = PainEnt06.ejercicio01;
        ejercicioName = PainEnt06.ejercicio02;
        ejercicioDesc = PainEnt06.desc02;
        ejercicioGif = PainEnt06.gif02;
        ejercicioVideo = PainEnt06.video02;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the icon with id ejer2, matching exercise 02, in the dark red color.
        ImageView iconoContenido = view.findViewById(R.id.ejer2);
        iconoContenido.setImageResource(R.drawable.ic_ejercicios); // Establecer el icono deseado
        iconoContenido.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = iconoContenido.getLayoutParams();
        // The height is in pixels and is set on the existing params object while the view is still
        // being built, before it is laid out.
        layoutParams.height = 100; // Altura fija del ícono

        String titu,des, g, v;
        // These locals are copies for the info handler, taken when the view is created.
        titu = ejercicioName; des = ejercicioDesc; g = ejercicioGif; v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen stops the countdown at its next tick. After returning
                // it stays stopped until Continuar is pressed, because onStart only restarts the
                // GIF.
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

        TextView texto= view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration =Integer.parseInt(PainEnt06.timePause); //duration in sec
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invertir horizontalmente
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds, so 20 s gives 20000. The product is computed in int
        // and then widened to long.
        long totalTimeInMillis = duration* 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set isPaused to true when "Pausa" is clicked
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference gates every spoken cue and counts as on when it was never
                // set.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of counting on after M1 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                // Going back lands on M1, the first exercise, after announcing its name.
                loadFragment(new M1());
            }
        });

        ImageView skipButton = view.findViewById(R.id.right);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ends the rest early and goes straight to M2, announcing the second
                // exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manejar el clic en "Continuar"
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; the old timer already
                // cancelled itself when it saw them set.
                isPaused = false; // Reanuda el temporizador
                isCanceled =false;
                // Reiniciar el CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si está pausado
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, no whistle or voice cue plays here
                        // before M2 loads.
                        loadFragment(new M2()); // Cambiar al siguiente fragmento
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if it's paused
                } else {
                    // Integer division truncates, so 14999 ms left shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Gives the percent of the rest still left. With a 20 s pause and 15000 ms
                    // left: 15000 / (20 * 10) = 75.
                    int progressValue = (int) (millisUntilFinished / (duration * 10)); // Calcula el valor del progreso

                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Perform actions when the countdown is finished
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle is gated by the "pito" preference, which defaults to on.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Empties the bar in case the last tick left it above zero.
                progressBar.setProgress(0); // Establece el progreso a 0
                loadFragment(new M2());

            }
        }.start();

        return view;
    }

    //start animation of gif onStart and stop it onStop / onPause
    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, but the countdown does
        // not.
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
        // Leaving the screen pauses the countdown, which stays paused until Continuar is tapped.
        isPaused = true;

    }

    /**
     * Replaces whatever occupies R.id.content_main without adding the transaction to the back
     * stack. commit() is applied asynchronously on the main thread.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
