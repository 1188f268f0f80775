/*
 * Runs one timed exercise using the fifth exercise's name, description, GIF and video, copied from
 * Dia09's static fields. It counts down Dia09.timeSerie seconds and updates a seconds label and a
 * progress bar as it goes. The buttons and onPause only set the isPaused and isCanceled flags. A
 * running timer reads these flags on its next tick and cancels itself, leaving the last remaining
 * time in timeRemaining so continuar can start a fresh timer from there. When time runs out, or
 * the right arrow is tapped, P6 replaces this screen; the left arrow shows ExercisePauseFragment5
 * instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.pause.ExercisePauseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p.P6;

/**
 * One timed exercise screen, fed by the fifth exercise fields of Dia09. It counts down, shows the
 * exercise GIF, and hands over to the ExercisePauseFragment5 or P6 fragment.
 */
public class M5 extends Fragment {

    // CONTROLER LAYOUT
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    // DATA EJERCICIO
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Spoken when moving forward, either by the right arrow or at the end of the countdown.
     */
    String ejercicioNext;

    /**
     * Whole seconds. It also scales the progress percentage, so it must be non-zero, or every
     * tick's division throws ArithmeticException.
     */
    private int duration; // TIEMPO PERMANENCIA EJERCICIO

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by info, pausa, both arrows and onPause. A running timer that finds it set on a tick
     * cancels itself instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick, and the starting point for the timer continuar
     * creates. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // EJERCICIO DATA
        ejercicio = Dia09.ejercicio05;
        desc = Dia09.desc05;
        gif = Dia09.gif05;
        video = Dia09.video05;
        ejercicioNext = Dia09.ejercicio06;

        // ACTUALIZAR DATA
        // INICIALIZAR LOS COMPONENTES DE UI
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // The height is a fixed 100 px, because LayoutParams values are pixels, not dp.
        ejer5.getLayoutParams().height = 100;

        // cargar gif del ejercicio
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // STOP GIF
                // The running timer stops on its next tick, so the countdown does not advance
                // while the detail screen is open; continuar resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException when timeSerie is not a plain decimal integer, and
        // then the view is never returned.
        duration = Integer.parseInt(Dia09.timeSerie);

        // CLICK CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resumes with a new timer, because the old one has already cancelled itself.
                // After a pause at 12400 ms left, the new timer starts at 12400 and the label
                // shows 12.
                gifImageView.startAnimation(); // START GIF
                isPaused = false;
                isCanceled = false;

                //restart timer with updated time remaining
                long timeRemainingTemp = timeRemaining;
                // CONTADOR INVERSO DE TIEMPO
                new CountDownTimer(timeRemainingTemp, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full time still remaining. With duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 gives 100;
                            // fractions are dropped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                        else{
                            // A pause takes effect at the next 100 ms tick, and timeRemaining
                            // keeps the value from the tick before.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();

                // ENUNCIAR CONTINUAR
                if(sharedPref.getBoolean("voz",true)) {
                    // The "voz" preference defaults to true, so spoken cues play until the user
                    // turns them off.
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // CLICK PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // STOP GIF

                // ENUNCIAR PAUSA
                if(sharedPref.getBoolean("voz",true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        // CLICK RETROCEDER
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well as isPaused stops this screen's timer from running on
                // behind the fragment that replaces it.
                isCanceled = true;

                // ENUNCIAR EJERCICIO
                if(sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = M5.this.ejercicio;
                    // The two strings are joined with no separator, so any spacing has to come
                    // from the pausa resource.
                    ttsManager.initQueue(pausa + ejercicio);
                }

                // Going back announces the current exercise, not the next one, before showing
                // ExercisePauseFragment5.
                loadFragment(new ExercisePauseFragment5());
            }
        });

        // CLICK AVANZAR
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // ENUNCIAR EJERCICIO
                if(sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicio);
                }

                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part is anchored at the opposite end as progress
        // falls toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // INICIAR TTSMANAGER para enunciar ejercicio
        ttsManager = new TTSManager();
        // Set up before any click can reach initQueue, since clicks only arrive after onCreateView
        // returns. progressBar and textView are also found before this first timer starts, because
        // every tick writes to them.
        ttsManager.init(getContext());

        // CONTADOR INVERSO DE TIEMPO
        new CountDownTimer(duration * 1000, 100) {

            // The first timer spans the whole duration, for example 30 s as 30000 ms, with a tick
            // every 100 ms.
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
                else{
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // START GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // STOP GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // STOP GIF
        // Nothing clears the flag when the screen returns, so the countdown stays stopped until
        // continuar is tapped.
        isPaused = true;
    }

    private void onCountdownFinish(){
        // The last tick can leave the bar above 0, so it is cleared here.
        progressBar.setProgress(0);

        // PITO INICIO
        if(sharedPref.getBoolean("pito",true)) {
            // The whistle has its own "pito" preference, which is also on by default.
            SoundPool.playWhistle(getContext());
        }

        // ENUNCIAR EJERCICIO
        if(sharedPref.getBoolean("voz",true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicio = ejercicioNext;
            ttsManager.initQueue(pausa + ejercicio);
        }

        // Same announcement and destination as the right arrow, plus the whistle.
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached. The replacement is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
