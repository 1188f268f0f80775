/*
 * Shows the rest countdown that leads into exercise 13, with its title, GIF and detail data taken
 * from static fields of Dia01ActTime. A timer built in onCreateView ticks every 100 ms, updating
 * the seconds label and a percentage bar, and on finishing whistles, speaks the exercise name and
 * replaces itself with M13. Button listeners and lifecycle callbacks steer that timer only through
 * the shared isPaused and isCanceled flags, which each tick reads before doing any work. Resuming
 * builds a new timer from timeRemaining, while the arrows jump back to M12 or ahead to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {

    /**
     * Spoken cues are queued here only when the "voz" preference, default true, is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Seconds of rest, parsed from Dia01ActTime.timePause; the progress formula divides by ten
     * times this value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Raised by pause, info, the arrows and onPause; lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow leaves this screen, so a leftover timer stops updating the view.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, the starting point for a resumed timer.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of exercise 12, spoken when the left arrow returns to M12.
        ejercicio0Name = Dia01ActTime.ejercicio12;
        ejercicioName = Dia01ActTime.ejercicio13;
        ejercicioDesc = Dia01ActTime.desc13;
        ejercicioGif = Dia01ActTime.gif13;
        ejercicioVideo = Dia01ActTime.video13;

        TextView txEjercicio = view.findViewById(R.id.titulo);
        txEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer13 icon in red and sets its height to 100 pixels.
        ImageView ejerAct = view.findViewById(R.id.ejer13);
        ejerAct.setImageResource(R.drawable.ic_ejercicios);
        ejerAct.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ejerAct.getLayoutParams().height = 100;

        // Effectively final copies, so the anonymous listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Viewing details pauses the countdown until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        // Inicia el Progress
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicia el TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 20 seconds gives 20000 ms; the product is taken in int first.
        long millisInFuture = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick after this flag is set.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String soundString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(soundString);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first makes the old timer cancel itself rather than write to
                // a replaced view.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                // Returns to exercise 12.
                loadFragment(new M12());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Ends the rest early and goes to exercise 13.
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String soundString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(soundString);
                }

                // A fresh timer starts from timeRemaining because the paused one has cancelled
                // itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 8000 ms left, 8000 / 200 gives 40, the
                            // percentage remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown moves straight to M13, skipping the whistle and the
                    // spoken name.
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                };
                timer.start();
            }
        });

        // Starts from the full duration when the view is first created.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start 20000 / 200 gives 100, so the bar begins full.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" gates the whistle and "voz" the announcement, both defaulting to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Empties the bar before the screen is swapped.
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        };
        timer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF whenever the fragment becomes visible, without changing the timer flags.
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
        // Going to the background freezes the countdown, and it only restarts through continue.
        isPaused = true;
    }

    /**
     * Funcion para remplazar los fragments en la actividad
     **/
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main; getActivity() is called directly, so the
        // fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
