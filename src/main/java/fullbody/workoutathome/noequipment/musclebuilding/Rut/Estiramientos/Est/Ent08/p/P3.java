/*
 * Runs the get-ready pause in front of the third exercise of this routine, filling the title, GIF
 * and detail extras from the 03 fields of WEnt08 and counting down WEnt08.timePause seconds. Each
 * countdown timer checks the shared isPaused and isCanceled flags on every tick and cancels itself
 * once either is true, storing the time left in timeRemaining while it runs. The continue button
 * clears the flags and starts a new timer from that stored value. Finishing the pause or pressing
 * the right arrow loads M3, and the left arrow returns to M2, all through loadFragment replacing
 * the content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name holds exercise 2, used only for the announcement when going back; the other
     * four fields describe exercise 3.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * No timer is cancelled from outside; raising either flag makes every running timer cancel
     * itself at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; until the first tick it is 0,
     * and the continue button starts its timer from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout para este fragmento
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 2's name, spoken by the left arrow before M2 is reloaded.
        ejercicio0Name = WEnt08.ejercicio02;

        // The title, GIF, description and video shown during this pause are those of exercise 3.
        ejercicioName = WEnt08.ejercicio03;
        ejercicioDesc = WEnt08.desc03;
        ejercicioGif = WEnt08.gif03;
        ejercicioVideo = WEnt08.video03;

        TextView textTitulo = root.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide puts the GIF into the view; starting and stopping the animation is handled
        // separately through gifImageView.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marcar el ejercicio actual
        ImageView imageI = root.findViewById(R.id.ejer3);
        // Highlights the third position of the exercise strip (ejer3) with a tinted icon, setting
        // its height to 100 pixels before layout.
        imageI.setImageResource(R.drawable.ic_ejercicios);
        imageI.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageI.getLayoutParams().height = 100;

        // Effectively final locals so the anonymous info listener can capture the current values.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout elementosIn = root.findViewById(R.id.info);
        elementosIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details pauses the countdown; back on this screen, onStart restarts
                // only the GIF, and the timer waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail activity reads the exercise from the extras "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // MENSAJE PAUSA
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // DURACION DE LA PAUSA
        duration = Integer.parseInt(WEnt08.timePause);

        // PROGRESSBAR
        progressBar = root.findViewById(R.id.progressBar);
        // Turned half around, so the filled part recedes from the opposite end as progress drops.
        progressBar.setRotation(180);

        // TEXTO CONTADOR
        textView = root.findViewById(R.id.timer);

        // A fresh TTSManager is built and initialised on each view creation; every voice prompt on
        // this screen goes through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // CONTADOR
        long timeInMill = duration * 1000;

        // The pause button stops the GIF and raises isPaused; the active timer cancels itself on
        // its next tick, and timeRemaining keeps its last value.
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // VOZ PAUSA
                boolean voz = sharedPref.getBoolean("voz", true);
                // Announcements happen only when the "voz" preference is true, its default.
                if (voz) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags ensures the running timer cancels itself at its next tick
                // after this fragment is replaced.
                isPaused = true; // Marcar el contador como en pausa
                isCanceled = true; // Marcar el contador como cancelado
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Going back reads exercise 2's name aloud and reloads M2.
                    String textToRead = ejercicio0Name;
                    ttsManager.initQueue(textToRead);
                }
                // Volver al fragment del ejercicio anterior
                loadFragment(new M2());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward reads exercise 3's name and opens M3 immediately, with no
                // whistle.
                isPaused = true; // Marcar el contador como en pausa
                isCanceled = true; // Marcar el contador como cancelado
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }
                // Cambiar al siguiente fragment timer
                loadFragment(new M3());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VOZ WEITER
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // reanudar el Gif
                gifImageView.startAnimation();

                // CONTADOR
                // Configurar el contador con el tiempo restante
                isPaused = false;
                // Both flags have to be false before start, or this timer's first tick would
                // cancel it.
                isCanceled = false;
                // Continues from where the count stopped: with 4,600 ms stored, the new timer runs
                // 4,600 ms, and the bar is still measured against the full pause.
                long timeRemainingMillis = timeRemaining;
                new CountDownTimer(timeRemainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full pause still left. With duration 20, duration *
                            // 10 is 200, so 4,600 ms left gives 23, and the long division drops
                            // any remainder.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        } else {
                            this.cancel(); // Cancelar el contador si está en pausa o cancelado
                        }
                    }

                    // On completion this timer only loads M3; the whistle, the announcement and
                    // the progress reset happen only in the first timer.
                    @Override
                    public void onFinish() {
                        // Cargar el siguiente ejercicio al finalizar el contador
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Started immediately in onCreateView, with a 100 ms tick interval and a length of the
        // pause in seconds times 1000. duration comes from Integer.parseInt, which throws
        // NumberFormatException on a non-integer WEnt08.timePause. The label shows seconds left
        // rounded down, so 4,600 ms shows 4.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMill, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int actualProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(actualProgress);
                    // This assignment is skipped once a flag is raised, so timeRemaining reflects
                    // the last tick before the pause.
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    this.cancel(); // Cancelar el contador si está en pausa o cancelado
                }
            }

            @Override
            public void onFinish() {
                // PITO
                boolean pito = sharedPref.getBoolean("pito", true);
                // The whistle sounds unless the "pito" preference is false; it defaults to true.
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                // VOZ NOMBRE EJ
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Announces exercise 3 just before M3 is loaded.
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }
                // FIN
                progressBar.setProgress(0);
                // Cambiar al siguiente fragment
                loadFragment(new M3());
            }
        };
        countDownTimer.start();

        // Devolver la vista inflada para este fragmento
        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every return to the foreground, but isPaused is left unchanged, so a
        // paused countdown stays paused.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background raises isPaused, so the running timer ends itself at its next
        // tick instead of continuing unseen.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the one given. It needs a non-null getActivity(), so
     * it only works while the fragment is attached, and commit() queues the change rather than
     * applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
