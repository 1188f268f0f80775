/*
 * Runs a rest countdown that previews the upcoming exercise. The exercise's name, description, GIF
 * and video come from Dia08's static fields. When the countdown ends, the fragment replaces itself
 * with M10 in the content_main container. onCreateView builds the screen and starts the main
 * countdown. After that, the tick callbacks, the button listeners and onPause coordinate through
 * the shared isPaused and isCanceled flags and the timeRemaining field. Pausing only sets a flag,
 * so the running timer cancels itself on its next tick, and continuing starts a new timer from the
 * saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.exercise.M9;

public class P10 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia08.timePause; it sets the main timer's length and
     * also scales the progress value on every tick.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right buttons and by onPause; every running timer checks it
     * on each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared again only by continuar.
     */
    private boolean isCanceled = false; // Variable para controlar si el temporizador ha sido cancelado
    /**
     * Last remaining milliseconds written by an unpaused tick; continuar starts its new timer from
     * this value, so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name is kept only so the left button can announce it when going
        // back.
        ejercicio0Name = Dia08.ejercicio09;
        ejercicioName = Dia08.ejercicio10;
        ejercicioDesc = Dia08.desc10;
        ejercicioGif = Dia08.gif10;
        ejercicioVideo = Dia08.video10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this exercise's own icon in the layout's exercise row with a red tint; the
        // height of 100 is in pixels.
        ImageView imgView = rootView.findViewById(R.id.ejer10);
        imgView.setImageResource(R.drawable.ic_ejercicios);
        imgView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgView.getLayoutParams().height = 100;

        // Local copies capture the field values at this point for the info listener's intent
        // extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View infoView) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the rest; the timer cancels on its next
                // tick and only continuar restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textView1 = rootView.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer string, so the
        // screen would fail to build.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invierte la dirección del ProgressBar
        textView = rootView.findViewById(R.id.timer);

        // Inicializar los objetos TTS
        ttsManager = new TTSManager();
        // The TTS manager is set up before any listener or timer callback can call initQueue on
        // it.
        ttsManager.init(getContext());

        // For example, a 30 second rest gives 30000 ms for the main timer.
        int durationInMilliseconds = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; it sees this flag and cancels itself
                // on its next 100 ms tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the replacement so the running timer stops touching
                // this fragment's views on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Going back announces the previous exercise and opens M9 at once.
                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skipping the rest announces the upcoming exercise and opens M10 without waiting
                // for the countdown.
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing both flags before the new timer starts lets its ticks pass the check
                // instead of cancelling immediately.
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde el valor de timeRemaining
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms divided by duration*10 gives the percentage left: with
                            // duration 30, 15000 / 300 = 50, so the bar falls from 100 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el valor de timeRemaining
                        } else {
                            cancel(); // Cancelar el temporizador si está en pausa o ha sido cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        M10 fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Configurar el temporizador principal
        CountDownTimer timer = new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage formula as the resumed timer, for example 30000 / 300 = 100
                    // on a first tick of a 30 second rest.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on each unpaused tick so that a later continuar resumes within one
                    // tick of where the rest stopped.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The first tick after a pause or a navigation ends this timer, and
                    // timeRemaining keeps the value from the tick before.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reproducir el sonido del pito antes del cambio de fragmento
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick can leave a small nonzero value, so the bar is cleared before the
                // screen changes.
                progressBar.setProgress(0);

                M10 newFragment = new M10();
                loadFragment(newFragment);
            }
        };

        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown paused by onPause stays paused until continuar
        // is pressed.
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
        // Leaving the foreground flags a pause, so the countdown cancels on its next tick instead
        // of running in the background.
        isPaused = true;
    }

    /**
     * Swaps the activity's content_main container to the given fragment; getActivity is called, so
     * this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // No addToBackStack call is made, so the back button does not return to this rest screen.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
