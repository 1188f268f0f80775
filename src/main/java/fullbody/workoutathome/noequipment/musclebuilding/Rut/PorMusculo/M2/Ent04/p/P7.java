/*
 * Shows the rest countdown before the seventh exercise of this routine, then hands the screen to
 * the M7 fragment. onCreateView takes the exercise texts and the rest length from static fields of
 * M2_4Activity, wires the buttons and starts a countdown that ticks every 100 ms. The isPaused and
 * isCanceled flags are shared by all listeners and timers: setting either makes the running timer
 * cancel itself on its next tick, and continue builds a fresh timer from timeRemaining. The arrow
 * buttons and the countdown's end all leave through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M7;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause and info buttons, both arrows and onPause; each tick checks it, so a
     * running timer stops within about 100 ms of it being set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons; continue resets it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Time left, in milliseconds, at the last tick that ran unpaused; continue restarts from here,
     * and it stays 0 until one such tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise's name, announced on going back; the rest describe
     * the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el archivo de diseño para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        String titu, des, gif, video;

        // The sixth exercise's name is needed only for the left button's announcement.
        ejercicio0Name = M2_4Activity.ejercicio06;
        ejercicioName = M2_4Activity.ejercicio07;
        ejercicioDesc = M2_4Activity.desc07;
        ejercicioGif = M2_4Activity.gif07;
        ejercicioVideo = M2_4Activity.video07;

        TextView label = view.findViewById(R.id.titulo);
        label.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(P7.this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Colours the ejer7 marker red and sets its height to 100 pixels, showing which step of
        // the sequence this pause belongs to.
        ImageView imagen = view.findViewById(R.id.ejer7);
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

        // titu, des, gif and video are assigned only once, so they are effectively final and this
        // anonymous listener may capture them.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing before the detail screen opens stops the rest time from running out
                // while the user reads; after returning, only continue restarts the count.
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

        // Whole seconds of rest; a timePause that isn't a decimal integer makes Integer.parseInt
        // throw NumberFormatException.
        duration = Integer.parseInt(M2_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half turn makes the filled part recede toward the other end as progress decreases.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Create TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Tiempo en milisegundos
        long millisInFuture = duration * 1000;

        // Añadir onClickListener a la imagen
        ImageView imagePausa = view.findViewById(R.id.pausa);
        // The flag alone stops the count: the timer cancels on its next tick, leaving
        // timeRemaining at the last value shown.
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Since "voz" defaults to true, speech is on until that preference is saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) { // generar sonido
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);

                }
            }
        });

        // Añadir onClickListener a la imagen
        ImageView imageLeft = view.findViewById(R.id.left);
        // Returns to the sixth exercise, M6; with isCanceled set, the running timer cancels itself
        // on its next tick rather than carrying on after the swap.
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {   // generar sonido
                    ttsManager.initQueue(ejercicio0Name);

                }

                loadFragment(new M6());


            }
        });

        // Añadir onClickListener a la imagen
        ImageView imageRight = view.findViewById(R.id.right);
        // Ends the pause early and opens the M7 exercise, speaking its name.
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {   // generar sonido
                    ttsManager.initQueue(ejercicioName);

                }

                loadFragment(new M7());


            }
        });

        // Añadir onClickListener a la imagen
        ImageView imageContinuar = view.findViewById(R.id.continuar);
        // A new timer replaces the cancelled one, starting from timeRemaining; with 8,700 ms left
        // the display picks up at 8.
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
                            // The value is the percentage remaining: with timePause "20", duration
                            // * 10 is 200, so 5,000 ms left gives 25 and 20,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When this resumed count ends, it loads M7 directly, with no whistle or
                        // spoken name, unlike the first timer's finish.
                        loadFragment(new M7());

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
                // "pito" governs the whistle and "voz" the spoken name, each on by default.
                if (sharedPref.getBoolean("pito", true)) { // pito de parada
                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {   // generar sonido
                    ttsManager.initQueue(ejercicioName);

                }

                // Resets the bar to empty so it doesn't keep the last tick's value during the
                // swap.
                progressBar.setProgress(0);

                loadFragment(new M7());

            }
        };
        // Counting begins as soon as onCreateView builds the view, before the fragment starts.
        countDownTimer.start();


        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the animation; a timer halted by onPause waits for the continue button.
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
        // Going to the background has the same effect as the pause button.
        this.isPaused = true;

    }

    /**
     * Swaps the given fragment into content_main and commits; getActivity() must not be null, so
     * this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
