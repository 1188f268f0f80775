/*
 * Runs one timed exercise of the M2_5Activity routine. It reads the 03 name, description, GIF and
 * video from M2_5Activity's static fields, shows the title and the animated GIF, and counts
 * timeSerie seconds down. Each 100 ms tick refreshes a seconds label and a reversed progress bar.
 * The button handlers, lifecycle callbacks and timer share the isPaused and isCanceled flags: any
 * handler that sets one makes the running timer cancel itself on its next tick, and continuar
 * starts a new timer from timeRemaining. On finishing, or when an arrow is pressed, the fragment
 * may whistle and announce, then swaps itself in content_main for P3 or P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P4;

public class M3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Filled from M2_5Activity.timeSerie in onCreateView. It is the length of the first timer and
     * the divisor used to turn remaining milliseconds into a percentage.
     */
    private int duration; // Duración total del temporizador en segundos
    /**
     * Built and initialised in onCreateView before the first timer is started. The speech calls in
     * the listeners and in onCountdownFinish depend on this.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, onPause and both arrows, and cleared only by continuar. Each tick of the
     * running timer reads it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows and cleared by continuar. It stops the running timer on its next tick
     * in the same way as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest tick that ran unpaused, and the starting point for
     * continuar. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * The current exercise's media and the following exercise's name, taken from M2_5Activity
     * statics when the view is created.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Uses the 03 entries. The following name is read from the 04 entries and spoken by the
        // right arrow and at the finish.
        ejercicio = M2_5Activity.ejercicio03;
        desc = M2_5Activity.desc03;
        gif = M2_5Activity.gif03;
        video = M2_5Activity.video03;

        ejercicioNext = M2_5Activity.ejercicio04;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Carga el GIF con Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final snapshots captured by the info listener for the detail intent.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        // Gives the ejer3 indicator the ic_tool_8 icon and a height of 100 pixels. The params
        // object is changed in place, which takes effect when the freshly inflated view is first
        // laid out.
        ImageView imageView_ejer3 = (ImageView) rootView.findViewById(R.id.ejer3);
        imageView_ejer3.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams_ejer3 = imageView_ejer3.getLayoutParams();
        layoutParams_ejer3.height = 100;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Abre el detalle del ejercicio al hacer clic en info
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while DetailActCls is shown. Coming back
                // does not resume it; continuar does.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



        // Source of the voz and pito switches. Both default to true, so speech and whistle are on
        // unless stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException, and the view
        // is never returned.
        duration = Integer.parseInt(M2_5Activity.timeSerie);



        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared so the new timer's ticks are not cancelled at once.
                isCanceled = false;
                // Restart point taken from the last tick, so it may lag the moment of pausing by
                // up to one 100 ms interval. It is 0 if nothing has ticked yet.
                long remainingTime = timeRemaining;
                // Continúa el temporizador
                // Reinicia el temporizador con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la lógica del temporizador aquí
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full duration still left: with duration 30, 15000
                            // ms remaining gives 15000 / 300 = 50.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está pausado, cancelar el temporizador actual
                            cancel();
                        }
                    }
                    public void onFinish() {// Lógica para cuando el temporizador termina
                        onCountdownFinish();
                    }
                }.start();


                // The sn_weiter phrase is queued after the new timer has been started.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);
                }

            }
        });



        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Lógica para cuando se pausa el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // The countdown is not stopped here directly; its next tick sees the flag and
                // cancels it.
                isPaused = true;

            }
        });

        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para cuando se resetea el temporizador
                isPaused = true;  // Pausar el temporizador
                // With both flags set, the running timer stops touching the label and bar once
                // this fragment is gone.
                isCanceled = true;  // Cancelar el temporizador

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // Queues the pausa string joined directly to the current exercise name, with
                    // nothing between them.
                    ttsManager.initQueue(pausa + exercise);
                }

                // Swaps this fragment in content_main for a new P3.
                loadFragment(new P3());
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para cuando se hace clic en la flecha derecha
                isPaused = true;  // Pausar el temporizador
                isCanceled = true;  // Cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;
                    // Names the following exercise, matching the announcement in
                    // onCountdownFinish.
                    ttsManager.initQueue(pausa + exercise);
                }

                loadFragment(new P4());

            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Half-turn rotation, so the bar empties from the opposite side as its value drops from
        // 100 toward 0.
        progressBar.setRotation(180); // Rotación en 180 grados

        // Inicializar el TextView
        textView = rootView.findViewById(R.id.timer);


        // voice exercise
        ttsManager = new TTSManager();
        // Has to happen before the timer starts, because onCountdownFinish speaks through this
        // manager.
        ttsManager.init(getContext());

        // Creación y inicialización del temporizador
        long timerDuration = duration * 1000;
        // Counts duration * 1000 ms down in 100 ms steps. Seconds are shown truncated, so 4500 ms
        // displays 4.
        new CountDownTimer(timerDuration, 100) { // Cuenta atrás con intervalos de 100 milisegundos
            public void onTick(long millisUntilFinished) {
                // Verificar si está en pausa
                if (!isPaused && !isCanceled) {
                    // Actualizar la lógica del temporizador aquí
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);

                    // Saved so continuar can pick up where the last unpaused tick left off.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado, cancelar el temporizador actual
                    cancel();
                }
            }

            public void onFinish() {
                // Lógica para cuando el temporizador termina
                onCountdownFinish();
            }
        }.start();





        return rootView;
    }




    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible. The countdown itself stays
        // paused until continuar is pressed.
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
        // Pausing the fragment pauses the countdown too, not only the animation.
        isPaused = true;
    }

    /**
     * Called at the end of a timer. It zeroes the bar, whistles and speaks the following exercise
     * when enabled, then moves to P4, the same target as the right arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Sound whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // voz
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            ttsManager.initQueue(pausa + exercise);
        }

        loadFragment(new P4());
    }




    /**
     * Puts the given fragment in content_main in place of the current one. It needs getActivity()
     * to be non-null, so the fragment must be attached. commit() schedules the change instead of
     * applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
