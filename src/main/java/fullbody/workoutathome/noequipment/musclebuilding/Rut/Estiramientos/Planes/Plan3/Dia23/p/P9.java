/*
 * Shows the rest screen before the day's ninth exercise, built from Dia23's static fields, and
 * counts down Dia23.timePause seconds in 100 ms ticks. Pause, info, back, next and onPause all set
 * flags that a running timer reads on each tick. The timer then cancels itself, and timeRemaining
 * keeps what was left for continuar to start a fresh timer from. The countdown ending or the next
 * button loads M9, and the back button loads M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M9;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest; besides the first timer's length it is the divisor that scales
     * progress in both timers.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked only in onTick, so a timer keeps its schedule until the next tick, up to 100 ms
     * later, and then cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through back or next; continuar resets it to false with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and read by continuar as the start of its new timer; it is 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the exercise before this rest and is spoken on going back to M8;
        // the rest describe the exercise that comes next.
        ejercicio0Name= Dia23.ejercicio08;
        ejercicioName= Dia23.ejercicio09;
        ejercicioDesc= Dia23.desc09;
        ejercicioGif= Dia23.gif09;
        ejercicioVideo= Dia23.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer9 = view.findViewById(R.id.ejer9);

        // Colours this day's ninth step icon dark red and sets its height to 100 pixels.
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams3 = ejer9.getLayoutParams();
        layoutParams3.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation(); // Detener el GIF antes de abrir la nueva actividad
                // Freezes the countdown at its next tick while the detail screen is shown; only
                // continuar starts it again.
                isPaused = true;

                // The exercise reaches DetailActCls through the extras titulo, desc, gif and
                // video.
                Intent nextActivity = new Intent(getContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", titu);
                nextActivity.putExtra("desc", des);
                nextActivity.putExtra("gif", g);
                nextActivity.putExtra("video", v);
                startActivity(nextActivity);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless Dia23.timePause is a plain whole number.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty from the other side as time runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds: a timePause of 20 gives 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; it sees this flag on its next tick and
                // stops itself, so timeRemaining keeps the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String cuentaRegresiva = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cuentaRegresiva);
                }


            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Keeps the timer that is left behind from touching views once this fragment has
                // been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the exercise being returned to before M8 loads.
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M8());


            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The coming exercise is announced as at the normal end, but no whistle plays.
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M9());


            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String cuentaRegresiva = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cuentaRegresiva);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the value saved by the last unpaused tick; e.g. pausing with 7400
                // ms shown restarts with 7400 ms, not the full rest.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with duration 20 and 5000 ms remaining, 5000 /
                            // (20 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Detener el temporizador si se cancela
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer moves on without the whistle, the spoken name or
                        // clearing the bar.
                        loadFragment(new M9());
                    }
                }.start();


            }
        });

        // Starts the full rest countdown at once when the view is built.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division rounds down, so 999 ms left already shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Detener el temporizador si se cancela
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice are on by default and play unless their preferences are set to
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Clears the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the GIF again whenever the screen returns, although the countdown stays paused
        // until continuar.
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
        // Going to the background stops the countdown on its next tick, and it resumes only
        // through continuar.
        isPaused = true;
    }

    /**
     * Replaces the fragment in R.id.content_main through getActivity(), so this fragment must be
     * attached; the commit runs asynchronously on the FragmentManager.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Iniciar una transacción de fragmento
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Reemplazar el contenido del contenedor con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirmar la transacción
        transaction.commit();
    }
}
