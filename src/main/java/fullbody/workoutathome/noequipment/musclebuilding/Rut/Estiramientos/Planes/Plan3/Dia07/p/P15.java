/*
 * Runs the rest countdown shown before the fifteenth exercise of Dia07, using the exercise fields
 * that Dia07 holds as statics and a length of Dia07.timePause seconds. The click handlers only set
 * the shared isPaused and isCanceled flags, and whichever timer is running reads them every 100 ms
 * and stops itself. Each unpaused tick records timeRemaining, which the continue control passes to
 * a new timer. When a countdown ends or the right control is pressed, loadFragment shows M15,
 * while the left control returns to M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w.M15;

public class P15 extends Fragment
{
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick along with isCanceled. The handlers only set these flags, so a
     * countdown stops at most one 100 ms tick after either one becomes true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Last remaining time in milliseconds recorded by an unpaused tick. The continue control
     * resumes from it, and it stays 0 if the countdown is paused before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is exercise 14, spoken when the left control returns to M14. The
        // remaining fields belong to exercise 15, the one after this rest.
        ejercicio0Name = Dia07.ejercicio14;
        ejercicioName = Dia07.ejercicio15;
        ejercicioDesc = Dia07.desc15;
        ejercicioGif = Dia07.gif15;
        ejercicioVideo = Dia07.video15;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(ejercicioName);

        // Obtener referencia al GifImageView y establecer el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer15 icon red. The height of 100 is in pixels, so it does not scale with
        // screen density.
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        // Cargar el icono vector desde el recurso drawable
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        // Establecer el tintado del icono
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Establecer la altura del icono (en píxeles)
        ejer15.getLayoutParams().height = 100;

        // Copied into locals for the anonymous info listener to capture, because Java requires
        // captured locals to be effectively final.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout textInfo = view.findViewById(R.id.info);
        textInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view2)
            {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pausing first keeps the countdown from finishing and replacing this screen while
                // the detail activity is in front. The extras carry the exercise under titulo,
                // desc, gif and video.
                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo", titu);
                in.putExtra("desc", des);
                in.putExtra("gif", g);
                in.putExtra("video", v);
                startActivity(in);
            }
        });

        TextView tvAlista = view.findViewById(R.id.textPausa);
        tvAlista.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds. A non-numeric timePause throws NumberFormatException before the
        // view is returned.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar el ProgressBar para que se llene de derecha a izquierda
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 30 this is 30000 ms, polled in 100 ms steps, which is about 300 ticks.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView imageView = view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so each spoken prompt plays unless the user has turned
                // voice off.
                if (sharedPref.getBoolean("voz", true) == true)
                {
                    String text =   getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Setting both flags makes the running timer stop itself, so its onFinish cannot
                // load M15 after this screen has already been replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true) == true)
                {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M14());
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true) == true)
                {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skips the remaining rest and opens M15 at once.
                loadFragment(new M15());
            }
        });

        ImageView imageContinuar = view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (sharedPref.getBoolean("voz", true) == true)
                {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Taken from the last tick before the pause, so the new timer continues where the
                // stopped one left off.
                long tiempoRestante = timeRemaining;

                new CountDownTimer(tiempoRestante, countDownInterval)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        if (isPaused == true || isCanceled == true)
                        {
                            cancel(); // Cancelar el temporizador si está en pausa
                        }
                        else
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10)); // Invertir el progreso
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        // Goes to M15 directly, without the whistle or spoken name that the first
                        // timer's onFinish plays.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Counts the full duration from the moment the view is built.
        new CountDownTimer(millisInFuture, countDownInterval)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                if (isPaused == true || isCanceled == true)
                {
                    cancel(); // Cancelar el temporizador si está en pausa
                }
                else
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the remaining time to 0–100. With duration 30, 12000 ms left gives
                    // 12000 / (30 * 10) = 40.
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10)); // Invertir el progreso
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish()
            {
                // The "pito" preference defaults to true. The whistle, followed by the spoken
                // exercise name, signals the end of the rest.
                if (sharedPref.getBoolean("pito", true) == true)
                {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true) == true)
                {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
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
        // Backgrounding the screen stops the countdown on its next tick. onStart only restarts the
        // GIF, so the user must press continue to count again.
        isPaused = true;
    }

    /**
     * Swaps the fragment inside content_main of the host activity. Because the transaction is not
     * put on the back stack, Back does not reopen this rest screen.
     */
    public void loadFragment(Fragment fragment)
    {
        // Create new transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the content_main view with this fragment
        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        transaction.commit();
    }
}
