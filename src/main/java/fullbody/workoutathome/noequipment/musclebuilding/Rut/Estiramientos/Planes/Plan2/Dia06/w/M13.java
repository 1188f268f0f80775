/*
 * Runs the timed screen for exercise 13 of Dia06. It copies that exercise's name, description, GIF
 * and video from static fields of Dia06, shows the name and animated GIF, and counts down
 * Dia06.timeSerie seconds with a 100 ms tick that updates a seconds label and a 0 to 100 progress
 * bar. The click handlers, lifecycle callbacks and running timer share three fields: setting
 * isPaused or isCanceled makes the timer cancel itself on its next tick, and timeRemaining keeps
 * the last ticked value so the continue button can start a fresh timer from there. The arrows and
 * the end of the countdown replace content_main through loadFragment, with speech and a whistle
 * gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p.P14;

public class M13 extends Fragment {

    /**
     * Filled in onCreateView from Dia06; ejercicioNext holds the name of exercise 14, which is
     * spoken when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable de estado para controlar si el temporizador está pausado.
    private boolean isCanceled = false; // Variable para controlar si el temporizador se canceló.
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Length of the countdown in seconds, parsed from Dia06.timeSerie; it also scales
     * millisUntilFinished into the progress percentage.
     */
    private int duration;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia06.ejercicio13;
        desc = Dia06.desc13;
        gif = Dia06.gif13;
        video = Dia06.video13;
        ejercicioNext = Dia06.ejercicio14;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);

        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF into the view; playback is started and stopped separately by
        // onStart, onStop, onPause and the click handlers.
        Glide.with(this).load(gif).into(gifImageView);

        /*---------- Info ---------- */

        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView inImage= (ImageView) view.findViewById(R.id.ejer13);
        inImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams par = inImage.getLayoutParams();
        par.height = 100; // 100 es un ejemplo, ajusta el tamaño como necesites


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag makes the running timer cancel itself on its next tick, so the
                // countdown does not run while the details activity is open; only the continue
                // button starts it again.
                isPaused = true;

                Intent intent = new Intent(getContext(),
                        DetailActCls.class);
                intent.putExtra("titulo",titulo1);
                intent.putExtra("desc",desc1);
                intent.putExtra("gif",gif1);
                intent.putExtra("video",video1);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer string, which
        // would abort creating the view.
        duration = Integer.parseInt(Dia06.timeSerie);

        /*---------- Continuar ---------- */
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer is created; otherwise its first tick
                // would cancel it at once.
                isCanceled = false;
                // Resumes from the last value saved by a tick, for example 12400 ms if the
                // previous timer was paused shortly after showing 12.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Comprobar si el temporizador está pausado o se canceló.
                        if (isPaused || isCanceled) {
                            // Si está pausado o se canceló, finaliza la cuenta atrás.
                            cancel();
                        } else {
                            // Whole seconds left, truncated: 12900 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el porcentaje restante entre 0 y 100
                            int millisleftCount = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000 ms
                            // gives 50 and 299 ms gives 0.
                            progressBar.setProgress(millisleftCount);

                            // Guardar el tiempo restante en la variable timeRemaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                // Voz
                Boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String next = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but this handler only runs
                    // after onCreateView returns, so it is set by then.
                    ttsManager.initQueue(next);
                }

            }
        });


        /* ---------- Pausa ---------- */

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Voz
                Boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String next = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(next);
                }

                // Pausing only sets the flag; the timer sees it within one 100 ms tick and
                // cancels, leaving timeRemaining at the last displayed value.
                isPaused = true; // Cambia la variable de estado a pausado

            }
        });

        /***---------- Izquierda ----------***/
        /* ---------- Volver ---------- */

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so whichever timer is running stops before this fragment is
                // replaced.
                isCanceled = true;
                // Voz
                Boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String next = getResources().getString(R.string.pausa);
                    String category = ejercicio;
                    // The pausa string and the exercise name are joined with no separator between
                    // them.
                    ttsManager.initQueue(next + category);
                }
                // The left arrow goes to a new P13; the right arrow and the finished countdown go
                // to a new P14.
                Fragment nuevoFragment = new P13();
                loadFragment(nuevoFragment);

            }
        });

        /*------------ Derecha-------------*/
        /* ---------- Siguiente ---------- */

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Voz
                Boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String next = getResources().getString(R.string.pausa);
                    String category = ejercicioNext;
                    ttsManager.initQueue(next + category);
                }
                Fragment nuevoFragment = new P14();
                loadFragment(nuevoFragment);

            }
        });

        /****************Progress bar & timer ******************/

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created after the listeners are attached but before the first timer starts, so
        // onCountdownFinish and the handlers can use it.
        ttsManager.init(getContext());

        // Calcular el tiempo en milisegundos una vez al principio
        long millisInFuture = duration * 1000;

        // Crear un nuevo CountDownTimer con el tiempo en milisegundos como parámetro
        new CountDownTimer(millisInFuture, 100) {

            // Same tick logic as the resume timer: stop on either flag, otherwise refresh the
            // label, the bar and timeRemaining.
            public void onTick(long millisUntilFinished) {
                // Comprobar si el temporizador está pausado o se canceló.
                if (isPaused || isCanceled) {
                    // Si está pausado o se canceló, finaliza la cuenta atrás.
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el porcentaje restante entre 0 y 100
                    int millisleftCount = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(millisleftCount);

                    // Guardar el tiempo restante en la variable timeRemaining
                    timeRemaining = millisUntilFinished;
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
        // Only the GIF restarts here; a timer stopped by onPause stays stopped until continue is
        // tapped.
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
        // Setting isPaused here stops the countdown at its next tick when the screen leaves the
        // foreground.
        isPaused = true;
    }

    private void onCountdownFinish(){
        // Forces the bar empty, since the last tick may have left it above zero.
        progressBar.setProgress(0);

        // Whistle
        Boolean whistle = sharedPref.getBoolean("pito", true);
        // Both preference checks default to true when the key has never been stored.
        if(whistle){
            SoundPool.playWhistle(getContext());
        }

        // Voz
        Boolean voz = sharedPref.getBoolean("voz", true);
        if(voz){
            String next = getResources().getString(R.string.pausa);
            String category = ejercicioNext;
            ttsManager.initQueue(next + category);
        }

        Fragment nuevoFragment = new P14();
        loadFragment(nuevoFragment);

    }

    public void loadFragment(Fragment fragment) {

        // getActivity() is null when the fragment is not attached, so this must run while it is;
        // replace removes the fragment currently in content_main and adds the new one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
