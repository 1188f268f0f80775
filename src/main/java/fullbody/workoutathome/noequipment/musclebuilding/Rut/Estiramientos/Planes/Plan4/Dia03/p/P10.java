/*
 * Shows the countdown screen that runs before the Dia03 entry numbered 10, using the name,
 * description, GIF and video read from static fields of Dia03, and highlights that entry's icon in
 * the row of icons. It counts down Dia03.timePause seconds and then replaces itself with M10. The
 * click listeners and the two timers share the isPaused, isCanceled and timeRemaining fields.
 * Pausing, opening the details or navigating sets a flag, the running timer sees it on its next
 * tick and cancels itself, and the continue button starts a new timer from the last recorded
 * timeRemaining. Spoken cues and the whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.exercise.M9;

public class P10 extends Fragment {

    /**
     * Copied from Dia03 in onCreateView; ejercicio0Name holds the previous entry's name, which is
     * spoken when the user steps back to M9.
     */
    String ejercicioGif, ejercicioVideo, ejercicioName, ejercicio0Name, ejercicioDesc;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Dia03.timePause; it sets both the total countdown and
     * the divisor of the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the navigation buttons and onPause, and cleared only by the continue
     * button; whichever timer is running checks it on every tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not paused. The continue button's timer starts
     * from this value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Recuperar ejercicio
        ejercicio0Name = Dia03.ejercicio09;
        ejercicioName = Dia03.ejercicio10;
        ejercicioDesc = Dia03.desc10;
        ejercicioGif = Dia03.gif10;
        ejercicioVideo = Dia03.video10;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        ///GifImageView
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide only loads ejercicioGif into the view; the animation is started and stopped
        // separately by onStart, onStop and the listeners.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Marcar el ejercicio actual
        ImageView ejerciciov = v.findViewById(R.id.ejer10);
        ejerciciov.setImageResource(R.drawable.ic_ejercicios);
        ejerciciov.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout-param heights are in pixels, so this enlarges the current entry's marker to 100
        // px whatever the screen density.
        ejerciciov.getLayoutParams().height = 100;

        //Descripcion
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and flags a pause so the countdown halts while the details
                // activity is shown; after returning it waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i  = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v1);

                startActivity(i);
            }
        });

        //Pausa - Fragment
        TextView text = v.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // Recuperar información necesaria
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, which
        // aborts view creation.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = v.findViewById(R.id.progressBar);

        // Turned 180 degrees so the falling progress value is drawn from the other end of the bar.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // Inicializar el SDK TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "15" gives 15000 ms.
        long totalMillis = duration*1000;

        //Pausa
        ImageView continuar1 = v.findViewById(R.id.pausa);
        continuar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Only raises the flag; the timer cancels on its next tick and keeps the
                // timeRemaining from its last tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Anterior Exercicio
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop this fragment's timer before the fragment is replaced, so it
                // does not keep ticking against a view that is being removed.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous entry's name, matching the M9 screen loaded next.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M9());
            }
        });

        //Saltar al siguiente Ejercicio
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skips the rest of the pause and goes straight to M10 without the whistle.
                loadFragment(new M10());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining rather than totalMillis; paused at 7400 ms left, the
                // new timer counts down 7400 ms. Its onFinish goes to M10 without the whistle or
                // announcement that the first timer gives.
                CountDownTimer timer1 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division drops the fraction, so 4900 ms left shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 gives a divisor of 200, so 20000 ms left gives
                            // 100 and 5000 ms gives 25. The value runs from 100 down to 0 for any
                            // duration.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };
                timer1.start();
            }
        });

        // The first countdown starts as soon as the view is built, with 100 as the tick argument,
        // so a pause takes effect within one tick.
        CountDownTimer timer = new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Sonar pito si la opcion esta activada
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Anunciar el ejercicio si la opcion esta activada
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Cleared because the last tick can leave a small nonzero value on the bar.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }

        };
        timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, for example on return from
        // the details screen; the countdown stays stopped until continue is pressed.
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
        // Pausar la animación y establecer la bandera de pausa, que detiene la cuenta atrás
        gifImageView.stopAnimation();
        // onStart restarts only the animation, not a timer, so after the fragment returns the
        // countdown resumes only through the continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main; it is called by the navigation buttons and by both
     * timers' onFinish, and needs the fragment to be attached so that getActivity() returns an
     * activity.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
