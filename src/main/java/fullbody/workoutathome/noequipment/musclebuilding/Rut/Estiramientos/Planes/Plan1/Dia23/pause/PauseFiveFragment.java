/*
 * Runs the rest countdown that comes before exercise 5 of Dia23. onCreateView fills the screen
 * from Dia23's static exercise-5 fields, wires the buttons, and starts a CountDownTimer that
 * updates a seconds label and a progress bar on each tick. The timers and click listeners share
 * isPaused, isCanceled and timeRemaining: setting either flag makes a running timer cancel itself
 * on its next tick, and timeRemaining keeps the last ticked value so continuar can start a new
 * timer from there. Every exit goes through loadFragment to M4 or M5, and speech and the whistle
 * each depend on a shared preference that defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M5;

/**
 * Rest screen shown between exercise 4 and exercise 5 of Dia23. It counts down Dia23.timePause
 * seconds and then goes to M5.
 */
public class PauseFiveFragment extends Fragment {
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back. The
     * other four fields describe the upcoming exercise and feed the title, the GIF and the detail
     * screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds, parsed from Dia23.timePause; it sets the timer length and
     * scales the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both navigation arrows and onPause; only continuar
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two navigation arrows, so a timer still running cancels itself instead of
     * reaching onFinish after the screen has already been swapped.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; continuar restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static Dia23 fields are read when the view is created, so they must already hold the
        // day's data by then.
        ejercicio0Name = Dia23.ejercicio04;
        ejercicioName = Dia23.ejercicio05;
        ejercicioDesc = Dia23.desc05;
        ejercicioGif = Dia23.gif05;
        ejercicioVideo = Dia23.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView iv = view.findViewById(R.id.ejer5);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height goes straight into the layout params in pixels, before the view is attached,
        // so the first layout pass already uses 100.
        iv.getLayoutParams().height = 100;

        // The anonymous info listener captures these final local copies to fill the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused halts the countdown at its next tick while
                // DetailActCls is open; only continuar resumes it.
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

        TextView textView2 = view.findViewById(R.id.textPausa);

        textView2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException on non-numeric text; for example, "30" gives 30
        // and a countdownTime of 30000 ms.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // The 180-degree rotation flips the bar, so its fill is drawn from the opposite end as
        // progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);



        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int countdownTime = 1000 * duration;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so announcements play unless it was
                // explicitly turned off.
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView cont2 = view.findViewById(R.id.left);
        cont2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Both flags are raised before the swap so that whichever timer is running cancels
                // itself instead of calling loadFragment again later.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });



        ImageView cont3 = view.findViewById(R.id.right);
        cont3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts from timeRemaining rather than the full duration, so the
                // rest picks up where the last active tick left it.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left to a value from 100 down to 0; for example, with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel(); // Cancela el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one goes to M5 without playing
                        // the whistle or speaking the exercise name.
                        loadFragment(new M5());
                    }
                }.start(); // Asegúrate de iniciar el temporizador

            }
        });


        // This first timer starts as soon as the view is built, with a 100 ms tick interval.
        new CountDownTimer(countdownTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel(); // Cancela el temporizador
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference defaults to true, so the whistle plays unless it was
                // turned off.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();


        return view;
    }

    // Agregar los métodos onStart y onStop para manejar la animación
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, for example after
        // DetailActCls closes, while the countdown stays paused until continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación aquí
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any move out of the foreground halts the countdown at its next tick, because this flag
        // is cleared only by continuar.
        isPaused = true;
    }



    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // Needs the fragment to be attached to an activity; the replace removes whatever is in
        // R.id.content_main (this fragment), and commit schedules the change rather than running
        // it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
