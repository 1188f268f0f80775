/*
 * Runs the "get ready" pause before exercise nine of the day, using the Dia28 static name,
 * description, GIF and video fields for that exercise and Dia28.timePause as the length in
 * seconds. A CountDownTimer started when the view is built refreshes the seconds label and the
 * remaining-percent bar every 100 ms and records timeRemaining. The controls never cancel a timer
 * directly. They raise isPaused or isCanceled, and the timer stops itself on its next tick.
 * Continue resets both flags and starts a fresh timer from timeRemaining. When the countdown ends
 * or right is tapped, M9 replaces this fragment; left goes back to M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.countdown.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.countdown.M9;

public class P9 extends Fragment {

    /**
     * Seconds of rest; the same value sizes the timer and scales the progress percentage.
     */
    private int duration;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Flags shared by all timer callbacks. A tick that sees either one cancels its own timer. Only
     * the left and right buttons set isCanceled, just before navigating away.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken by the left button.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; it is 0 until the first tick
     * runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio08;
        ejercicioName = Dia28.ejercicio09;
        ejercicioDesc = Dia28.desc09;
        ejercicioGif = Dia28.gif09;
        ejercicioVideo = Dia28.video09;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Colours the icon for this step dark red and sets its height to 100 raw pixels through
        // its layout params.
        ImageView img = v.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Set the desired height in pixels
        int height = 100;

        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = height;

        // Copies taken at view creation and captured by the info listener for the Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The detail screen pauses the rest; it stays paused after returning until
                // continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // enviamos los datos del ejercicio al DetailActCls
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // "voz" enables spoken cues and "pito" the end whistle; both count as on when the key is
        // absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Obteniendo el tiempo de la pausa
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180 degree turn mirrors the bar so its shrinking value empties from the other side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // timePause must be a positive integer string: parseInt throws on anything else, and zero
        // would make the tick divisor duration * 10 equal to zero.
        long durationInMillis = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Stops the GIF and raises isPaused; the timer ends itself on its next tick,
                // keeping the last timeRemaining.
                gifImageView.stopAnimation();isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String queueMode = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(queueMode);
                }
            }
        });

        ImageView l = v.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags lets the running timer cancel itself instead of updating this
                // view once M8 has replaced it.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String queueMode = ejercicio0Name;
                    ttsManager.initQueue(queueMode);
                }
                loadFragment(new M8());
            }
        });

        ImageView r = v.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Works like the left button but announces the current exercise and loads M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String queueMode = ejercicioName;
                    ttsManager.initQueue(queueMode);
                }
                loadFragment(new M9());
            }
        });

        ImageView con = v.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cue is spoken and the flags are cleared before the new timer is created, so
                // its ticks are not cancelled straight away.
                if (sharedPref.getBoolean("voz", true)) {
                    String queueMode = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(queueMode);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                // The earlier timer has already cancelled itself, so a new one covers the
                // remaining milliseconds.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divided by the full pause length: with 20 s and 5,000 ms left,
                            // 5000 / 200 = 25 percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // No whistle or spoken name here; the resumed countdown goes directly to M9.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Begins counting as soon as the view exists.
        new CountDownTimer(durationInMillis, 100) { // 100 refreshes the text every 100ms
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by truncation: 9,950 ms shows "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With a 40 s pause the divisor is 400, so 20,000 ms left gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // remaining percentage
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // cancels the timer
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido cuando el temporizador haya finalizado
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String queueMode = ejercicioName;
                    ttsManager.initQueue(queueMode);
                }
                // Empties the bar, since the final tick may leave a small value, before M9 is
                // loaded.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays only while the fragment is started; onStop and onPause halt it.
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
        // Pausing the fragment also halts the countdown; it resumes only through continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached for getActivity(); the commit replaces the content_main
        // container asynchronously.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
