/*
 * Shows a rest screen for the upcoming exercise, taking its name, description, GIF and video from
 * PainEnt02's ...10 fields, then counts down PainEnt02.timePause seconds and replaces itself with
 * M10. A CountDownTimer ticking every 100 ms writes the seconds and percentage left into the timer
 * text and progress bar and records the time left in timeRemaining. The click handlers and onPause
 * never stop a timer directly; they set isPaused or isCanceled, and the running timer cancels
 * itself on its next tick. Continue clears both flags and starts a fresh timer from timeRemaining,
 * while back leads to M9 and forward leads to M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise.M9;

public class P10 extends Fragment {

    /**
     * ejercicio0Name is only used as the spoken prompt when going back to M9; the other four
     * describe the exercise this pause leads into and are passed on to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds; it must be positive, because every tick divides by duration *
     * 10.
     */
    private int duration;
    /**
     * These flags are shared by the click handlers, onPause and both timers; a running timer reads
     * them on each tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = PainEnt02.ejercicio09;
        ejercicioName = PainEnt02.ejercicio10;
        ejercicioDesc = PainEnt02.desc10;
        ejercicioGif = PainEnt02.gif10;
        ejercicioVideo = PainEnt02.video10;


        TextView textLevel = v.findViewById(R.id.titulo);
        textLevel.setText(ejercicioName);


        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously, so the view may be blank briefly after inflation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = v.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer10 icon and sets its height to 100 pixels; the height applies when the
        // view is first laid out.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        layoutParams.height = 100;


        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout infoo = v.findViewById(R.id.info);
        infoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused before leaving makes the countdown stop on its next tick; after
                // returning from DetailActCls it stays stopped until continue is pressed, because
                // onStart only restarts the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent;
                detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v1);
                startActivity(detailIntent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Preferences are read at click or finish time, so a change to "voz" or "pito" applies to
        // the next prompt.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(PainEnt02.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar shrinks from the opposite side as its progress value
        // falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // The same TTSManager instance queues every spoken prompt on this screen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //cuenta regresiva
        long totalTime = duration * 1000;

        final ImageView luzRoja = v.findViewById(R.id.pausa);
        luzRoja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current timer sees isPaused on its next tick and cancels, leaving
                // timeRemaining at the last value it wrote, which continue resumes from.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        //atrás

        final ImageView atras = v.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels on its next tick instead of
                // going on counting toward M10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name held in ejercicio0Name (PainEnt02.ejercicio09) when "voz" is
                    // true or unset.
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M9());
            }
        });

        //adelante

        final ImageView adelante = v.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and goes straight to M10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M10());
            }
        });

        final ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announced when "voz" is true or unset, before the flags are cleared.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes with whatever time was recorded, e.g. paused at 12400 ms gives a new
                // 12400 ms timer; its onFinish only loads M10, with no whistle or speech.
                new CountDownTimer(timeRemaining, 100) { // adjust interval as needed

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, still based on the full
                            // duration.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();  //cuenta regresiva
            }
        });

        // The first timer starts as soon as the view is built, running for duration * 1000 ms.
        new CountDownTimer(totalTime, 100) { // adjust interval as needed

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Milliseconds left divided by duration * 10 gives the percent of the rest
                    // left: with duration 30, 30000 / 300 = 100 at the start and 15000 / 300 = 50
                    // halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The first tick after either flag is set asks this timer to cancel.
                    cancel();
                }

            }

            public void onFinish() {
                // The whistle and the spoken name each play unless their preference is stored as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje1 = ejercicioName;
                    ttsManager.initQueue(mensaje1);
                }
                // Empties the bar, since the last tick can leave it slightly above 0.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();  //cuenta regresiva

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a paused countdown still waits for continue.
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
        // Leaving the foreground pauses the countdown through the flag, so it does not run unseen.
        isPaused = true;

    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity; getActivity() must be
     * non-null, so this works only while the fragment is attached, and commit() schedules the
     * change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
