/*
 * Drives the seventh exercise of the Hiit02Act routine as a timed screen in the content_main
 * container, showing its name and GIF and counting down Hiit02Act.timeSerie seconds in 100 ms
 * ticks. Every active tick refreshes the seconds label and progress bar and records the
 * milliseconds left in timeRemaining. Pausing, opening details and onPause only raise flags, and
 * the current timer cancels itself on the following tick; continue then builds a new timer from
 * timeRemaining. When the countdown ends, or the right arrow is pressed, the screen moves on to
 * P8, while the left arrow goes to P7; voice prompts and the whistle depend on the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p.P8;

public class M7 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Filled from Hiit02Act when the view is created: the seventh exercise's name, description,
     * GIF and video, and the eighth exercise's name for the "next" prompt.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise; the progress arithmetic also depends on it, so it has to be parsed
     * before either timer runs.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, onPause and the arrows; each tick of a running timer reads it and
     * cancels that timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow replaces the screen, so the old timer stops counting; continue
     * lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; a new timer started by continue counts down from
     * here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit02Act.ejercicio07;
        desc = Hiit02Act.desc07;
        gif = Hiit02Act.gif07;
        video = Hiit02Act.video07;
        ejercicioNext = Hiit02Act.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads the gif string into gifImageView, and its animation is toggled with
        // startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // These locals fix the values the info listener will send at the moment the view is built.
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer7);

        // Sets the ic_tool_8 icon on ejer7 and a height of 100 pixels.
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The details screen pauses this exercise: the GIF halts and the timer cancels on
                // its next tick, keeping timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls reads the exercise from the extras titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt needs a decimal integer string here; any other text throws
        // NumberFormatException during view creation.
        duration = Integer.parseInt(Hiit02Act.timeSerie);

        ImageView imageView2 = (ImageView) view.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resuming clears both flags first, since a timer started with either flag set
                // would cancel on its first tick.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Calcular el tiempo restante en milisegundos
                long timeRemaining = M7.this.timeRemaining;

                // Create a CountDownTimer that counts down for the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the text view with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar value is the time left in hundredths of the duration: with
                            // duration 40, 10,000 ms left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            M7.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A flag was raised after the last tick, so this timer ends here and
                            // timeRemaining holds the last active value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is used unless voz has been stored as false.
                Boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String intro = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(intro);
                }
            }
        });

        ImageView imageView3 = (ImageView) view.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing stops the GIF, speaks sn_pause and raises the flag; the countdown stops
                // at its next tick, about 100 ms later at most.
                gifImageView.stopAnimation();

                Boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String intro = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(intro);
                }
                
                isPaused = true;

            }
        });

        ImageView imageViewLeft = (ImageView) view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Raising both flags before the swap makes the timer here stop at its next tick.
                isPaused = true;
                isCanceled = true;

                Boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String ejercicio = M7.this.ejercicio;

                    // The pausa string and this exercise's name are joined directly, with no space
                    // added.
                    ttsManager.initQueue(mensaje + ejercicio);
                }

                // Cargar el nuevo fragmento
                loadFragment(new P7());
            }

        });

        ImageView imageViewRight = (ImageView) view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The right arrow names the eighth exercise and opens P8, the same destination
                // used when time runs out.
                isPaused = true;
                isCanceled = true;

                Boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String ejercicioNext = M7.this.ejercicioNext;

                    ttsManager.initQueue(mensaje + ejercicioNext);
                }
                // Cargar el nuevo fragmento
                loadFragment(new P8());
            }

        });

        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so its shrinking runs from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Creating ttsManager after the listeners are set works because no click can run before
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a new countdown timer
        long totalTime = duration * 1000;
        // Initial countdown of duration × 1000 ms, for example 40 s gives 40,000 ms; the views it
        // writes to are assigned before start.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are shown truncated, so 9,800 ms left reads 9.
                if (!isPaused && !isCanceled) {
                    // Update the text view with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    M7.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts, while the countdown waits for continue.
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
        // Any pause of the fragment also pauses the countdown, and only continue resumes it.
        isPaused = true;
    }

    /**
     * Called when the countdown reaches zero: clears the bar, plays the whistle and prompt if
     * enabled, then opens P8.
     */
    private void onCountdownFinish() {
        // Set the progress bar to zero
        progressBar.setProgress(0);

        // The whistle is on unless pito is stored as false.
        Boolean pito = sharedPref.getBoolean("pito", true);

        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        Boolean voz = sharedPref.getBoolean("voz", true);

        if (voz) {
            String mensaje = getResources().getString(R.string.pausa);
            // The prompt names the eighth exercise, which follows this one.
            String ejercicio = M7.this.ejercicioNext;

            ttsManager.initQueue(mensaje + ejercicio);
        }

        // Cargar el fragment correspondiente al final del ejercicio
        loadFragment(new P8());
    }

    /**
     * Replaces the content of content_main in the host activity; the fragment must be attached for
     * getActivity to be non-null, and commit takes effect asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
