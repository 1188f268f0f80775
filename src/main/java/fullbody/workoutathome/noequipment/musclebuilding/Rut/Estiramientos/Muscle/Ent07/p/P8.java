/*
 * Counts down M07Act.timePause seconds before the entry held in M07Act's ejercicio08, desc08,
 * gif08 and video08 fields. It shows that entry's title and GIF and links to DetailActCls. The
 * timer started in onCreateView ticks every 100 ms, updating the seconds text and progress bar and
 * storing the remaining milliseconds in timeRemaining. When it ends it may whistle and speak the
 * name, then swaps in M8. Pause, left, right, info and onPause only raise the isPaused/isCanceled
 * flags, which make the running timer cancel itself on its next tick. continuar clears them and
 * starts a fresh timer from timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.exercise.M8;

public class P8 extends Fragment
{
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created and initialised in onCreateView before any click handler or timer can queue speech
     * on it.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused stops the countdown while staying on this screen; isCanceled is also raised when
     * leaving through left or right. Both are read only inside onTick, so a timer stops at its
     * next tick, not immediately.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a tick; it stays 0 until the first tick runs. continuar
     * restarts from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from M07Act.timePause; it is also the divisor that
     * scales the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Copied from M07Act statics when the view is built; ejercicio0Name comes from ejercicio07 and
     * is spoken only by the left button.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M07Act.ejercicio07;
        ejercicioName = M07Act.ejercicio08;
        ejercicioDesc = M07Act.desc08;
        ejercicioGif = M07Act.gif08;
        ejercicioVideo = M07Act.video08;

        TextView ejx = v.findViewById(R.id.titulo);
        ejx.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the gif08 string into the view; the animation is started and stopped
        // separately by onStart, onStop and the handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView estr = v.findViewById(R.id.ejer8);
        estr.setImageResource(R.drawable.ic_ejercicios);
        estr.setColorFilter( ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the existing layout params of the ejer8 icon.
        estr.getLayoutParams().height = 100;

        // Local copies so the info listener sends the values as they were when the view was
        // created.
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
                // Opening the detail screen freezes the GIF and pauses the countdown; it resumes
                // only through continuar.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(M07Act.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long durationMillis = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                // Only the flag is raised here; the running timer cancels itself at its next tick
                // and timeRemaining keeps the last value for continuar.
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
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
                // Both flags are raised before the replacement so the running timer cancels itself
                // instead of later reaching onFinish and loading M8 again.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String mTextCl = ejercicio0Name;
                    ttsManager.initQueue(mTextCl);
                }
                loadFragment(new M7());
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
                loadFragment(new M8());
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

                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value: paused at 12400 ms left, the new timer runs
                // 12.4 s.
                long remainingTime = timeRemaining; // Obtener el tiempo restante guardado en la variable timeRemaining

                // This timer's onFinish goes straight to M8, without the whistle, spoken name or
                // progress reset done by the first timer's onFinish.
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
                            // Progress is the remaining share in percent: with duration 30, 30000
                            // / 300 gives 100 at the start and 15000 / 300 gives 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar la variable timeRemaining
                        }
                    }

                    public void onFinish()
                    {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created; pause and navigation stop it only through the
        // flags checked in onTick.
        new CountDownTimer(durationMillis, 100)
        {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished)
            {
                if (isPaused || isCanceled)
                {
                    // The tick that sees a flag cancels without touching the text, bar or
                    // timeRemaining, so the saved value is the previous tick's.
                    cancel();
                }
                else
                {
                    // Integer division shows whole seconds: 15999 ms displays 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizar la variable timeRemaining
                }
            }

            public void onFinish()
            {
                // "pito" also defaults to true.
                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true))
                {
                    String mTextCl = ejercicioName;
                    ttsManager.initQueue(mTextCl);
                }
                // Cleared here because the last tick leaves a value above zero.
                progressBar.setProgress(0);

                loadFragment(new M8());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Only the GIF restarts; isPaused set by onPause stays true, so the countdown waits for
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
        // Leaving the foreground pauses the countdown as well as the animation.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment through the activity's
     * support manager; commit is scheduled, not run at once, and getActivity() needs the fragment
     * to be attached.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
