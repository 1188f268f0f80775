/*
 * Shows the rest countdown between the fifth and sixth exercises of this day's plan, along with
 * the sixth exercise's name, animated GIF and a link to its details. onCreateView reads the
 * exercise data and rest length from static fields of Dia14, wires up the buttons, and starts a
 * countdown that ticks every 100 ms to update the seconds label and progress bar. The isPaused and
 * isCanceled flags are checked on every tick, so pausing, leaving or skipping stops the running
 * timer on its next tick. timeRemaining keeps the last ticked value so the continue button can
 * start a new timer from there. Finishing the countdown or tapping right replaces this fragment
 * with M6, and tapping left replaces it with M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w.M6;

public class P6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds, parsed from Dia14.timePause, and also the base of the divisor
     * that turns milliseconds into a progress percentage.
     */
    private int duration;

    /**
     * Filled from Dia14 in onCreateView: ejercicio0Name is the fifth exercise's name, spoken when
     * going back, and the other four describe the sixth exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Raised by the pause button, the info link, both navigation buttons and onPause; while it is
     * true, each tick cancels its timer instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, so a timer that is still running stops on its
     * next tick before the fragment is replaced.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused; it is 0 until the first tick and is
     * the start value for the timer that continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia14.ejercicio05;
        ejercicioName = Dia14.ejercicio06;
        ejercicioDesc = Dia14.desc06;
        ejercicioGif = Dia14.gif06;
        ejercicioVideo = Dia14.video06;

        ((TextView) vista.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer6 icon marks the current position in the exercise row; SRC_IN tinting colours
        // only its opaque pixels red.
        ImageView imageView10 = vista.findViewById(R.id.ejer6);
        int drawableResourceId = R.drawable.ic_ejercicios;
        imageView10.setImageResource(drawableResourceId);

        int colorDrawableResourceId = R.color.color_rojo_dark;
        int color2 = ContextCompat.getColor(getContext(), colorDrawableResourceId);
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        imageView10.setColorFilter(color2, mode);


        // Obtener el LayoutParams del ImageView
        ViewGroup.LayoutParams layoutParams = imageView10.getLayoutParams();

        // Establecer el alto en 100 píxeles
        layoutParams.height = 100;


        // Copied into locals so the anonymous listener can capture them; they hold the values read
        // when the view was created.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = vista.findViewById(R.id.info);
        // Opening the details pauses the rest so it does not run out while DetailActCls is shown;
        // the user resumes with continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent); // Iniciar la nueva actividad
            }
        });

        TextView textPausa = vista.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a plain integer string; for example
        // "30" gives duration 30 and durationInMillis 30000.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = vista.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so as progress falls from 100 to 0 it drains
        // toward the side opposite the default.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);

        // Inicializar el reproductor de voz TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and only then widened to long.
        long durationInMillis = duration * 1000;

        ImageView pausa = vista.findViewById(R.id.pausa);
        // Pausing only raises the flag; cancel() runs on the next tick, about 100 ms later at
        // most, and timeRemaining keeps the value from the tick before it.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference counts as on when it was never set; the same check guards
                // every spoken message in this fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String msj = P6.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msj);
                }
            }
        });

        ImageView left = vista.findViewById(R.id.left);
        // Returns to M5 and speaks the fifth exercise's name; both flags are raised so the running
        // timer cancels itself on its next tick.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msj = ejercicio0Name;
                    ttsManager.initQueue(msj);
                }

                loadFragment(new M5());
            }
        });

        ImageView right = vista.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M6, announcing the sixth exercise by
        // name.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msj = ejercicioName;
                    ttsManager.initQueue(msj);
                }

                loadFragment(new M6());
            }
        });

        ImageView continuar = vista.findViewById(R.id.continuar);
        // Starts a new timer for timeRemaining ms because the paused one was cancelled; the flags
        // are cleared first so its ticks are not cancelled. Example: paused at 12400 ms, it counts
        // down from 12400.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String msj = P6.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msj);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the remaining milliseconds into a percentage of the full rest;
                            // with duration 30 the divisor is 300, so 15000 ms left gives progress
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // This resumed timer moves to M6 without the whistle, the voice or
                        // resetting the bar, which only the first timer's finish does.
                        M6 fragment = new M6();
                        loadFragment(fragment);

                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is created and covers the full rest
        // length.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // Integer division truncates, so 15900 ms left shows as 15.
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

                // The "pito" whistle preference also defaults to on; after the whistle the sixth
                // exercise's name is spoken and the bar is emptied before moving on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); // Reproductor de sonido
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String msj = ejercicioName;
                    ttsManager.initQueue(msj);
                }

                progressBar.setProgress(0);

                M6 fragment = new M6();

                loadFragment(fragment);

            }
        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF; after onPause the countdown stays stopped until the user taps
        // continue.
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
        // Raising isPaused here makes the running timer cancel itself when the fragment leaves the
        // foreground, for example when DetailActCls opens.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // Fragmento a otro Fragmento
    public void loadFragment(Fragment fm) {
        // Swaps content_main to fm without adding to the back stack, so back does not return to
        // this rest screen; getActivity() must be non-null, so the fragment must still be
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fm);
        transaction.commit();
    }

}
