/*
 * Runs a rest countdown of M07Act.timePause seconds for the entry stored in M07Act's ejercicio09,
 * desc09, gif09 and video09 fields, showing its title and GIF with an info link to DetailActCls.
 * onCreateView starts a 100 ms timer that refreshes the seconds label and progress bar and saves
 * the remaining milliseconds in timeRemaining. On completion it can whistle and speak the name
 * before loading M9. The buttons and onPause stop counting only by setting isPaused/isCanceled,
 * which the running timer checks on each tick. continuar resets the flags and launches a new timer
 * from timeRemaining; left loads M8 and right loads M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.exercise.M9;

public class P9 extends Fragment
{
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Initialised in onCreateView; every handler and both timers share this one instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked only in onTick; setting either makes the active timer cancel itself on its following
     * tick. isCanceled is raised only by the navigation buttons.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Written on every running tick and read by continuar; 0 before the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from M07Act.timePause; used for the start time and for scaling progress.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Taken from M07Act statics at view creation; ejercicio0Name holds ejercicio08 and is spoken
     * only when the left button is used.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M07Act.ejercicio08;
        ejercicioName = M07Act.ejercicio09;
        ejercicioDesc = M07Act.desc09;
        ejercicioGif = M07Act.gif09;
        ejercicioVideo = M07Act.video09;

        TextView ejx = v.findViewById(R.id.titulo);
        ejx.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the gif09 string; playback is controlled through startAnimation and
        // stopAnimation elsewhere.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView estr = v.findViewById(R.id.ejer9);
        estr.setImageResource(R.drawable.ic_ejercicios);
        estr.setColorFilter( ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the ejer9 icon to a fixed 100-pixel height on its current layout params.
        estr.getLayoutParams().height = 100;

        // The info listener sends these captured copies as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                // The countdown pauses while the detail screen is open and continues only when
                // continuar is pressed.
                isPaused = true;

                Intent exersice = new Intent(getContext(), DetailActCls.class);

                exersice.putExtra("titulo",titu);
                exersice.putExtra("desc",des);
                exersice.putExtra("gif",g);
                exersice.putExtra("video",v1);

                startActivity(exersice);
            }
        });


        TextView pausa = v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause does not parse as an integer.
        duration = Integer.parseInt(M07Act.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain toward the other side.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "45" gives 45000 ms.
        long durationMillis = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; its next tick sees the flag, and
                // timeRemaining keeps the last saved value.
                isPaused = true;

                // With no saved "voz" value, speech is on by default.
                if (sharedPref.getBoolean("voz", true))
                {
                    String mTextDir = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mTextDir);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                isPaused = true;
                // Setting the flags first keeps the running timer from finishing later and
                // replacing the screen with M9 after the user has moved to M8.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String mTextCl = ejercicio0Name;
                    ttsManager.initQueue(mTextCl);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String mTextCl = ejercicioName;
                    ttsManager.initQueue(mTextCl);
                }

                loadFragment(new M9());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (sharedPref.getBoolean("voz", true))
                {
                    String mTextDir = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mTextDir);
                }

                gifImageView.startAnimation();
                // Flags are cleared before start so the new timer's first tick does not cancel it.
                isPaused = false;
                isCanceled = false;

                // A pause at 8300 ms left resumes with an 8.3 s timer.
                long remainingTime = timeRemaining; // Obtener el tiempo restante guardado en la variable timeRemaining

                // When this timer finishes it loads M9 directly, skipping the whistle, speech and
                // bar reset of the first timer.
                new CountDownTimer(remainingTime, 100)
                {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished)
                    {
                        if (isPaused || isCanceled)
                        {
                            cancel();
                        }
                        else
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent: with duration 45, 45000 / 450 = 100 and
                            // 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar la variable timeRemaining
                        }
                    }

                    public void onFinish()
                    {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Runs from view creation; stopping it depends entirely on the flags read in onTick.
        new CountDownTimer(durationMillis, 100)
        {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished)
            {
                if (isPaused || isCanceled)
                {
                    // On cancel the text, bar and timeRemaining keep the values from the previous
                    // tick.
                    cancel();
                }
                else
                {
                    // Whole seconds by integer division: 8999 ms shows 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizar la variable timeRemaining
                }
            }

            public void onFinish()
            {
                // "pito" is on by default as well.
                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true))
                {
                    String mTextCl = ejercicioName;
                    ttsManager.initQueue(mTextCl);
                }
                // The final tick leaves a nonzero value, so the bar is zeroed explicitly.
                progressBar.setProgress(0);

                loadFragment(new M9());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // isPaused is not cleared here, so after a pause the countdown stays stopped until
        // continuar.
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
        // Moving to the background stops the countdown along with the GIF.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main using the activity's support fragment manager; the
     * commit runs later, and getActivity() requires an attached fragment.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
