/*
 * Runs the countdown shown before the fifteenth exercise of Dia02. It reads that exercise's name,
 * description, GIF and video from static fields on Dia02, counts down Dia02.timePause seconds on a
 * label and a progress bar, and then replaces itself with M15. The click listeners and the timers
 * share two flags, isPaused and isCanceled; each timer checks them on every tick and cancels
 * itself once either is set, which keeps timeRemaining at its last value. Continue starts a fresh
 * timer from timeRemaining, while left and right jump at once to M14 or M15. The whistle and the
 * spoken cues follow the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M15;

public class P15 extends Fragment
{
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds from Dia02.timePause; it is also the base of the progress
     * percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. A running timer cancels itself on the next tick
     * that sees it. Only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right before the fragment is replaced, so the running countdown stops
     * rather than going on to its own fragment change.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue uses it as the length of its new
     * timer. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 14 is the one before this pause and is spoken when the left button returns to
        // M14; the other fields describe exercise 15, which follows.
        ejercicio0Name = Dia02.ejercicio14;
        ejercicioName = Dia02.ejercicio15;
        ejercicioDesc = Dia02.desc15;
        ejercicioGif = Dia02.gif15;
        ejercicioVideo = Dia02.video15;

        TextView ejerName = (TextView) view.findViewById(R.id.titulo);
        ejerName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer15 icon red and fixes its height at 100 pixels.
        ImageView ejerIMG = (ImageView) view.findViewById(R.id.ejer15);
        ejerIMG.setImageResource(R.drawable.ic_ejercicios);
        ejerIMG.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerIMG.getLayoutParams().height = 100;

        // Final copies that the info listener captures and sends to DetailActCls as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details halts the GIF and the countdown; only continue restarts the
                // countdown, since onStart restarts just the animation.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer Dia02.timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 20 becomes 20000, computed in int and then widened.
        final long durationMS = duration * 1000;

        // Imagen Pausa
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer notices the flag on its next tick, at most 100 ms later, and stops
                // with timeRemaining holding the time left then.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
            }
        });

        // Imagen Izquierda
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before switching so the running timer cancels on its next
                // tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String anterior = ejercicio0Name;
                    ttsManager.initQueue(anterior);
                }
                loadFragment(new M14());
            }
        });

        // Imagen Derecha
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // Ends the pause early and opens exercise 15 after announcing its name.
                loadFragment(new M15());
            }
        });

        // Imagen Continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh timer is created from timeRemaining; the flags are cleared first so that
                // its first tick runs instead of cancelling.
                if (sharedPref.getBoolean("voz", true))
                {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Still 0 if pause came before any tick, in which case this timer finishes almost
                // immediately.
                long durationMS = timeRemaining;
                // Temporizador nuevo que tiene como duración el tiempo que queda.
                new CountDownTimer(durationMS, 100)
                {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause remaining: e.g. 10000 ms left of a 20 s pause
                            // gives 10000 / (20*10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else
                        {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes to M15 without the whistle or the spoken
                        // exercise name.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Temporizador principal que empieza directamente sin tener que apretar nada.
        // DURACIÓN DE LA PAUSA
        new CountDownTimer(durationMS, 100)
        {
            // Ticks every 100 ms; integer division shows whole seconds rounded down, e.g. 19999 ms
            // shows 19.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled)
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else
                {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the pause runs out, it whistles if "pito" is on and speaks the next
                // exercise if "voz" is on (both default true), then empties the bar and opens M15.
                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true))
                {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }

                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Only the GIF restarts; the countdown waits for continue while isPaused is set.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Leaving the screen pauses the countdown through the shared flag.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    public void loadFragment(Fragment fragment)
    {
        // Swaps the fragment in content_main of the host activity; it needs getActivity() to be
        // non-null, i.e. the fragment must be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
