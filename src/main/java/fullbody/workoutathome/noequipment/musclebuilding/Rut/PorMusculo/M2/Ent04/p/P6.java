/*
 * Shows the rest countdown before the sixth exercise of this routine, then hands the screen to the
 * M6 fragment. onCreateView reads the exercise texts and the rest length from static fields of
 * M2_4Activity, wires the buttons and starts a countdown that ticks every 100 ms. Every listener
 * and timer shares the isPaused and isCanceled flags: when either is set, the running timer
 * cancels itself on its next tick, and the continue button builds a fresh timer from
 * timeRemaining. The arrow buttons and the end of the countdown all leave through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M6;

public class P6 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, by both arrows and by onPause; a running timer checks it
     * on each tick and cancels itself, so a pause takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow button; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button starts its new timer from
     * this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        String titu, des, gif, video;

        // The fifth exercise's name is read only for the left button's announcement.
        ejercicio0Name = M2_4Activity.ejercicio05;
        ejercicioName = M2_4Activity.ejercicio06;
        ejercicioDesc = M2_4Activity.desc06;
        ejercicioGif = M2_4Activity.gif06;
        ejercicioVideo = M2_4Activity.video06;

        TextView label = view.findViewById(R.id.titulo);
        label.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(P6.this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer6 marker red and sets its height to 100 pixels, marking this exercise's
        // place in the sequence.
        ImageView imagen = view.findViewById(R.id.ejer6);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagen.getLayoutParams().height = 100;


        // ir a info

        titu = ejercicioName;
        des = ejercicioDesc;
        gif = ejercicioGif;
        video = ejercicioVideo;

        LinearLayout info;
        info = view.findViewById(R.id.info);

        // The listener reads titu, des, gif and video, which are assigned once and so are
        // effectively final, as capture by an anonymous class requires.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing first keeps the countdown from running out behind the detail screen; on
                // return it stays paused until continue is pressed, because onStart only restarts
                // the GIF.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);


            }
        });

        label = view.findViewById(R.id.textPausa);
        String pauseText = getString(R.string.preparate);
        label.setText(pauseText);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds; Integer.parseInt throws NumberFormatException if timePause
        // is not a decimal integer.
        duration = Integer.parseInt(M2_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees, so as progress falls the filled part shrinks toward the opposite
        // end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Create TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Tiempo en milisegundos
        long millisInFuture = duration * 1000;

        // Añadir onClickListener a la imagen
        ImageView imagePausa = view.findViewById(R.id.pausa);
        // Pause only raises the flag; the timer stops itself on its next tick, and timeRemaining
        // keeps the last value for continue.
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so announcements play unless that preference has been
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) { // generar sonido
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);

                }
            }
        });

        // Añadir onClickListener a la imagen
        ImageView imageLeft = view.findViewById(R.id.left);
        // Goes back to the previous exercise, M5; isCanceled makes the running timer cancel itself
        // on its next tick instead of counting on after the swap.
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {   // generar sonido
                    ttsManager.initQueue(ejercicio0Name);

                }

                loadFragment(new M5());


            }
        });

        // Añadir onClickListener a la imagen
        ImageView imageRight = view.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to the M6 exercise, announcing its name.
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {   // generar sonido
                    ttsManager.initQueue(ejercicioName);

                }

                loadFragment(new M6());


            }
        });

        // Añadir onClickListener a la imagen
        ImageView imageContinuar = view.findViewById(R.id.continuar);
        // The old timer has cancelled itself, so a new one is created from timeRemaining; with
        // 12,400 ms left the display resumes at 12.
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) { // generar sonido
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);

                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage left: with timePause "30", duration * 10
                            // is 300, so 15,000 ms left gives 50 and the full 30,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When this resumed timer runs out, it only loads M6, without the whistle
                        // or spoken name that the first timer plays.
                        loadFragment(new M6());

                    }
                };
                countDownTimer.start();
            }

        });

        // Iniciar el CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the name announcement each have their own preference, and both
                // default to on.
                if (sharedPref.getBoolean("pito", true)) { // pito de parada
                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {   // generar sonido
                    ttsManager.initQueue(ejercicioName);

                }

                // Clears the bar before the swap so it doesn't keep the last tick's value.
                progressBar.setProgress(0);

                loadFragment(new M6());

            }
        };
        // The first timer starts as soon as the view is built, before onStart runs.
        countDownTimer.start();


        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a timer stopped by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the screen pauses the count the same way the pause button does.
        this.isPaused = true;

    }

    /**
     * Replaces whatever sits in content_main with the given fragment; it needs getActivity() to be
     * non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
