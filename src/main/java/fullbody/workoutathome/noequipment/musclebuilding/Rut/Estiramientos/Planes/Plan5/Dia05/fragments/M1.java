/*
 * Runs the timed first exercise of the session: it shows the name and gif of Dia05's first
 * exercise, counts down Dia05.timeSerie seconds on a text view and a reversed progress bar, and
 * then replaces itself with P2 in the host's content_main container. The isPaused and isCanceled
 * flags and timeRemaining are shared by every timer and button: a running timer checks the flags
 * on each tick and cancels itself when either is set, while the continue button starts a new timer
 * from timeRemaining. Voice prompts through TTSManager and the whistle are gated by the "voz" and
 * "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.fragments;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P2;

public class M1 extends Fragment
{
    /**
     * Countdown length in whole seconds; it also sets the divisor used to scale the progress bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info and onPause, cleared by continue; once set, the running timer
     * cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip button, together with isPaused, right before P2 replaces this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views; continue restarts from this
     * value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //EJERCICIO SELECION
        ejercicio = Dia05.ejercicio01;
        desc = Dia05.desc01;
        gif = Dia05.gif01;
        video = Dia05.video01;

        //EJERCICIO SIGUIENTE
        ejercicioNext = Dia05.ejercicio02;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //GIF ACTUALIZAR
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final copies, so the anonymous info listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // HERRAMIENTAS
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        int md = R.drawable.ic_tool_8;
        ejer1.setImageResource(md);
        // Layout heights are in pixels, so the icon's physical size varies with screen density.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked)
            {
                // Opening the details screen pauses the countdown through isPaused; it resumes
                // only when the continue button is pressed.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializar y establecer la duración del temporizador
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        if (!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0–100: with duration 30 the divisor is 300,
                            // so 30000 ms left gives 100 and 15000 ms gives 50; dividing by the
                            // full duration keeps a resumed bar continuing from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante para futuras pausas y reanudaciones
                            timeRemaining = millisUntilFinished;
                        } else
                        {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true))
                {
                    String continueEx = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continueEx);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true))
                {
                    String stop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stop);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Does the same as the pause button: stops the gif, announces the pause when voice
                // is on, and halts the countdown.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true))
                {
                    String stop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stop);
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both flags are set so the running timer cancels itself on its next tick rather
                // than keep updating views after P2 takes over.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String nextEx = getResources().getString(R.string.pausa);
                    String nextEjer = ejercicioNext;
                    // Speaks the pausa string followed directly by the next exercise name, with no
                    // separator added here.
                    ttsManager.initQueue(nextEx + nextEjer);
                }

                M1.this.loadFragment(new P2());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite side as its progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Created after the listeners are attached but before the view is returned, so every click
        // and timer callback finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador con la duración completa

        new CountDownTimer(duration * 1000, 100)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                if (!isPaused && !isCanceled)
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante para futuras pausas y reanudaciones
                    timeRemaining = millisUntilFinished;
                } else
                {
                    cancel();
                }
            }

            @Override
            public void onFinish()
            {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts only the gif; a countdown halted by onPause stays halted until continue is
        // pressed.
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
        // Leaving the screen halts the countdown on its next tick, while timeRemaining keeps the
        // position for continue.
        isPaused = true;
    }

    /**
     * Shared end of both kinds of timer: empties the bar, plays the whistle and the voice cue when
     * they are enabled, then moves on to P2.
     */
    private void onCountdownFinish()
    {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true))
        {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true))
        {
            String nextEv = getResources().getString(R.string.pausa);
            String nextEjer = ejercicioNext;
            ttsManager.initQueue(nextEv + nextEjer);

        }
        M1.this.loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment)
    {
        // Goes through the host activity's fragment manager, so P2 lands in the same content_main
        // container that ActivityFrags uses; it relies on getActivity(), so this must run while
        // the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
