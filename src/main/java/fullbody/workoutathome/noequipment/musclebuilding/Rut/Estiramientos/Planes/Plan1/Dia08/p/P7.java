/*
 * Shows the pause before the seventh exercise of Dia08, with its title, animation and a countdown
 * of Dia08.timePause seconds, and then swaps itself for the M7 screen. All setup happens in
 * onCreateView, which reads the exercise fields of Dia08, attaches the button listeners and starts
 * the first 100 ms timer. Pausing and navigating only flip isPaused or isCanceled, and each timer
 * tick checks them and cancels itself when either is set. The continue button builds a new timer
 * seeded from timeRemaining, the value stored by the last unpaused tick. Spoken cues and the end
 * whistle follow the "voz" and "pito" preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    /**
     * ejercicio0Name is announced when going back to M6; the remaining four fields describe the
     * upcoming exercise and feed the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Read by every timer's onTick, where a true value in either flag makes that timer call
     * cancel() on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick that ran unpaused; 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio06;
        ejercicioName = Dia08.ejercicio07;
        ejercicioDesc = Dia08.desc07;
        ejercicioGif = Dia08.gif07;
        ejercicioVideo = Dia08.video07;

        TextView setTitulo = rootView.findViewById(R.id.titulo);
        setTitulo.setText(this.ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(P7.this).load(ejercicioGif).into(gifImageView);

        ImageView wheater = rootView.findViewById(R.id.ejer7);
        wheater.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with the red colour; the 100 assigned to
        // height is a pixel value.
        wheater.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        wheater.getLayoutParams().height = 100;

        // These finals are captured by the listener below, so the detail screen receives the
        // values as they were at view creation.
        final String title = this.ejercicioName;
        final String description = this.ejercicioDesc;
        final String gif = this.ejercicioGif;
        final String video = this.ejercicioVideo;
        LinearLayout getClase = rootView.findViewById(R.id.info);
        getClase.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused while the detail screen is open and restarts only
                // through continue.
                isPaused = true;
                Intent ejercicio = new Intent(getContext(), DetailActCls.class);
                ejercicio.putExtra("titulo", title);
                ejercicio.putExtra("desc", description);
                ejercicio.putExtra("gif", gif);
                ejercicio.putExtra("video", video);
                startActivity(ejercicio);
            }
        });

        TextView setPausa = rootView.findViewById(R.id.textPausa);
        setPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException here, before any view is returned.
        duration = Integer.parseInt(Dia08.timePause); // Duración en segundos
        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn mirrors the bar so it empties from the other end as its value falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" becomes 20000 ms.
        long timerPause = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Nothing is stopped directly: the running timer reads the flag on its next tick
                // and cancels, with timeRemaining left at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled too keeps the timer from touching views after this fragment
                // is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }
                M6 nextFragment = new M6();
                loadFragment(nextFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                M7 nextFragment = new M7();
                loadFragment(nextFragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
                // Clearing the flags first matters, since the new timer would otherwise cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved value, not the full pause; with 7800 ms saved, the text
                // shows 7 again.
                long timeLeft = timeRemaining;
                new CountDownTimer(timeLeft, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scales the remaining time to 0 to 100: with duration 20, 20000 ms
                            // gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This finish goes straight to M7, without the whistle or the spoken exercise
                    // name that the first timer gives.
                    public void onFinish() {
                        M7 nextFragment = new M7();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });

        // Crear el CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(timerPause, 100) { // Actualizar cada 100ms
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Actualizar TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            // Whistles and speaks the upcoming exercise name when each preference allows, sets the
            // bar to 0 and moves to M7.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                progressBar.setProgress(0);
                M7 nextFragment = new M7();
                loadFragment(nextFragment);
            }
        };

        // Inicia el contador
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the timer remains paused until continue is pressed.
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
        // The flag makes the running timer cancel on its next tick whenever the fragment leaves
        // the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so the fragment must still be attached; the replacement
        // fills content_main and is not pushed onto the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
