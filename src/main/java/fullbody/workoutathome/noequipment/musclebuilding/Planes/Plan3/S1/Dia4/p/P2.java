/*
 * Runs a rest countdown before an upcoming exercise. onCreateView copies the upcoming exercise's
 * name, description, GIF and video, the previous exercise's name and the pause length from
 * Dia04ActTime's static fields, fills the pause layout and starts a timer right away. The timers
 * and the button listeners share isPaused, isCanceled and timeRemaining. Each tick either records
 * the time left or, once a flag is set, cancels its own timer. Continue clears the flags and
 * starts a new timer from the saved time. Fragment changes go through loadFragment, spoken cues
 * follow the "voz" preference and the whistle follows "pito", both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.exercise.NextExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before the second exercise of this day. It counts down the pause, then
 * replaces itself with NextExerciseFragment. Back goes to M1 and next goes to NextExerciseFragment.
 */
public class P2 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back. The other four
     * describe the upcoming exercise and are reloaded from Dia04ActTime on each onCreateView.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Pause length in whole seconds. It sets the timer length and is also the base of the progress
     * divisor, so the bar scales to any pause length.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Stop flags read by every tick. isPaused is set by pause, by the info panel and by onPause,
     * isCanceled only by back and next, and continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick that passed the flag check. continuar restarts from
     * it, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView; // Usar GifImageView

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        ejercicio0Name = Dia04ActTime.ejercicio01;
        ejercicioName = Dia04ActTime.ejercicio02;
        ejercicioDesc = Dia04ActTime.desc02;
        ejercicioGif = Dia04ActTime.gif02;
        ejercicioVideo = Dia04ActTime.video02;

        TextView txt = (TextView) view.findViewById(R.id.titulo);
        txt.setText(ejercicioName);

        // Inicializa el GifImageView y carga el GIF con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the ejercicioGif string. Its animation is then started and
        // stopped by onStart, onStop, onPause and the pause, info and continue listeners.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicios = (ImageView) view.findViewById(R.id.ejer2);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        int colorBackground = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN keeps the icon's shape from its alpha and paints it entirely in color_rojo_dark.
        ejercicios.setColorFilter(colorBackground, PorterDuff.Mode.SRC_IN);
        // The height of 100 is in raw pixels and is written into the existing layout params before
        // the first layout pass.
        ejercicios.getLayoutParams().height = 100;
        // These finals fix the values at view creation for the anonymous listener, which sends
        // them to DetailActCls under the keys titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout actividades = (LinearLayout) view.findViewById(R.id.info);
        actividades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details sets isPaused, so the countdown stops at its next tick and
                // stays stopped after returning until continuar is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtén el valor del SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia04ActTime.timePause;

        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer, so it must hold whole seconds such as "30".
        duration = Integer.parseInt(timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised before any listener or timer can hand text to ttsManager.
        ttsManager.init(getContext());

        // Duración del temporizador en milisegundos
        long durationMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only isPaused is set. The running timer cancels itself on its next tick, and
                // timeRemaining keeps the last recorded value for continuar.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String snPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPausa);
                }
            }
        });

        ImageView back = (ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well, so the running timer's next tick cancels it instead
                // of counting on behind M1.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise, matching the M1 screen that is
                    // loaded next.
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                loadFragment(new M1());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Skipping the rest announces the upcoming exercise and replaces this screen at
                // once.
                loadFragment(new NextExerciseFragment());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer exists, so its first tick passes the
                // check and starts updating the text, bar and timeRemaining.
                isPaused = false;
                isCanceled = false;

                long newTime = timeRemaining; // Restaura el tiempo restante
                // Counts from the saved remaining time. Its onFinish only moves on to NextExerciseFragment, with no
                // whistle, voice or progress reset.
                CountDownTimer timer = new CountDownTimer(newTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el CountDownTimer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The divisor still uses the full pause length, so a resumed timer
                            // continues the bar from where it stopped rather than refilling it.
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante en la variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el fragmento está en pausa o cancelado, cancela el CountDownTimer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Carga el siguiente fragmento sin retraso
                        loadFragment(new NextExerciseFragment());
                    }
                };
                timer.start();
            }
        });

        // Starts in onCreateView with duration times 1000 milliseconds, for example 30 seconds
        // gives 30000, and ticks every 100 ms.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked only here, so a pause or exit takes effect at the next
                // tick. The label truncates to whole seconds, for example 29999 ms shows "29".
                if (!isPaused && !isCanceled) {
                    // Actualiza el CountDownTimer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 30 the divisor is 300, so 30000 ms left gives 100, 15000 gives
                    // 50 and 299 gives 0. The bar shows the remaining share of the pause in
                    // percent.
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante en la variable
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el fragmento está en pausa o cancelado, cancela el CountDownTimer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // At the end the whistle plays unless "pito" is off, then the upcoming exercise's
                // name is spoken unless "voz" is off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Actualiza la barra de progreso una vez que el temporizador haya terminado
                progressBar.setProgress(0);

                // Carga el siguiente fragmento sin retraso
                loadFragment(new NextExerciseFragment());
            }
        };

        // Runs while the view is being returned, so the countdown begins as soon as the screen is
        // created.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible. isPaused is not cleared here, so
        // the countdown still waits for continuar.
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
        // Going to the background, including while DetailActCls is open, pauses the countdown
        // through the shared flag. Only continuar resumes it.
        isPaused = true;
    }

    // Method to load a new fragment
   public void loadFragment(Fragment fragment) {
        // Uses the hosting activity's support FragmentManager, so it needs the fragment to be
        // attached when getActivity() is called.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplaza el contenido principal con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replacement is not added to the back stack, and commit schedules the transaction to
        // run later rather than at once.
        fragmentTransaction.commit();
    }

}
