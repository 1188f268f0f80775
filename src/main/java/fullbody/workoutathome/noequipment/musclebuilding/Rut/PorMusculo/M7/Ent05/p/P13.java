/*
 * Runs the rest countdown shown before exercise 13 of the M7_5Activity routine, with exercise 12
 * as the one before it. The view is filled from static fields of M7_5Activity, and a countdown of
 * timePause seconds ticking every 100 ms updates the seconds text, the progress bar and
 * timeRemaining. Pause, info and the host's onPause raise isPaused; back and forward raise both
 * flags. Each timer cancels itself on the first tick that sees a flag. Continue clears the flags
 * and starts a fresh timer from timeRemaining. Finishing or skipping forward loads M13, and going
 * back loads M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;

    /**
     * Name of the preceding exercise (ejercicio12), used only as the spoken cue for the back
     * button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed once in onCreateView and used unchanged by both the
     * first and any resumed timer.
     */
    private int duration;

    private boolean isPaused = false; // indica si el CountDownTimer está pausado
    private boolean isCanceled = false; // indica si el CountDownTimer está cancelado
    private long timeRemaining = 0; // indica el tiempo restante del CountDownTimer
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M7_5Activity.ejercicio12;
        ejercicioName = M7_5Activity.ejercicio13;
        ejercicioDesc = M7_5Activity.desc13;
        ejercicioGif = M7_5Activity.gif13;
        ejercicioVideo = M7_5Activity.video13;

        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights exercise 13's marker with a dark red SRC_IN tint and a height of 100 pixels,
        // set before the view is first laid out.
        ImageView image = view.findViewById(R.id.ejer13);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        // Captured by the info listener; these locals hold the values read in this call.
        String name2 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail activity covering this one also triggers onPause, so the countdown
                // stays stopped on return until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", name2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain decimal integer makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(M7_5Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation reverses the side the bar fills from as progress drops toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Spoken cues go through initQueue, and each is skipped when the "voz" preference is
        // false; it counts as true when unset.
        ttsManager.init(getContext());

        // CÓDIGO DINÁMICO
        long durationMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Only flags and the GIF change here; the timer stops itself on its next tick, leaving
        // timeRemaining at the last value a running tick wrote.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // se pausa el CountDownTimer
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before replacing the fragment makes any running timer take
                // its cancel branch rather than update the views.
                isPaused = true; // se pausa el CountDownTimer
                isCanceled = true; // se cancela el CountDownTimer
                // reproducir texto con TTS

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio1NameCopy = ejercicio0Name;
                    ttsManager.initQueue(ejercicio1NameCopy);
                }

                // Iniciar el fragmento anterior y cerrar el actual

                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward skip: speaks exercise 13's name and loads M13, with no whistle.
                isPaused = true; // se pausa el CountDownTimer
                isCanceled = true; // se cancela el CountDownTimer
                // reproducir texto con TTS

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNameCopy = ejercicioName;
                    ttsManager.initQueue(ejercicioNameCopy);
                }

                // Iniciar el siguiente fragmento y cerrar el actual

                loadFragment(new M13());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming keeps duration unchanged: paused at 9000 ms of a 20 s rest, the new
                // timer starts at 9000 ms and the first tick shows 9 and progress 9000 / 200 = 45.
                if (sharedPref.getBoolean("voz", true)) {
                    String contText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contText);
                }

                // continuar el gif
                gifImageView.startAnimation();

                // Cleared first, since a tick that sees either flag cancels the timer that raised
                // it.
                isPaused = false;
                isCanceled = false;

                // obtener el tiempo restante del CountDownTimer anterior
                long timerDuration = timeRemaining;

                // crear un nuevo CountDownTimer con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is milliseconds left over duration * 10, which maps a full
                            // rest to 100 and the end to 0; the seconds text is millis / 1000
                            // rounded down.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // pausar el CountDownTimer
                            this.cancel();
                        }
                    }

                    // The resumed timer goes straight to M13 on finishing, without the whistle,
                    // voice cue or progress reset of the first timer.
                    @Override
                    public void onFinish() {
                        // Iniciar el siguiente fragmento y cerrar el actual

                        loadFragment(new M13());
                    }
                };

                // iniciar el nuevo CountDownTimer
                timer.start();
            }
        });

        // CÓDIGO PRINCIPAL
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // pausar el CountDownTimer
                    this.cancel();
                }
            }

            public void onFinish() {
                // The whistle depends on "pito" (default true); the voice cue then names exercise
                // 13 and the bar is set to 0 before the swap.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNameCopy = ejercicioName;
                    ttsManager.initQueue(ejercicioNameCopy);
                }
                progressBar.setProgress(0);

                // Iniciar el siguiente fragmento y cerrar el actual

                loadFragment(new M13());
            }
        };
        // The first countdown starts during onCreateView.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the GIF does not clear isPaused, so the timer is not resumed here.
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
        // Leaving the screen or opening details stops the countdown through this flag.
        isPaused = true; // se pausa el CountDownTimer

    }

    /**
     * Swaps the given fragment into content_main and commits; it calls getActivity(), so it needs
     * the fragment to still be attached when a click or a timer finish invokes it.
     */
    public void loadFragment(Fragment fragment) {
        // Instancia del fragmento a cargar (esto reemplazará al fragmento actual en el FrameLayout)
        Fragment fragmentToLoad = fragment;

        // Inicia la transacción de fragmentos utilizando el FragmentManager de la actividad
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplaza el fragmento actual (si lo hay) con el nuevo fragmento
        transaction.replace(R.id.content_main, fragmentToLoad);

        // Realiza la transacción
        transaction.commit();
    }

}
