/*
 * Runs the rest countdown shown before an exercise, displaying that exercise's title and animated
 * GIF from the 05 static fields on Ent15Activity. onCreateView wires everything. It starts a
 * countdown of timePause seconds whose ticks update the seconds label and progress bar. When it
 * finishes it plays the whistle, speaks the exercise name and replaces the screen with M5. Click
 * handlers and timer callbacks share isPaused, isCanceled and timeRemaining: either flag makes a
 * running timer cancel itself on its next tick, and timeRemaining lets the continue button start a
 * fresh timer where the last one stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    /**
     * Name of the exercise before this pause, spoken only when the left button goes back to M4.
     */
    String ejercicio0Name;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both navigation buttons and onPause; a running timer checks it on each
     * tick and cancels itself when true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before leaving, so a timer still running stops
     * updating this screen; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until such a tick runs, so continue
     * pressed before then starts its timer from 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //names
        ejercicio0Name = Ent15Activity.ejercicio04;
        ejercicioName = Ent15Activity.ejercicio05;
        ejercicioDesc = Ent15Activity.desc05;
        ejercicioGif = Ent15Activity.gif05;
        ejercicioVideo = Ent15Activity.video05;
        //title
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the GIF view; onStart and onStop then start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //iconos
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        int levelDrawable = R.drawable.ic_ejercicios;
        ejer5.setImageResource(levelDrawable);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout param heights are in pixels, so this is 100 px regardless of screen density.
        ejer5.getLayoutParams().height = 100;
        // Final copies let the anonymous info listener below read the exercise data.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layoutInfo = (LinearLayout) view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View view) {
                // Opening the detail screen pauses the countdown through the flag; nothing
                // restarts it on return until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        //textView
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        //time and progress
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is read as whole seconds; text that is not an integer makes Integer.parseInt
        // throw NumberFormatException and the view is never built.
        duration = Integer.parseInt(Ent15Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half turn mirrors the bar, so it empties toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, multiplied as int then widened to long, e.g. 30 gives 30000.
        long duracionPausa = duration * 1000;
        //buttons pausa, izquierda, continuar y derecha
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the timer stops itself on its next tick and timeRemaining
                // keeps the value for continue.
                isPaused = true;
                // The "voz" preference, true when unset, gates every spoken prompt in this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String string;
                    Resources res = getResources();
                    string = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });
        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                        // Going back announces the previous exercise before M4 replaces this
                        // screen.
                        String str = ejercicio0Name;
                        ttsManager.initQueue(str);
                }
                loadFragment(new M4());
            }
        });
        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces the exercise this pause leads to, then M5 replaces
                    // the screen.
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }
                loadFragment(new M5());
            }
        });
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String string;
                    Resources res = getResources();
                    string = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value rather than the full length; this local
                // shadows the outer duracionPausa.
                long duracionPausa = timeRemaining;
                CountDownTimer timer_p = new CountDownTimer(duracionPausa, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the first tick is near 30000 ms and 30000 / 300 =
                            // 100, while 15000 ms gives 50, so the bar runs from about 100 down to
                            // 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // hay que elegir la cantidad de milisegundos a restar para que la barra hasta elegir el valor máximo que deberia ser 99
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }//isPaused
                    }
                    @Override
                    public void onFinish() {
                        // This resumed timer only swaps in M5, with no whistle and no spoken name,
                        // unlike the first timer.
                        loadFragment(new M5());
                    }
                };
                timer_p.start();
            }
        });
        // CountDownTimer para el temporizador regresivo
        CountDownTimer timer_p = new CountDownTimer(duracionPausa, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // hay que elegir la cantidad de milisegundos a restar para que la barra hasta elegir el valor máximo que deberia ser 99
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }//isPaused
            }
            @Override
            public void onFinish() {
                // The "pito" preference, true when unset, enables the whistle at the end of the
                // pause.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                // Empties the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        timer_p.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the host activity; getActivity() is null once
        // detached, so this works only while attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
