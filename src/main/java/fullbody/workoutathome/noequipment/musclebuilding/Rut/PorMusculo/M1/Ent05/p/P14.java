/*
 * Counts down a rest period before exercise 15 of the M1_5Activity routine, showing exercise 14's
 * demo GIF, title and icon. A countdown timer ticks every 100 ms, writing whole seconds and a
 * progress value, and records the time left in timeRemaining. Pause, info, previous and next set
 * isPaused (previous and next also set isCanceled), and each running timer cancels itself on its
 * next tick. Continue starts a fresh timer from timeRemaining. When time runs out, or next is
 * pressed, M14 replaces this fragment in content_main; previous loads M13, with optional whistle
 * and spoken names.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M14;

public class P14 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Shared by every timer and listener: either flag set makes the running timer cancel at its
     * next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, the start point for a resumed countdown.
     */
    private long timeRemaining = 0;
    /**
     * Name of the preceding exercise, spoken when the back button is used.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Pulls the routine data from static fields on M1_5Activity: the index 13 name serves the
        // back button, the index 14 fields describe the upcoming exercise.
        ejercicio0Name = M1_5Activity.ejercicio13; //iniciar
        ejercicioName = M1_5Activity.ejercicio14; //iniciar
        ejercicioDesc = M1_5Activity.desc14; //iniciar
        ejercicioGif = M1_5Activity.gif14; //iniciar
        ejercicioVideo = M1_5Activity.video14; //iniciar
        //-------gifs + desc + glide------------
        TextView titulo = rootView.findViewById(R.id.titulo); titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Load image ejercicio
        ImageView iconEjercicio = rootView.findViewById(R.id.ejer14); iconEjercicio.setImageResource(R.drawable.ic_ejercicios);
        iconEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Tintar el icono
        // Height is set in pixels here, before the view is laid out, so the new size is used on
        // the first layout.
        iconEjercicio.getLayoutParams().height = 100;
        // Final copies so the anonymous click listener can capture them for the detail screen.
        final String titu = ejercicioName; final String des = ejercicioDesc;
        final String g = ejercicioGif; final String v = ejercicioVideo;
        LinearLayout botonInfo = rootView.findViewById(R.id.info);
            // Configurar listener para el clic en el botón de detalles
        botonInfo.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            // Opening details pauses the countdown. On return it stays stopped until continue is
            // pressed, because isPaused is still true.
            gifImageView.stopAnimation(); isPaused = true;
            // Iniciar la nueva actividad
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu); intent.putExtra("desc", des); intent.putExtra("gif", g); intent.putExtra("video", v);
            startActivity(intent); }
        });
        //-------------generales------------
        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a whole number of seconds: parseInt throws on other text, and
        // the tick's progress division needs it non-zero.
        duration = Integer.parseInt(M1_5Activity.timePause);
        // Rotating 180 degrees mirrors the bar, so it drains in the opposite direction.
        progressBar = rootView.findViewById(R.id.progressBar); progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // With a timePause of 30, the countdown lasts 30000 ms.
        ttsManager = new TTSManager(); ttsManager.init(getContext()); final long totalDurationMillis = duration * 1000;

        ImageView play = rootView.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only flags the pause: the timer cancels itself on the next tick and leaves
                // timeRemaining at its last value.
                gifImageView.stopAnimation(); isPaused = true;
                // Voice prompts default to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause); ttsManager.initQueue(sn);
                }
            }
        });
        ImageView previous = rootView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running countdown cancels on its next tick.
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioPasado = ejercicio0Name;
                    ttsManager.initQueue(ejercicioPasado);
                }
                loadFragment(new M13());
            }
        });
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicioName;
                    ttsManager.initQueue(ejercicioActual);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                // Clearing both flags lets the new timer's ticks update the screen instead of
                // cancelling.
                gifImageView.startAnimation(); isPaused = false; isCanceled = false;

                // If no tick has run yet, timeRemaining is still 0 and the resumed countdown
                // starts from zero.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is 1% of the total milliseconds, so with 30 s and 15000
                            // ms left this gives 15000/300 = 50, falling from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); timeRemaining = millisUntilFinished;
                        } else { cancel(); }
                    }
                    // A resumed countdown moves straight to M14, without the whistle or spoken
                    // name that the first timer gives.
                    public void onFinish() { loadFragment(new M14()); }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, running the full rest length.
        new CountDownTimer(totalDurationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); timeRemaining = millisUntilFinished;
                } else { cancel(); }
            }
            public void onFinish() {
                // The whistle plays unless the "pito" preference has been turned off.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicioName;
                    ttsManager.initQueue(ejercicioActual);
                }
                // Empties the bar before handing over to the exercise screen.
                progressBar.setProgress(0); loadFragment(new M14());
            }
        }.start();
        return rootView;
    }
    @Override
    public void onStart() {
        // Only the animation restarts here. A countdown stopped by onPause resumes only through
        // continue.
        super.onStart(); gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop(); gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        // Leaving the screen sets isPaused, so the countdown stops on its next tick rather than
        // running in the background.
        super.onPause(); gifImageView.stopAnimation(); isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. getActivity must be non-null, so this works only
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
