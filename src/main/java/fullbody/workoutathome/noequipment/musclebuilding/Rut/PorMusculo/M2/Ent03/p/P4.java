/*
 * Shows the rest countdown before the exercise whose data M2_3Activity keeps in ejercicio04,
 * desc04, gif04 and video04, and then hands over to M4. onCreateView reads those static values
 * once and starts a timer that runs for timePause seconds and ticks every 100 ms. The click
 * handlers and the timers share the isPaused and isCanceled flags: every tick checks them and
 * cancels its own timer once either flag is set. timeRemaining keeps the last time left, so
 * continue can start a new timer from that point. Spoken cues and the whistle depend on the "voz"
 * and "pito" preferences, and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.M2_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M4;

public class P4 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continuar; a running timer
     * notices it at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by an active tick and stays 0 until the first tick
     * runs.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Holds the name of exercise 03; only the left arrow's announcement uses it.
        ejercicio0Name = M2_3Activity.ejercicio03;
        ejercicioName = M2_3Activity.ejercicio04;
        ejercicioDesc = M2_3Activity.desc04;
        ejercicioGif = M2_3Activity.gif04;
        ejercicioVideo = M2_3Activity.video04;

        TextView txt = view.findViewById(R.id.titulo);
        txt.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ima = view.findViewById(R.id.ejer4);
        ima.setImageResource(R.drawable.ic_ejercicios);
        ima.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is a pixel value set on the layout params before the first layout pass, so it
        // takes effect without a requestLayout call.
        ima.getLayoutParams().height = 100;

        // Final copies of the values that the anonymous listener below captures for the detail
        // intent.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // The flag halts the countdown, and onStart does not clear it, so after coming
                // back from the detail screen the user has to press continue.
                isPaused = true;
                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo", titu);
                detalle.putExtra("desc", des);
                detalle.putExtra("gif", g);
                detalle.putExtra("video", v);
                startActivity(detalle);
            }
        });

        TextView tiene = view.findViewById(R.id.textPausa);
        tiene.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos, definida por la actividad
        duration = Integer.parseInt(M2_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it empties from the opposite end as progress falls.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        // Initialize TextToSpeech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The seconds come from Integer.parseInt, which throws NumberFormatException if timePause
        // is not a decimal integer; the product is computed in int and then widened, so 30 gives
        // 30000.
        long ms = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels at its next tick instead of
                // writing to views that are being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Goes back to M3 after announcing exercise 03's name.
                loadFragment(new M3());
            }
        });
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
                loadFragment(new M4());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing the flags lets the new timer below update the views; it starts from
                // timeRemaining, which can lag the moment of pausing by up to one 100 ms tick.
                isCanceled = false;
                // Continuar la cuenta regresiva desde donde se pausó
                new CountDownTimer(timeRemaining, 100) {
                    // Computes the same values as the main timer's tick, so the display carries on
                    // from where it stopped.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si se pausa o se cancela
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing after a resume only navigates, with no whistle or spoken name.
                        loadFragment(new M4()); // Navegar al siguiente fragmento
                    }
                }.start();
            }
        });

        // Iniciar la pausa
        new CountDownTimer(ms, 100) {
            // The seconds shown are truncated, so 29999 ms shows "29". Progress is remaining /
            // (duration*10): with duration 30 and 15000 ms left, 15000/300 gives 50, which is the
            // percentage of the rest still left.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si se pausa o se cancela
                }
            }

            @Override
            public void onFinish() {
                // Whistle and announcement run only when their preferences allow, and both default
                // to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);

                loadFragment(new M4()); // Navegar al siguiente fragmento
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Stops the countdown whenever the fragment leaves the foreground; onStart restarts the
        // GIF but not the timer.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container to the given fragment; commit schedules the
     * transaction and does not run it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
