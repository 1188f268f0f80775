/*
 * Runs the timed screen for the exercise in Dia10's 09 slots, announcing the 10 exercise as the
 * next one. The countdown lasts Dia10.timeSerie seconds, and when it ends the screen whistles,
 * speaks and replaces itself with P10. isPaused and isCanceled are shared by the tick callbacks,
 * the buttons and onPause. A tick updates the label, the bar and timeRemaining only while both
 * flags are false; otherwise it calls cancel(). Continuar clears the flags and starts a new timer
 * from timeRemaining. Left shows P9, right shows P10, and both go through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P9;

public class M9 extends Fragment {

    /**
     * Looked up before the first timer starts, and only touched inside ticks and
     * onCountdownFinish.
     */
    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set near the end of onCreateView. The listeners that use it can only run after the view is
     * returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Seconds per exercise. It sets the first timer's length and is the base of the progress
     * percentage.
     */
    private int duration;

    /**
     * Continuar is the only place that clears these flags. isCanceled is raised only by the left
     * and right buttons, before they switch screens.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Stays 0 until an unpaused tick writes it, so it always holds the last countdown value shown
     * on screen.
     */
    private long timeRemaining = 0; // Almacena el tiempo restante
    /**
     * Refilled from Dia10 on each onCreateView. ejercicioNext is used only in the forward
     * announcements.
     */
    String ejercicio,desc,gif,video,ejercicioNext;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 09 of Dia10 supplies this screen, and the name from slot 10 is announced as the
        // next exercise.
        ejercicio = Dia10.ejercicio09;
        desc = Dia10.desc09;
        gif = Dia10.gif09;
        video = Dia10.video09;
        ejercicioNext = Dia10.ejercicio10;
        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide sets the GIF source. Playback is switched separately through startAnimation and
        // stopAnimation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //-----------------------------------------------------------------------------------------------------------------------

        String titulo = ejercicio;
        // Local copies shadowing the fields. The info listener captures these and passes them as
        // extras.
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        ImageView imageViewTool = rootView.findViewById(R.id.ejer9);
        imageViewTool.setImageResource(R.drawable.ic_tool_8);
        // Obtén el layout params del ImageView
        ViewGroup.LayoutParams layoutParams = imageViewTool.getLayoutParams();
        // Establece el alto deseado
        int alturaDp = 100;
        // The height is set in pixels because LayoutParams.height uses pixels. The view is freshly
        // inflated, so the value applies when it is first laid out.
        layoutParams.height = alturaDp;
        //-----------------------------------------------------------------------------------------------------------------------
        LinearLayout btnInfo = rootView.findViewById(R.id.info);
        // Showing details sets isPaused, so the countdown stops on its next tick and keeps
        // timeRemaining for continuar.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent info = new Intent(getContext(), DetailActCls.class);

                info.putExtra("titulo", titulo);
                info.putExtra("desc", desc);
                info.putExtra("gif", gif);
                info.putExtra("video", video);

                startActivity(info);

            }
        });

        //-----------------------------------------------------------------------------------------------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie has to parse as a non-zero integer: parseInt throws on anything else, and zero
        // would divide in the progress formula.
        duration = Integer.parseInt( Dia10.timeSerie);
        //-----------------------------------------------------------------------------------------------------------------------

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // A new timer starts from timeRemaining after both flags are cleared. The earlier timer
        // already called cancel() on the tick that saw a flag set.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar desde donde se quedó el temporizador
                long startTimeMs = timeRemaining;
                // Same tick logic as the first timer, with a requested tick interval of 100 ms.
                new CountDownTimer(startTimeMs, 100) {

                    // Worked example with duration 20 and 5000 ms left: the label shows 5000 /
                    // 1000 = 5 and the bar 5000 / 200 = 25, meaning a quarter of the time remains.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Lógica para actualizar la UI con millisUntilFinished
                            // Establecer el texto del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Cálculo del progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Establecer el progreso del ProgressBar
                            progressBar.setProgress(progress);

                            // Actualizar timeRemaining para guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se pausa o cancela, detiene el temporizador
                            cancel();
                        }
                    }

                    // Both timers finish through onCountdownFinish.
                    public void onFinish() {
                        // Lógica para manejar el final del temporizador
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless "voz" was stored as false, because it defaults to true. This
                // cue is the sn_weiter string.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_Weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_Weiter);
                }
            }
        });


        //-----------------------------------------------------------------------------------------------------------------------

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Only the flag stops the countdown. The label freezes at its last value until continuar
        // starts a new timer.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // PAUSAR
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });
        //-----------------------------------------------------------------------------------------------------------------------

        ImageView left = rootView.findViewById(R.id.left);
        // Both flags are set so the running timer cancels on its next tick. It announces the pausa
        // string plus this exercise's name and then shows P9.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = ejercicio;
                    ttsManager.initQueue(pausa + titulo);
                }
                loadFragment(new P9());


            }
        });
        //-----------------------------------------------------------------------------------------------------------------------

        ImageView right = rootView.findViewById(R.id.right);
        // Forward skip: same flags as left, but it announces ejercicioNext and shows P10, the same
        // screen the timer's end leads to.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = ejercicioNext;
                    ttsManager.initQueue(pausa + titulo);
                }
                loadFragment(new P10());
            }
        });

        //-----------------------------------------------------------------------------------------------------------------------

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar fill and empty from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised before the first timer is created, so the later initQueue calls have a ready
        // manager.
        ttsManager.init(getContext());

        // Duración del temporizador en milisegundos

        long startTimeMs = duration * 1000;

        // Crea un nuevo temporizador
        new CountDownTimer(startTimeMs, 100) {

            // The first timer runs duration * 1000 ms (20 s gives 20000 ms), and the bar falls
            // from 100 toward 0.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Lógica para actualizar la UI con millisUntilFinished
                    // Establecer el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Cálculo del progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Establecer el progreso del ProgressBar
                    progressBar.setProgress(progress);

                    // Actualizar timeRemaining para guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pausa o cancela, detiene el temporizador
                    cancel();
                }
            }

            public void onFinish() {
                // Lógica para manejar el final del temporizador
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    /**
     * Restarts only the GIF animation. The countdown still needs continuar after onPause has set
     * isPaused.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Pausing the fragment also halts the countdown through the shared flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared end step. It clears the bar, whistles if "pito" is on, announces ejercicioNext if
     * "voz" is on, and then moves on to P10.
     */
    private void onCountdownFinish() {
        // Lógica para manejar el final del temporizador
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String titulo = ejercicioNext;
            ttsManager.initQueue(pausa + titulo);
        }
        // Llamada al nuevo fragmento después de completar el ejercicio
        loadFragment(new P10());
    }

    /**
     * The fragment must be attached, because getActivity() supplies the fragment manager. The
     * replacement is committed without a back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
