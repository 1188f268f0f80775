/*
 * Shows a timed rest screen for the exercise held in Dia19's ejercicio10, desc10, gif10 and
 * video10 fields, then moves on to the M10 fragment. onCreateView fills the views, wires the
 * buttons and starts a countdown of Dia19.timePause seconds that ticks every 100 ms; each tick
 * updates the seconds label, the progress bar and timeRemaining. The fields isPaused and
 * isCanceled are shared by the buttons, onPause and every timer: a tick that finds either flag set
 * calls cancel(). Play starts a fresh countdown from timeRemaining, left and right jump to M9 or
 * M10, and the 'voz' and 'pito' preferences gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w.M9;

public class P10 extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia19.timePause; it sets the start time and is
     * also the divisor that scales progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Set by the pause button, the info button, the skip buttons and onPause, and checked on every
     * tick so that the running countdown cancels within about 100 ms; only the play button clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the skip buttons and cleared by play; either flag is enough to
     * stop a ticking timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; play resumes from this value, which is still 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;

    /**
     * Name of the previous exercise, spoken when the left button goes back to M9.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia19.ejercicio09;

        // Data for the exercise this rest leads into; the title, the GIF, the info screen and the
        // spoken announcements all use it.
        ejercicioName = Dia19.ejercicio10;
        ejercicioDesc = Dia19.desc10;
        ejercicioGif = Dia19.gif10;
        ejercicioVideo = Dia19.video10;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the GIF load to this fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks this exercise's ejer10 icon with a red tint and a height of 100, which layout
        // params take as pixels.
        ImageView serie = root.findViewById(R.id.ejer10);
        serie.setImageResource(R.drawable.ic_ejercicios);
        serie.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        serie.getLayoutParams().height = 100;
        // Final copies so that the info listener can capture the values read at creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details pauses the GIF and the countdown; on return, onStart
                // restarts the GIF, but the timer stays stopped until play is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the extras under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer,
        // which makes onCreateView fail.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // inicialisation of Text to Speech
        ttsManager = new TTSManager();
        // Speech is set up once per view here; every announcement below is passed to this
        // manager's initQueue.
        ttsManager.init(getContext());

        // Declaramos tiempo en milisegundo
        long time = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag, and the live timer cancels on its next tick, which
                // leaves timeRemaining at the last tick's value for play.
                gifImageView.stopAnimation();
                isPaused = true;

                // 'voz' defaults to true, so speech is on unless the preference has been saved as
                // false.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop whichever timer is running before the screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String siguiente = ejercicio0Name;
                    ttsManager.initQueue(siguiente);
                }

                Fragment fragment = new M9();
                loadFragment(fragment);

            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    // Skipping forward announces this screen's exercise and opens M10 at once,
                    // without the whistle.
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }

                Fragment fragment = new M10();
                loadFragment(fragment);

            }
        });

        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true) == true){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick: paused with 12,340 ms left, the new timer
                // counts down from 12,340 ms.
                long  newTime = timeRemaining;

                new CountDownTimer(newTime, 100){
                    @Override
                    public void onTick(long millisUntilFinished1) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished1 / 1000;
                            textView.setText(String.valueOf(seconds));
                            int progress = (int) (millisUntilFinished1 / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished1;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, finishing after a resume opens M10 without
                        // the whistle or speech.
                        Fragment fragment = new M10();
                        loadFragment(fragment);

                    }
                }.start();

            }
        });


        // The first countdown starts as soon as the view is created, with a tick every 100 ms.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // The label truncates: 12,999 ms shows 12.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    // Dividing by duration*10 gives the percent of rest left: with duration 30,
                    // 15,000 ms / 300 = 50, and the full 30,000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // 'pito' defaults to true; the whistle marks the natural end of the rest.
                if (sharedPref.getBoolean("pito", true) == true)
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true) == true) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }

                // Forces the bar to empty at the end, whatever value the last tick left.
                progressBar.setProgress(0);

                Fragment fragment = new M10();
                loadFragment(fragment);

            }
        }.start();

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts, but the countdown is not resumed here.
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

        // Pausar GIF y CountDownTimer
        gifImageView.stopAnimation();

        // Leaving the foreground stops the countdown through the tick check; only play starts it
        // again.
        isPaused = true;

    }

    /**
     * Replaces this fragment with the given one in content_main. getActivity() must be non-null,
     * so the fragment has to be attached, and commit schedules the change rather than applying it
     * at once.
     */
    public void loadFragment(Fragment fragment) {
        // Crear nueva transacción
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el fragmento existente con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);

        // Ejecutar la transacción
        transaction.commit();

    }

}
