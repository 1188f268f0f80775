/*
 * Runs the timed rest before one exercise of the Dia08 routine, showing that exercise's title and
 * animation, counting down Dia08.timePause seconds and then replacing itself with the M6 screen.
 * onCreateView copies the exercise data from static fields of Dia08, wires the buttons and starts
 * a countdown that ticks every 100 ms. The shared flags isPaused and isCanceled are read on every
 * tick, so pausing or navigating never stops a timer from outside; the next tick calls cancel()
 * instead. timeRemaining keeps the last shown value so the continue button can start a fresh timer
 * from where the old one stopped. The whistle and speech depend on the "pito" and "voz"
 * preferences, both on by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    /**
     * ejercicio0Name is the name spoken when going back to M5; the other four describe the
     * exercise after this rest and are passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Every running timer checks both flags in onTick; either one being true makes that timer
     * cancel itself on its next tick, at most about 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio05;
        ejercicioName = Dia08.ejercicio06;
        ejercicioDesc = Dia08.desc06;
        ejercicioGif = Dia08.gif06;
        ejercicioVideo = Dia08.video06;

        TextView setTitulo = rootView.findViewById(R.id.titulo);
        setTitulo.setText(this.ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(P6.this).load(ejercicioGif).into(gifImageView);

        ImageView wheater = rootView.findViewById(R.id.ejer6);
        wheater.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's own shape red; the height of 100 set below is in pixels.
        wheater.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        wheater.getLayoutParams().height = 100;

        // Final copies captured by the click listener, so the values passed to the detail screen
        // are fixed when the view is created.
        final String title = this.ejercicioName;
        final String description = this.ejercicioDesc;
        final String gif = this.ejercicioGif;
        final String video = this.ejercicioVideo;
        LinearLayout getClase = rootView.findViewById(R.id.info);
        getClase.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and only the continue button
                // resumes it.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, so
        // onCreateView would fail before returning any view.
        duration = Integer.parseInt(Dia08.timePause); // Duración en segundos
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long timerPause = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This only raises the flag; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at the last value shown.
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
                // isCanceled is set as well as isPaused so the countdown stops updating the views
                // of a fragment that is being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }
                M5 nextFragment = new M5();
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
                M6 nextFragment = new M6();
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
                // Both flags are cleared before the new timer starts so its first ticks are not
                // cancelled straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved timeRemaining instead of the full duration; with 12400 ms
                // saved, the display restarts at 12.
                long timeLeft = timeRemaining;
                new CountDownTimer(timeLeft, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps the remaining time onto a 0 to 100 scale: with duration 30,
                            // 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one moves on to M6 without the whistle
                    // or the spoken name.
                    public void onFinish() {
                        M6 nextFragment = new M6();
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

            // Plays the whistle and speaks the next exercise name if each is enabled, empties the
            // bar, then hands over to M6.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                progressBar.setProgress(0);
                M6 nextFragment = new M6();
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
        // Restarts only the animation; the countdown stays paused until continue is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag, so the timer
        // cancels itself on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, because getActivity() is dereferenced; the new
        // fragment replaces whatever is in content_main and is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
