/*
 * Shows the rest countdown before the second cool-down exercise. It reads that exercise's name,
 * description, gif and video from static fields of CoolEnt01, shows its title and gif, and counts
 * down CoolEnt01.timePause seconds. Each timer tick writes the seconds and the progress bar and
 * saves the remaining time in timeRemaining. The isPaused and isCanceled flags, set by the buttons
 * and by onPause, make the next tick cancel the running timer, and continue starts a new timer
 * from timeRemaining. When a countdown ends, or an arrow is pressed, loadFragment swaps in M2 or
 * M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.coolDownFragments.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w.M2;

public class P2 extends Fragment {

    /**
     * Pause length in seconds, parsed from CoolEnt01.timePause; both the first timer's length and
     * the progress divisor depend on it.
     */
    private int duration;
    /**
     * ejercicioName and the fields after it describe the exercise that follows this pause;
     * ejercicio0Name is the one before it and is only spoken by the back arrow.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Shared by the buttons, onPause and both timers: when either isPaused or isCanceled is true,
     * the next tick of whichever timer is running cancels it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds written by a tick; continue restarts from this value,
     * and it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Toma Exercise Name and Exercise Desc and Video

        ejercicio0Name = CoolEnt01.ejercicio01;

        // The second exercise's fields are the ones shown on screen and passed to the detail
        // screen.
        ejercicioName = CoolEnt01.ejercicio02;
        ejercicioDesc = CoolEnt01.desc02;
        ejercicioGif= CoolEnt01.gif02;
        ejercicioVideo = CoolEnt01.video02;


        final TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from the string held in CoolEnt01.gif02 into the GifImageView.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // --> Cambiarle color

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Marks the second step indicator by tinting it with SRC_IN, which keeps the icon's shape
        // but fills it with color_rojo_dark.
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int newHeight = 100;
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        // LayoutParams height is in pixels, so this is 100 px on every screen density; the view
        // has not been laid out yet, so the first layout uses it.
        params.height = newHeight;


        // button info

        final String titu = ejercicioName;
        // Final copies so the anonymous info listener below can capture them.
        final String des = ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the gif and the countdown; the timer cancels
                // itself on its next tick and only continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Text Pause

        TextView intervalo = view.findViewById(R.id.textPausa);
        intervalo.setText(R.string.preparate);



        // Timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(CoolEnt01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotates the bar 180 degrees so it is drawn mirrored.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 20 s gives 20000 ms; the product is computed as int and
        // then widened to long.
        long millisecondsPause = duration*1000;




        /// Boton PAUSA
        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag: the countdown stops on the timer's next tick, leaving
                // timeRemaining at the last ticked value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        // Hacia Atras
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the still-running timer cancel itself on its next tick
                // instead of reaching onFinish and loading M2 after this navigation.
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, whose screen M1 is opened next.
                    String textToSpeak2 = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak2);
                }
                loadFragment(new M1());
            }
        });

        // Hacia Adelante
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak2 = ejercicioName;
                    ttsManager.initQueue(textToSpeak2);
                }
                // Skips the rest of the pause and opens M2 at once.
                loadFragment(new M2());
            }
        });
        // CONTINUAR

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                // Clearing both flags is what lets the new timer's ticks update the screen instead
                // of cancelling.
                isPaused = false;
                isCanceled = false;
                long millisUntilFinished = timeRemaining;

                // Resumes from timeRemaining with the same 100 ms interval, e.g. paused at 12400
                // ms it shows 12 and continues from there.
                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same progress formula as the first timer, so a resumed bar continues
                            // from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel(); // Cancela el temporizador si se pausa o se cancela
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle and speaks
                    // nothing before moving on to M2.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is created and runs for the full pause
        // length.
        new CountDownTimer(millisecondsPause, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 12400 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress runs from 100 down to 0: with duration 20, 20000 / 200 = 100 at the
                    // start and 10000 / 200 = 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels from inside the tick once a pause, an arrow, the info button or
                    // onPause has set a flag; timeRemaining keeps the previous tick's value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Si PITO is true
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and speech follow the "pito" and "voz" preferences, both true when
                    // unset.
                    SoundPool.playWhistle(getContext());
                }

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak2 = ejercicioName;
                    ttsManager.initQueue(textToSpeak2);
                }

                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);

                // Proceed
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif plays again whenever the fragment becomes visible, but the countdown is not
        // resumed here; only continue restarts it.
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
        // Leaving the foreground pauses the countdown through the flag, so it cancels on its next
        // tick instead of finishing and navigating in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills content_main in the host activity; getActivity() must be
     * non-null, so this needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
