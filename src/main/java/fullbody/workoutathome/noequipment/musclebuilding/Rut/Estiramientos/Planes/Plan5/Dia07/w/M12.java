/*
 * Runs one timed exercise screen backed by Dia07's ejercicio12, desc12, gif12 and video12, with
 * ejercicio13 as the name announced for the next step. A countdown of Dia07.timeSerie seconds
 * updates a label and progress bar, saving the milliseconds left on every tick. No handler stops a
 * timer itself; each sets isPaused or isCanceled, and the timer cancels on its following tick.
 * Continuing creates a new timer from the saved time. When time runs out or the right arrow is
 * tapped the screen becomes P13, while the left arrow loads P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p.P13;

public class M12 extends Fragment
{
    /**
     * Set from Dia07 in onCreateView; ejercicioNext is spoken only when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Seconds per set from Dia07.timeSerie, used for the first timer's length and for scaling
     * progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Read on every tick; when either flag is true the running timer cancels itself, which is how
     * pause, info, onPause and the arrows stop it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by a tick that was not cancelled, and the starting point for
     * the continue button; 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia07.ejercicio12;
        desc = Dia07.desc12;
        gif = Dia07.gif12;
        video = Dia07.video12;
        ejercicioNext = Dia07.ejercicio13;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Finals so the info listener can hand the detail screen the values taken at this point.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView icon = rootView.findViewById(R.id.ejer12);
        icon.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams use pixels, so the icon gets a fixed 100 px height.
        icon.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown through this flag; returning does not
                // resume it, the continue button does.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException from Integer.parseInt when timeSerie is not an integer,
        // failing view creation.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifImageView.startAnimation();
                isPaused = false;
                // Flags are reset before the new timer starts, or its first tick would cancel it
                // immediately.
                isCanceled = false;

                // Continues from the stored time; e.g. 21,400 ms left gives a 21,400 ms timer and
                // a label of 21.
                long countdownRemaining = timeRemaining;

                CountDownTimer timer = new CountDownTimer(countdownRemaining, 100)
                {
                    public void onTick(long millisUntilFinished)
                    {
                        if (isPaused || isCanceled)
                        {
                            cancel(); // Cancel the timer if it's paused or canceled
                        }
                        else
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressValueAnim = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValueAnim);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish()
                    {
                        onCountdownFinish();
                    }
                };

                timer.start();

                // getBoolean defaults to true, so voice prompts play unless "voz" is stored as
                // false.
                if (sharedPref.getBoolean("voz", true))
                {
                    String start = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(start);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true))
                {
                    String start = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(start);
                }

                // Just the flag; cancellation happens when the running timer's next 100 ms tick
                // reads it.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                // With both flags set the timer cancels on its next tick and cannot reach
                // onCountdownFinish after this screen has been replaced.
                isCanceled = true; // Set isCanceled to true to cancel the countdown timer

                if (sharedPref.getBoolean("voz", true))
                {
                    String start = getResources().getString(R.string.pausa);
                    // Speaks the pausa string with the current exercise's name appended.
                    ttsManager.initQueue(start + ejercicio);
                }

                loadFragment(new P12());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true; // Set isCanceled to true to cancel the countdown timer

                if (sharedPref.getBoolean("voz", true))
                {
                    String start = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(start + ejercicioNext);
                }

                loadFragment(new P13());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it fills from the opposite edge.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised after the listeners are attached, which works because they use ttsManager
        // only when later clicked.
        ttsManager.init(getContext());

        // The product is an int that is then widened; e.g. 40 seconds gives 40000 ms.
        long countdownDuration = duration * 1000;
        long countdownInterval = 100;

        // First countdown over the full set; its tick and finish logic match the continue
        // handler's timer, sharing the flags and timeRemaining.
        CountDownTimer timer = new CountDownTimer(countdownDuration, countdownInterval)
        {
            public void onTick(long millisUntilFinished)
            {
                if (isPaused || isCanceled)
                {
                    cancel(); // Cancel the timer if it's paused or canceled
                }
                else
                {
                    // Integer division truncates, so 3,999 ms shows 3.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For a 40 second set the divisor is 400: 40000/400 = 100 at the start,
                    // 10000/400 = 25 with a quarter left, 0 at the end.
                    int progressValueAnim = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValueAnim);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish()
            {
                onCountdownFinish();
            }
        };

        timer.start();

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts the animation only; the timer stopped in onPause stays stopped until continue
        // is tapped.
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
        gifImageView.stopAnimation();
        // Stops the countdown when the fragment is paused, via the flag onTick checks.
        isPaused = true;
    }

    /**
     * Finish handler for both timers: empties the bar, whistles if "pito" (default true) is set,
     * announces the next exercise and loads P13, the same screen the right arrow opens.
     */
    private void onCountdownFinish()
    {
        // The countdown has finished
        // This code will be executed when the countdown reaches zero

        // Reset the progress bar to 0
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true))
        {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true))
        {
            String start = getResources().getString(R.string.pausa);
            ttsManager.initQueue(start + ejercicioNext);
        }

        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment)
    {
        // getActivity() is used unchecked, so the fragment must still be attached; replace takes
        // this fragment out of content_main, and commit schedules the transaction instead of
        // running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
