/*
 * Runs exercise 14 of Dia11 as a timed step: it shows the title and animation, counts down
 * Dia11.timeSerie seconds, and then replaces itself with P15. The click handlers and the
 * CountDownTimer callbacks coordinate through isPaused, isCanceled and timeRemaining. A set flag
 * makes the running timer cancel itself on its next tick, and continuar starts a new timer from
 * the last remaining time. The back button returns to P14, the forward button and a finished
 * countdown go to P15, and optional voice and whistle cues follow the "voz" and "pito"
 * preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P15;

public class M14 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,video,ejercicioNext;

    /**
     * Assigned near the end of onCreateView; its users are click handlers and timer callbacks,
     * which cannot run before then.
     */
    private TTSManager mTTSManager = null;
    /**
     * Checked on every tick; once true, the active timer cancels itself at the next 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set by navigation and cleared by continuar, so a timer from a fragment being replaced does
     * not reach onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last active tick; it is 0 before any tick and is the
     * length used when continuar starts a new timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 14's data and exercise 15's name, read from Dia11's static fields, must be set
        // before this fragment is built.
        ejercicio = Dia11.ejercicio14;
        desc = Dia11.desc14;
        gif = Dia11.gif14;
        video = Dia11.video14;
        ejercicioNext = Dia11.ejercicio15;

        final TextView tituloEjercicio = (TextView) root.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots passed to the detail screen by the info listener.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView img = (ImageView) root.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, so the icon is 100 px tall on every density.
        img.getLayoutParams().height=100;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stops the animation, pauses the countdown, and opens DetailActCls with the
                // titulo, desc, gif and video extras.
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


        // timeSerie is parsed as whole seconds next; a non-integer string throws
        // NumberFormatException, and it must not be 0, because ticks divide by duration * 10.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // obtener la duración del temporizador desde alguna fuente
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears both flags and starts a new timer for timeRemaining ms; the previous
                // timer object is not restarted.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Iniciar el CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // Runs every 100 ms; the seconds label truncates, so 4500 ms shows 4.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage of duration left: with duration 20 the divisor is
                            // 200, so 8000 ms gives 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag ends the timer here, leaving timeRemaining at the last
                            // active tick's value for continuar to use.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Resume cue, spoken only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String temp = getResources().getString(R.string.sn_weiter);
                    mTTSManager.initQueue(temp);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The timer keeps running until its next tick reads isPaused and cancels it.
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
                // Setting both flags first makes the current timer cancel itself rather than
                // finish and load P15 after this fragment is gone.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String pausa= getResources().getString(R.string.pausa);
                    String temp = ejercicio;
                    // Says the pausa string and then this exercise's name.
                    mTTSManager.initQueue(pausa+temp);
                }
                // Volver a la pausa previa a este ejercicio
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // El usuario ha seleccionado el próximo ejercicio
                isPaused = true;
                // Shuts down the same way as the back button, then announces exercise 15 and loads
                // P15, the same step a finished countdown leads to.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String pausa= getResources().getString(R.string.pausa);
                    String temp = ejercicioNext;
                    mTTSManager.initQueue(pausa+temp);
                }
                // Avanzar al siguiente ejercicio
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });


        // obtener referencias a los elementos de la interfaz de usuario
        progressBar = root.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain toward the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // iniciar TTS
        mTTSManager = new TTSManager();
        mTTSManager.init(getContext());

        // Iniciar el CountDownTimer
        new CountDownTimer(duration * 1000, 100) {
            // The timer is duration * 1000 ms with 100 ms ticks (45 gives 45000). It is created
            // last so that its callbacks find progressBar, textView and mTTSManager already set.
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
        // Only the animation comes back when the fragment is visible again; the countdown stays
        // paused until continuar clears isPaused.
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
        // Going to the background pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }

    /**
     * The bar is emptied, the optional whistle plays, and exercise 15 is announced before P15
     * takes over the content_main container.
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

        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() requires the fragment to be attached; commit schedules the replace instead
        // of running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
