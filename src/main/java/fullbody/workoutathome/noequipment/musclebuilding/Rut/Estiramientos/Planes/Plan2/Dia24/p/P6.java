/*
 * Runs the timed rest screen shown before the seventh exercise of the Dia24 routine. It reads that
 * exercise's name, description, GIF and video from static fields of Dia24, shows the GIF and
 * counts down Dia24.timePause seconds, then replaces itself with M7. The countdown state lives in
 * isPaused, isCanceled and timeRemaining, which the click handlers and both timers share. Pausing
 * only raises a flag: the running timer sees it on its next tick and cancels itself. The continuar
 * button starts a fresh timer from the last stored timeRemaining, and the left and right buttons
 * jump straight to M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w.M6;

public class P6 extends Fragment {

    /**
     * Exercise data copied in onCreateView from the 06 fields of Dia24. The click listeners below
     * use local copies of these values.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Name of the previous exercise (Dia24.ejercicio05), spoken only when the user steps back to
     * M5.
     */
    String ejercicio0Name;

    /**
     * Rest length in whole seconds, parsed from Dia24.timePause. It also sets the scale for the
     * progress bar.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Every tick checks both flags, and if either one is true the running timer cancels itself on
     * that tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Milliseconds left at the last accepted tick, which continuar restarts from. It stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
// establecer los valores para la siguiente actividad
        ejercicio0Name = Dia24.ejercicio05;

        ejercicioName = Dia24.ejercicio06;
        ejercicioDesc = Dia24.desc06;
        ejercicioGif = Dia24.gif06;
        ejercicioVideo = Dia24.video06;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads the GIF from the ejercicioGif source into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's indicator in the layout with a red tint and a height of 100 px.
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer6.getLayoutParams();
        layoutParams.height = 100;
        // Local copies so that the anonymous click listener can capture them.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;

        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and flags a pause, so the countdown
                // halts while the user reads. onPause sets the same flag once the new activity
                // covers this one.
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

        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        // Holds the "voz" and "pito" flags read below; both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so that the bar drains from the opposite side as the progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // inicia el lector de voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "20" gives 20 * 1000 = 20000 ms. The product is computed as an
        // int before widening to long.
        final long millisInFuture = duration * 1000;

        ((ImageView)view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag. The timer cancels itself on its next tick, about 100
                // ms later at most, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String loadText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(loadText);
                }
            }
        });

        ((ImageView)view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so that the running timer cancels itself instead of reaching
                // onFinish and loading M6 over M5.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String loadText = ejercicio0Name;
                    ttsManager.initQueue(loadText);
                }
                M5 fragment = new M5();
                loadFragment(fragment);
            }
        });

        ((ImageView)view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the left button, but goes forward to M6 and announces this exercise's
                // name.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String loadText = ejercicioName;
                    ttsManager.initQueue(loadText);
                }
                M6 fragment = new M6();
                loadFragment(fragment);
            }
        });

        ((ImageView)view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes by building a new timer from timeRemaining; the cancelled one is not
                // reused.
                if(sharedPref.getBoolean("voz", true)){
                    String loadText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(loadText);
                }
                gifImageView.startAnimation();
                isPaused = false; // establecer isPaused en false cuando se presiona continuar
                isCanceled = false;
                // inicia el temporizador con el tiempo restante
                final long countDownTime = timeRemaining;
                final long CountDownInterval = 100;
                CountDownTimer countDownTimer = new CountDownTimer(countDownTime, CountDownInterval) {
                    @Override
                    public void onTick(long timeLeftInMillis) {
                        // comprueba si isPaused o isCanceled es verdadero para evitar actualizar el tiempo después de que se presiona pausa o atrás
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeLeftInMillis / 1000));

                            // Remaining time as a percentage of the full rest. With a duration of
                            // 20, 15000 ms left gives 15000 / (20 * 10) = 75.
                            int progress = (int) (timeLeftInMillis / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = timeLeftInMillis; // actualiza el tiempo restante
                        } else {
                            cancel(); // cancela el temporizador si se presiona atrás
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks
                        // nothing before loading M6.
                        M6 fragment = new M6();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // inicia el temporizador con el tiempo inicial
        final long countDownTime = millisInFuture;
        final long CountDownInterval = 100;
        CountDownTimer countDownTimer = new CountDownTimer(countDownTime, CountDownInterval) {
            @Override
            public void onTick(long timeLeftInMillis) {
                // comprueba si isPaused o isCanceled es verdadero para evitar actualizar el tiempo después de que se presiona pausa o atrás
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(timeLeftInMillis / 1000));

                    int progress = (int) (timeLeftInMillis / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = timeLeftInMillis; // actualiza el tiempo restante
                } else {
                    cancel(); // cancela el temporizador si se presiona atrás
                }
            }

            @Override
            public void onFinish() {
                // Plays the optional whistle and speaks the upcoming exercise's name, then empties
                // the bar and swaps in M6.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String loadText = ejercicioName;
                    ttsManager.initQueue(loadText);
                }
                progressBar.setProgress(0);
                M6 fragment = new M6();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, but the countdown does
        // not; after a pause the user must press continuar.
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
        // Leaving the foreground, for example when the detail activity opens, flags a pause so
        // that the next tick cancels the timer.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity. getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
