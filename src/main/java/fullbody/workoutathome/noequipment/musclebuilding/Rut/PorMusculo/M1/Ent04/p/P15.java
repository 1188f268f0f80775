/*
 * Runs a rest countdown before the exercise stored as ejercicio15 in M1_4Activity, showing that
 * exercise's title and animated GIF with a link to its details in DetailActCls. onCreateView takes
 * the exercise strings and the pause length in seconds from static fields of M1_4Activity and
 * starts a CountDownTimer ticking every 100 ms, which updates the seconds label, the progress bar
 * and timeRemaining. Pause, info, previous, next and onPause set isPaused or isCanceled, and the
 * next tick then cancels its own timer. Continue clears both flags and starts a new timer from
 * timeRemaining. When a countdown finishes, M15 replaces this fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M15;

public class P15 extends Fragment {

    /**
     * Name of the exercise before this pause, spoken by the previous button; ejercicioName and the
     * other strings describe the exercise that follows.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds; it sets the starting time and the divisor that scales
     * remaining milliseconds to progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by both timers: a tick that finds either flag set cancels its own timer, which is how
     * every control halts the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; continue restarts from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static fields of M1_4Activity are read each time the view is created, so they must
        // already be set.
        ejercicio0Name = M1_4Activity.ejercicio14;
        ejercicioName = M1_4Activity.ejercicio15;

        ejercicioDesc = M1_4Activity.desc15;
        ejercicioGif = M1_4Activity.gif15;
        ejercicioVideo = M1_4Activity.video15;

        // EJERCICIO
        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Utiliza Glide para cargar el GIF desde la URL
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImagen = view.findViewById(R.id.ejer15);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Establecer el tamaño deseado (en píxeles) para la nueva iamgen
        int newSize = 100; // 100 píxeles
        // Obtener los parámetros del ImageView y establecer el nuevo tamaño
        ViewGroup.LayoutParams layoutParams = ejercicioImagen.getLayoutParams();
        // The height changes on the existing params before the first layout pass, so 100 px
        // applies without a separate layout request, and the width keeps its layout value.
        layoutParams.height = newSize;

        // Final copies captured by the info listener, holding the values as of this point.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen halts the animation and, through isPaused, the
                // countdown; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView tituloPausa = view.findViewById(R.id.textPausa);
        tituloPausa.setText(R.string.preparate);

        // SharedPrederences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string, or parseInt throws NumberFormatException and
        // no view is created.
        duration = Integer.parseInt(M1_4Activity.timePause);

        // PROGRESSBAR
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar's shrinking direction is reversed on screen.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Textos a voz
        ttsManager = new TTSManager();
        // Initialized before any listener or timer can queue speech through initQueue.
        ttsManager.init(getContext());

        // TIMER
        long millisInFuture = duration * 1000; // duration in seconds
        // At 100 ms per tick, the label and bar refresh about ten times a second.
        long countDownInterval = 100; // tick every 100 ms

        // PAUSAR
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // The running timer sees this on its next tick, within about 100 ms, and cancels
                // itself, leaving timeRemaining for continue.
                isPaused = true;

                // Voice prompts stay on unless the "voz" preference was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });


        // ANTERIOR EJERCICIO
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the current timer at its next tick, so it cannot later finish
                // and load another fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                // M14 replaces this fragment right away, without waiting for the countdown.
                loadFragment(new M14());
            }
        });

        // SIGUIENTE EJERCICIO
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Skips the rest of the pause and shows M15, the same fragment the countdown opens
                // on finishing.
                loadFragment(new M15());
            }
        });



        // CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false; // Reset the cancellation flag when continuing

                // Start the countdown timer with the remaining time
                long remainingTime = timeRemaining;
                // For a 20 s pause stopped at 8,700 ms left, the new timer starts showing 8 with
                // progress 8700 / 200 = 43.
                new CountDownTimer(remainingTime, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the fragment is paused or canceled before updating the UI text
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress as a percentage of the duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining milliseconds over duration * 10 gives 100 at the start and
                            // 0 at the end; with duration 20, 10000 ms left gives 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If the fragment is paused or canceled, cancel the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer's finish only opens M15, with no whistle or spoken
                        // name, unlike the first timer.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Start the countdown timer
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the fragment is paused or canceled before updating the UI text
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so 19,950 ms left shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress as a percentage of the duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the fragment is paused or canceled, cancel the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Whistle and speech are each on by default and switched off through the "pito"
                // and "voz" preferences.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when visible again; a countdown halted by onPause stays halted
        // until continue is pressed.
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

        // Leaving the screen, for example to DetailActCls, marks the countdown paused so its next
        // tick cancels it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() needs the fragment attached; the new fragment replaces whatever is in
        // content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
