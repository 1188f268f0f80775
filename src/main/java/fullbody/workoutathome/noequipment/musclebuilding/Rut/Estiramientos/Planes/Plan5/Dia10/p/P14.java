/*
 * Runs a timed rest before the M14 exercise fragment. onCreateView reads the upcoming exercise's
 * name, description, GIF and video from static Dia10 fields, shows them, and starts a
 * CountDownTimer lasting Dia10.timePause seconds. The fields isPaused and isCanceled are shared by
 * the timer and the button listeners. Each tick checks them, cancels the timer once either is set,
 * and otherwise saves the remaining time in timeRemaining. The continuar button resumes with a new
 * timer built from timeRemaining. Timer completion or the right button replaces this fragment with
 * M14, and the left button goes to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M14;

public class P14 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia10.timePause; it is also the base for the progress
     * percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation handlers and by onPause; every tick reads it, so a
     * running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button, so the timer still running stops at
     * its next tick instead of counting on behind the new fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts from this value, and it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Previous exercise's name, announced when the left button goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Titulos
        ejercicio0Name = Dia10.ejercicio13;
        ejercicioName = Dia10.ejercicio14;
        ejercicioDesc = Dia10.desc14;
        ejercicioGif = Dia10.gif14;
        ejercicioVideo = Dia10.video14;
        // Final copies taken once here for the anonymous info listener, so the intent carries the
        // values read at creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ej = view.findViewById(R.id.ejer14);
        ej.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer14 icon by tinting it red with SRC_IN and setting its height to 100 raw
        // pixels, since LayoutParams sizes are in pixels, not dp.
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params2 = ej.getLayoutParams();
        params2.height = 100;
        LinearLayout infos = view.findViewById(R.id.info);
        infos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stopping the GIF and setting isPaused also halts the countdown on its next tick,
                // so the rest does not expire while DetailActCls is open; continuar resumes it.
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
        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a whole number of seconds: parseInt throws NumberFormatException on
        // anything else, and a value of 0 makes the progress divisor zero.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it drains from the opposite side as the
        // percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Full rest in milliseconds, e.g. 20 seconds gives 20000.
        final long millisec = duration*1000;
        //pausa
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Only the flag changes here; the timer cancels itself at its next tick, which
                // comes after one interval of the 100 passed to it.
                isPaused = true;
                // Voice cues play only while the "voz" preference is on, and it reads as true when
                // unset.
                if(sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView lefts = view.findViewById(R.id.left);
        lefts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick rather than
                // keep counting after this fragment is replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, which matches the M13 fragment loaded next.
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);

            }
        });

        ImageView rights = view.findViewById(R.id.right);
        rights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise this rest leads into, then skips the rest of the
                    // countdown.
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        });
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                // Reiniciar gifImageView
                gifImageView.startAnimation();
                // Continuar la cuenta regresiva desde el tiempo restante
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, not the full rest; e.g. paused with 12400 ms left,
                // this timer runs 12400 ms. Its onFinish only loads M14, with no whistle or voice
                // cue.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the rest: duration*10 is one
                            // percent in ms, so with duration 30 and 15000 ms left, 15000 / 300 =
                            // 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener la cuenta regresiva si isPaused o isCanceled es true
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };
                timer.start();
            }
        });

        // First countdown, started at once over the full rest; it shares the pause flags and
        // timeRemaining with any resumed timer.
        CountDownTimer timer = new CountDownTimer(millisec, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener la cuenta regresiva si isPaused o isCanceled es true
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only while the "pito" preference is on, defaulting to true.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                // Empties the bar, because the last tick can leave it above zero.
                progressBar.setProgress(0);

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays only while the fragment is started; onStop and onPause stop it again.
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
        // Leaving the screen pauses the countdown. Nothing clears the flag on return, so the rest
        // stays paused until continuar is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main with the given fragment; getActivity() is null once
        // the fragment is detached, so this needs an attached fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
