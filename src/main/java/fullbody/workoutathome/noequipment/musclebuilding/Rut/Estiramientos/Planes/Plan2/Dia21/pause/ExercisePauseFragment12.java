/*
 * Runs the rest period before exercise 12 of the Dia21 stretching day, reading the exercise names,
 * description, GIF, video and pause length from static fields of Dia21. onCreateView builds the
 * view, wires the info, pause, back, forward and continue buttons, and starts a countdown from
 * Dia21.timePause seconds. The handlers and timers share isPaused, isCanceled and timeRemaining.
 * Setting either flag makes a running timer cancel itself on its next tick, and timeRemaining
 * keeps the last remaining milliseconds so continue can start a fresh timer from that point. The
 * screen is left through loadFragment, which swaps R.id.content_main to M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M12;

/**
 * Rest screen shown before exercise 12 of Dia21; it counts down Dia21.timePause seconds, then
 * replaces itself with M12.
 */
public class ExercisePauseFragment12 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken by the back button; the other four
     * describe exercise 12 and go to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Stop flags set by pause, info, back, forward and onPause, and cleared only by continue;
     * every running timer checks them on each tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue starts its new timer from this value,
     * so it is 0 until the first timer has ticked once.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 11 comes before this pause, and its name is what the back button announces.
        ejercicio0Name = Dia21.ejercicio11;
        ejercicioName = Dia21.ejercicio12;
        ejercicioDesc = Dia21.desc12;
        ejercicioGif = Dia21.gif12;
        ejercicioVideo = Dia21.video12;

        TextView ejercicioTitulo = rootView.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer12 icon dark red with SRC_IN, so only its opaque pixels take the colour.
        ImageView ejercicio = rootView.findViewById(R.id.ejer12);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Obtener el parámetro específico de LayoutParams original
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();

        // Modificar el alto (en píxeles)
        params.height = 100;

        // Final copies so the anonymous info listener can read them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoBoton = rootView.findViewById(R.id.info);
        infoBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused, so the countdown cancels itself on its next
                // tick while the detail screen is open. Coming back restarts only the GIF in
                // onStart, and the countdown waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent explicitIntent = new Intent(getContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo", titu);
                explicitIntent.putExtra("desc", des);
                explicitIntent.putExtra("gif", g);
                explicitIntent.putExtra("video", v);
                startActivity(explicitIntent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // for voice tts
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // get pause time from Dia21
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Esto rotará la barra de progreso 180 grados

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // set timer
        final long mTimeLeftInMillis =  duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken cues play unless the "voz" preference has been set to false; the default
                // is true.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }
            }
        });

        ImageView retroceder = rootView.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap so the running timer cancels itself on its
                // next tick instead of reaching its own onFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre_ejercicio = ejercicio0Name;
                    ttsManager.initQueue(nombre_ejercicio);
                }

                loadFragment(new M11());
            }
        });

        ImageView forward = rootView.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead stops the timer the same way, announces exercise 12 and opens M12
                // at once, without waiting for the pause to end.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre_ejercicio = ejercicioName;
                    ttsManager.initQueue(nombre_ejercicio);
                }

                loadFragment(new M12());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continue);
                }

                // Clearing both flags lets the new timer's ticks update the text, bar and
                // timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with ticks every 100 ms. Its onTick repeats the first
                // timer's logic, but its onFinish only opens M12. It has no whistle, spoken name
                // or bar reset like the first timer's onFinish.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the pause still left, in hundredths. With
                            // duration 10 the divisor is 100, so 10,000 ms left gives 100 and
                            // 7,500 ms gives 75.
                            final int mProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(mProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built. Ticks every 100 ms update the
        // seconds text, progress and timeRemaining while neither flag is set, and otherwise cancel
        // this timer for good.
        new CountDownTimer(mTimeLeftInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    final int mProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(mProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless "pito" is false, and then exercise 12's name is spoken
                // if "voz" allows it.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre_ejercicio = ejercicioName;
                    ttsManager.initQueue(nombre_ejercicio);
                }
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown is not resumed by returning to the screen.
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
        // Leaving the screen sets isPaused, so the countdown cancels itself on its next tick and
        // resumes only when continue is pressed.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Commits a replace of R.id.content_main with the given fragment; the transaction is not added
     * to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
