/*
 * Runs one timed step of the Dia11 routine: it shows exercise 13's title and animation from static
 * fields of Dia11, counts down Dia11.timeSerie seconds, and then moves on to P14. The
 * CountDownTimer callbacks share the isPaused, isCanceled and timeRemaining fields with the click
 * handlers. Pausing or navigating only sets a flag, and the running timer cancels itself on its
 * next tick. Continuing starts a fresh timer from the stored remaining time. Voice cues go through
 * TTSManager and the whistle through SoundPool, gated by the "voz" and "pito" preferences, which
 * both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,video,ejercicioNext;


    /**
     * Stays null until late in onCreateView, but the handlers that use it only run on clicks or on
     * timer callbacks, which come after it is set.
     */
    private TTSManager mTTSManager = null;
    /**
     * Read by every tick; when true, the running timer cancels itself at its next 100 ms tick
     * instead of stopping at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons and cleared only by continuar, so a timer left
     * behind by navigation cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; it is 0 until a timer has ticked, and it is
     * the length of the timer that continuar creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The current exercise's data and the next exercise's name come from static fields of
        // Dia11, so those must be filled before this fragment is created.
        ejercicio = Dia11.ejercicio13;
        desc = Dia11.desc13;
        gif = Dia11.gif13;
        video = Dia11.video13;
        ejercicioNext = Dia11.ejercicio14;

        final TextView tituloEjercicio = (TextView) root.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener; they hold the values read at view creation.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView img = (ImageView) root.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so the icon is fixed at 100 px tall whatever the screen
        // density.
        img.getLayoutParams().height=100;


        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen stops the animation and pauses the timer, then passes
                // the four exercise values under the keys titulo, desc, gif and video.
                gifImageView.stopAnimation();
                Intent MActivity = new Intent(getContext(), DetailActCls.class);
                isPaused=true;
                MActivity.putExtra("titulo",titu);
                MActivity.putExtra("desc",des);
                MActivity.putExtra("gif",g);
                MActivity.putExtra("video",v);
                startActivity(MActivity);
            }
        });

        // The next line parses timeSerie as whole seconds, so it must be an integer string
        // (otherwise it throws NumberFormatException) and must be non-zero, because each tick
        // divides by duration * 10.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // obtener la duración del temporizador desde alguna fuente
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resuming clears both flags and builds a new timer of timeRemaining ms instead of
                // restarting the old timer object.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Iniciar el CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // Ticks every 100 ms; the label shows whole seconds truncated, so 2999 ms
                    // shows 2.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the full duration still left: with
                            // duration 30 the divisor is 300, so 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping from inside the tick is how pause and navigation actually
                            // end a timer; timeRemaining keeps the last value written before the
                            // flag was set.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken cue for resuming, only when the "voz" preference is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String temp = getResources().getString(R.string.sn_weiter);
                    mTTSManager.initQueue(temp);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing does not cancel the timer directly; its next tick sees isPaused and
                // cancels itself.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String temp = getResources().getString(R.string.sn_pause);
                    mTTSManager.initQueue(temp);
                }
                // El usuario ha pausado el temporizador
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // El usuario vuelve atrás
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the old timer stops at
                // its next tick instead of reaching onCountdownFinish and loading P14.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String pausa= getResources().getString(R.string.pausa);
                    String temp = ejercicio;
                    // Announces the pausa string followed by this exercise's name.
                    mTTSManager.initQueue(pausa+temp);
                }
                // Volver a la pausa previa a este ejercicio
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // El usuario ha seleccionado el próximo ejercicio
                isPaused = true;
                // Same shutdown as the back button, but it announces the next exercise's name and
                // loads P14, the same target as a finished countdown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String pausa= getResources().getString(R.string.pausa);
                    String temp = ejercicioNext;
                    mTTSManager.initQueue(pausa+temp);
                }
                // Avanzar al siguiente ejercicio
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });


        // obtener referencias a los elementos de la interfaz de usuario
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end as it drains.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // iniciar TTS
        mTTSManager = new TTSManager();
        mTTSManager.init(getContext());

        // Iniciar el CountDownTimer
        new CountDownTimer(duration * 1000, 100) {
            // Main timer of duration * 1000 ms (30 gives 30000) with 100 ms ticks. It starts only
            // after progressBar, textView and mTTSManager are assigned, because its callbacks use
            // them.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused stays set after onPause, so the countdown
        // resumes only through continuar.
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
        // El fragmento deja de estar en primer plano
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }

    /**
     * End of the countdown: the bar is emptied, an optional whistle plays, and the next exercise
     * is announced before P14 replaces this fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String pausa= getResources().getString(R.string.pausa);
            String temp = ejercicioNext;
            mTTSManager.initQueue(pausa+temp);
        }
        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity because of getActivity(); the replace is committed
        // asynchronously, not immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
