/*
 * Shows the rest countdown before an exercise: it takes the next exercise's name, description, GIF
 * and video from static fields of Dia26, shows the title and animated GIF, and counts down
 * Dia26.timePause seconds on a label and a progress bar. The timers and the button handlers share
 * isPaused, isCanceled and timeRemaining. Pausing or leaving sets a flag, the running timer
 * cancels itself on its next tick, and Continue starts a new timer from timeRemaining. When a
 * countdown ends or the right button is pressed, M4 replaces this fragment; the left button goes
 * to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M4;

public class P4 extends Fragment {

    //Permite integrar la vista con la logica de la clase ejercicios
    String ejercicio0Name;
    /**
     * ejercicio0Name takes ejercicio03 and is spoken when the user steps back to M3; the other
     * four take the entries numbered 04.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it sets the timer length and the divisor of the progress
     * formula.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * A running timer checks this on every tick and cancels itself once it is true, so pausing
     * never calls cancel() directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; Continue starts its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Gets exercise data
        ejercicio0Name = Dia26.ejercicio03;
        ejercicioName = Dia26.ejercicio04;
        ejercicioDesc = Dia26.desc04;
        ejercicioGif = Dia26.gif04;
        ejercicioVideo = Dia26.video04;

        TextView tituloText = v.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView iv = v.findViewById(R.id.ejer4);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.height=100; // height is in pixels

        // variables de tipo cadena
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown; only Continue restarts it.
                // The extras use the keys titulo, desc, gif and video.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });

        TextView desc = v.findViewById(R.id.textPausa);
        desc.setText(R.string.preparate);

        //Gets shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Gets pause duration
        duration = Integer.parseInt(Dia26.timePause);

        //Gets elements
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar, whose value falls as time runs out, shrinks toward the
        // opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //Initialize TTS function
        ttsManager = new TTSManager();
        // Set up before any handler can queue speech; each announcement is made only when the
        // "voz" preference is true, which is its default.
        ttsManager.init(getContext());

        long millis = (duration * 1000);

        v.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag only, so the next onTick cancels the timer and leaves
                // timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String x = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(x);
                }
            }
        });

        v.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the transaction so the timer still running here
                // cancels itself instead of updating views that are being removed.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String x = ejercicio0Name;
                    ttsManager.initQueue(x);
                }
                loadFragment(new M3());
            }
        });
        v.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String x = ejercicioName;
                    ttsManager.initQueue(x);
                }
                loadFragment(new M4());
            }
        });
        v.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String x = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(x);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crea otro timer a partir del tiempo restante
                long remaining = P4.this.timeRemaining;
                // Resumes from timeRemaining, not the full duration, so label and bar continue
                // where they stopped; its onFinish goes to M4 without the whistle or the spoken
                // name.
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            //Actualiza el Tiempo Restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest still left, 0 to 100: with duration 20, 15000 ms
                            // left gives 15000 / 200 = 75.
                            int elapsedTime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(elapsedTime);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Crea un CountDownTimer
        CountDownTimer timer = new CountDownTimer(millis, 100) {
            // Ticks every 100 ms; the label shows whole seconds by integer division, so 15999 ms
            // shows 15.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    //Actualiza el Tiempo Restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int elapsedTime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(elapsedTime);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            // Reached only when the countdown runs out: whistle if "pito" (default true), then the
            // next exercise name, then an empty bar before M4.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String x = ejercicioName;
                    ttsManager.initQueue(x);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        // Inicia el timer
        timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until Continue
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
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container to the given fragment; getActivity() is used directly,
        // so the fragment must still be attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
