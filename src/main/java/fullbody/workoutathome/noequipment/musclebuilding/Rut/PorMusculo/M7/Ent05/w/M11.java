/*
 * Runs one timed exercise screen. onCreateView reads the eleventh exercise's title, description,
 * animation and video from static fields of M7_5Activity, shows them, and starts a countdown of
 * timeSerie seconds. Pause, info and onPause set flags that the running timer checks on its next
 * tick, when it cancels itself and keeps the remaining milliseconds so continue can start a fresh
 * timer from that point. When time runs out, or an arrow is pressed, an optional whistle and a
 * spoken cue are queued and content_main is replaced with P11 or P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p.P12;

public class M11 extends Fragment {

    /**
     * Series length in seconds, parsed from M7_5Activity.timeSerie. The first timer runs for
     * duration * 1000 ms and the progress math divides by duration * 10, so it must be positive.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info and onPause. While this or isCanceled is true, any running timer cancels
     * itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow and cleared by continue, so a timer still ticking
     * after navigation stops instead of updating a replaced view.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue starts a new timer from this value.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M7_5Activity.ejercicio11;
        desc = M7_5Activity.desc11;
        gif = M7_5Activity.gif11;
        video = M7_5Activity.video11;

        ejercicioNext = M7_5Activity.ejercicio12;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // tools
        ImageView previewImageView = view.findViewById(R.id.ejer11);
        previewImageView.setImageResource(R.drawable.ic_tool_8);
        // This height is in pixels, not density-independent units.
        previewImageView.getLayoutParams().height = 100;

        // Detailed descr
        String titu = ejercicio;
        // Copied into locals so the listener below captures the values as they were when the view
        // was created.
        String des = desc;
        String g = gif;
        String v = video;
        LinearLayout infoLinear = (LinearLayout) view.findViewById(R.id.info);
        infoLinear.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening the details pauses the countdown. Returning does not resume it, so the
                // user presses continue.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole-number string.
        duration = Integer.parseInt(M7_5Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Builds a new timer from the saved remaining time, since the old one cancelled
                // itself when it saw the pause flag.
                new CountDownTimer(timeRemaining, 100)
                {
                    public void onTick(long millisUntilFinished)
                    {
                        // Checked on every tick, so a pause or cancel takes effect within one 100
                        // ms interval.
                        if (!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining milliseconds onto a 0–100 scale. With duration 20 the
                            // divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else
                        {
                            cancel();
                        }
                    }


                    public void onFinish()
                    {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true, so spoken cues play unless they were
                // turned off.
                if (sharedPref.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // The flags are set before the fragment is replaced so the running timer cancels
                // itself. The cue names the current exercise before going back to P11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }
                loadFragment(new P11());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // Skips ahead. It speaks the next exercise's name and shows P12, the same screen
                // the countdown reaches when it ends.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                loadFragment(new P12());
            }
        });

        // Every tick reads these views, so they are looked up before the first timer below starts.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the filled part is drawn from the opposite end as it shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);



        // Created after the listeners are set. They use it only when clicked, by which time it
        // exists.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        new CountDownTimer(duration * 1000, 100)
        {
            // Runs per 100 ms interval. The shown seconds are truncated, so 19999 ms displays 19.
            public void onTick(long millisUntilFinished)
            {
                if (!isPaused && !isCanceled)
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else
                {
                    cancel();
                }
            }

            public void onFinish()
            {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    public void onStart() 
    {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() 
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() 
    {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the flag. onStart restarts only the
        // animation, so the timer waits for continue.
        isPaused = true;
    }

    /**
     * Shared end of a completed series. It empties the bar, whistles if "pito" is on (default
     * true), announces the next exercise and moves on.
     */
    private void onCountdownFinish()
    {
        // La cuenta regresiva terminó
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext()); // pito
        if (sharedPref.getBoolean("voz", true))
        {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P12()); // Pase para el descanso
    }

    /**
     * Swaps whatever fills content_main in the host activity for the given fragment. getActivity()
     * must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment)
    {
        // Cambiar de fragmento
        FragmentTransaction transaction = (getActivity()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
