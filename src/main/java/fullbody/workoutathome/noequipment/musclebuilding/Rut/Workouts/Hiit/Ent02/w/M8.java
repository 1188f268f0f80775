/*
 * Presents the eighth exercise from Hiit02Act as a timed screen in content_main, with its name,
 * its GIF and a countdown of Hiit02Act.timeSerie seconds ticking every 100 ms. While no flag is
 * set, each tick writes the whole seconds left, a progress value and the milliseconds left into
 * the label, the bar and timeRemaining. Pause, info and onPause just set flags, which make the
 * running timer cancel on its next tick, and continue starts another timer from timeRemaining. The
 * end of the countdown, or the right arrow, leads to P9 and the left arrow to P8, with the spoken
 * prompts and whistle gated by the "voz" and "pito" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p.P9;

public class M8 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Set from Hiit02Act's eighth-exercise fields when the view is built, plus the ninth
     * exercise's name used when announcing the next step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds per exercise, parsed before the timers start because both the total time and
     * the progress value derive from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, onPause or an arrow; a timer that sees it on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it, stopping the old timer as the screen is replaced; continue resets
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Time left in ms from the latest active tick, the starting point of the timer that continue
     * creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit02Act.ejercicio08;
        desc = Hiit02Act.desc08;
        gif = Hiit02Act.gif08;
        video = Hiit02Act.video08;
        ejercicioNext = Hiit02Act.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads the gif string into gifImageView, and startAnimation and stopAnimation
        // control its playback.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured copies, so the info listener always sends the values present at view creation.
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer8);

        // The ejer8 view gets the ic_tool_8 icon and a height of 100 pixels.
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Showing details pauses the exercise: the GIF stops, and the timer cancels at its
                // next tick with timeRemaining preserved.
                gifImageView.stopAnimation();
                isPaused = true;

                // The exercise reaches DetailActCls through the titulo, desc, gif and video
                // extras.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // If timeSerie is not a decimal integer string, parseInt throws NumberFormatException
        // here.
        duration = Integer.parseInt(Hiit02Act.timeSerie);

        ImageView imageView2 = (ImageView) view.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are reset before the new timer, since either one set would cancel the
                // timer on its first tick.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Calcular el tiempo restante en milisegundos
                long timeRemaining = M8.this.timeRemaining;

                // Create a CountDownTimer that counts down for the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the text view with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 20, 12,000 ms left gives 12000 / 200 = 60, so the bar
                            // value drops from about 100 to 0 over the exercise.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            M8.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A flag became true since the previous tick, so counting stops and
                            // timeRemaining keeps the last active value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is enabled by default and is off only when voz is stored as false.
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

                // Pausing stops the GIF, speaks sn_pause and sets the flag; the timer halts at its
                // next tick, within roughly 100 ms.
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

                // With both flags set before the replacement, the current timer stops at its next
                // tick.
                isPaused = true;
                isCanceled = true;

                Boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String ejercicio = M8.this.ejercicio;

                    // The pausa text and the exercise name are concatenated with no separator.
                    ttsManager.initQueue(mensaje + ejercicio);
                }

                // Cargar el nuevo fragmento
                loadFragment(new P8());

            }

        });

        ImageView imageViewRight = (ImageView) view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The right arrow announces the ninth exercise and loads P9, as the end of the
                // countdown does.
                isPaused = true;
                isCanceled = true;

                Boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String ejercicioNext = M8.this.ejercicioNext;

                    ttsManager.initQueue(mensaje + ejercicioNext);
                }
                // Cargar el nuevo fragmento
                loadFragment(new P9());
            }

        });

        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // It is fine to create ttsManager after the listeners, because clicks only arrive once
        // onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a new countdown timer
        long totalTime = duration * 1000;
        // Full countdown of duration × 1000 ms, for example 20 s gives 20,000 ms; textView and
        // progressBar are set just above because each tick uses them.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are truncated, so 2,500 ms left displays 2.
                if (!isPaused && !isCanceled) {
                    // Update the text view with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    M8.this.timeRemaining = millisUntilFinished;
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
        // The GIF resumes on every start, but the timer stays paused until continue.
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
        // Pausing the fragment pauses the countdown as well, and it resumes only through continue.
        isPaused = true;
    }

    /**
     * Runs when time is up: zeroes the bar, gives the whistle and voice prompt if enabled, then
     * opens P9.
     */
    private void onCountdownFinish() {
        // Set the progress bar to zero
        progressBar.setProgress(0);

        // The whistle sounds unless pito is stored as false.
        Boolean pito = sharedPref.getBoolean("pito", true);

        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        Boolean voz = sharedPref.getBoolean("voz", true);

        if (voz) {
            String mensaje = getResources().getString(R.string.pausa);
            // The prompt names the ninth exercise, which comes after this one.
            String ejercicio = M8.this.ejercicioNext;

            ttsManager.initQueue(mensaje + ejercicio);
        }

        // Cargar el fragment correspondiente al final del ejercicio
        loadFragment(new P9());
    }

    /**
     * Puts the given fragment into content_main of the host activity; it needs an attached
     * fragment so that getActivity is non-null, and commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
