/*
 * Runs the rest countdown shown before exercise ten of the Dia08 stretching day. It reads that
 * exercise's name, description, GIF and video from static fields of Dia08, and the rest length in
 * seconds from Dia08.timePause. onCreateView inflates the pause layout, wires the buttons and
 * starts a CountDownTimer that ticks every 100 ms; each tick writes whole seconds, a 0–100
 * progress value and the remaining time. The buttons and lifecycle callbacks share the isPaused
 * and isCanceled flags with the running timer, which calls cancel() on its next tick once either
 * is set. Leaving the screen, by timer end, back or skip, goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.screens.M9;

public class P10 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio09), spoken when going back; the
     * other four describe exercise ten.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TextView textView;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private ProgressBar progressBar;

    private int duration;

    /**
     * Read by every timer's onTick, where either flag being true makes that timer cancel itself;
     * isCanceled is set only when navigating away, isPaused also by pause, info and onPause.
     */
    private boolean isPaused = false, isCanceled = false;

    /**
     * Milliseconds left, saved on every tick so continuar can start a new timer from the point
     * where the last one stopped; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio09;

        ejercicioName = Dia08.ejercicio10;

        ejercicioDesc = Dia08.desc10;

        ejercicioGif = Dia08.gif10;

        ejercicioVideo = Dia08.video10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads whatever path or URL Dia08.gif10 holds into the animated image view.
        Glide.with(this).
                load(ejercicioGif).
                into(gifImageView);

        // Marks the ejer10 image in the layout with a red tint and a 100 px height.
        ImageView ejercicio = rootView.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen also pauses the countdown; it resumes only when
                // continuar is pressed after returning.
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

        TextView texto = rootView.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds; Integer.parseInt throws NumberFormatException if timePause is
        // not an integer string.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);

        // Rotated so the bar empties toward the opposite side as the progress value falls from 100
        // to 0.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // For example a timePause of "30" gives 30000 ms.
        final long totalMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                // The "voz" preference defaults to true, so voice prompts play unless the user
                // turns them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });

        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes the running timer cancel on its next tick, before it
                // can reach onFinish and load M10 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameNext = ejercicio0Name;
                    ttsManager.initQueue(nameNext);
                }

                // Replaces this fragment with a new M9 after announcing the previous exercise's
                // name.
                loadFragment(new M9());
            }
        });
        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Skipping stops this countdown the same way, then announces exercise ten and
                // loads M10 at once.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameNext = ejercicioName;
                    ttsManager.initQueue(nameNext);
                }

                loadFragment(new M10());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Speaks the resume prompt before the animation and a new timer start.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterE = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterE);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved timeRemaining, not the full length; this timer's onFinish
                // only loads M10, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Checked on every tick, so a pause or navigation takes effect at the next
                        // tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // remaining time as a percentage of the pause
                            int progreso = (int) (millisUntilFinished / (duration * 10));

                            // Dividing by duration*10 scales to 0–100: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50.
                            progressBar.setProgress(progreso);

                            // Kept current so a later continuar resumes from here.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {

                        loadFragment(new M10());

                    }
                }.start();
            }
        });

        // First timer over the whole rest length, started as soon as the view is built.
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // remaining time as a percentage of the pause
                    int progreso = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progreso);

                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {

                // Whistle if "pito" is on (default true), then the name of exercise ten if voice
                // is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nameNext = ejercicioName;
                    ttsManager.initQueue(nameNext);
                }

                // The last tick can leave the bar above zero, so it is cleared before switching.
                progressBar.setProgress(0);

                loadFragment(new M10());

            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continuar is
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

        // Makes the countdown cancel at its next tick once the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(androidx.fragment.app.Fragment fragment) {

        // Replaces whatever fragment sits in content_main; commit() schedules the transaction
        // rather than running it immediately.
        androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();


    }
}
