/*
 * Runs the second exercise of a sequence as a fragment. It shows the exercise's title, text, GIF
 * and video taken from Dia19's static fields, then counts down Dia19.timeSerie seconds before
 * replacing itself with P3. A CountDownTimer updates the seconds label and the progress bar.
 * Pause, info, navigation and onPause never stop the timer directly: they set isPaused or
 * isCanceled, and the timer cancels itself on its next tick. timeRemaining keeps the last tick's
 * value so the continue button can start a fresh timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P3;

public class M2 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Both flags are read only inside the timers' onTick, so setting either one freezes the label
     * and bar at their last values rather than clearing them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is updated on every running tick; it is the starting length of the timer
     * that the continue button creates.
     */
    private long timeRemaining = 0;
    String video, desc, gif,  ejercicio, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);

        // Slot 02 is the current exercise, and slot 03 is the name announced when moving forward.
        ejercicio =  Dia19.ejercicio02;
        desc = Dia19.desc02;
        gif = Dia19.gif02;
        video = Dia19.video02;
        ejercicioNext = Dia19.ejercicio03;

        TextView titu = v.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        //GIF EJERCICIO
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These locals let the anonymous listener capture effectively final values, fixed when the
        // view is created.
        String titulo = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Marks this exercise's position icon with ic_tool_8 and sets its height to 100 pixels;
        // the view has not been laid out yet, so the new params apply at the first layout.
        ImageView tool1 = v.findViewById(R.id.ejer2);
        tool1.setImageResource(R.drawable.ic_tool_8);
        tool1.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; coming back does not resume it,
                // so the continue button has to be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descText);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        //OBTENEMOS DURACION ESPERA
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is in seconds and must parse to a positive int. A non-numeric string throws
        // NumberFormatException here, and the value is also a divisor in the progress formula.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved timeRemaining, not from the full duration. Both flags are
                // cleared first, or the new timer would cancel itself on its first tick.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the value to whole seconds, so 29999 ms
                            // shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full duration. With duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakText);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakText);
                }
                // Only the flag changes here; timeRemaining already holds the value from the last
                // tick, which the continue button restarts from.
                isPaused = true;
            }
        });

        //BOTON IZQUIERDA
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // isCanceled makes the running timer's onTick call cancel() instead of touching
                // the views again.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.pausa);
                    // The left button announces the current exercise, not the previous one, before
                    // showing P2.
                    ttsManager.initQueue(speakText + ejercicio);
                }

                Fragment fragment = new P2();
                loadFragment(fragment);

            }
        });

        //BOTON DERECHA
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.pausa);
                    // Skips the rest of the countdown with the same announcement and destination
                    // as a natural finish.
                    ttsManager.initQueue(speakText + ejercicioNext);
                }
                Fragment fragment = new P3();
                loadFragment(fragment);

            }
        });


        //BARRA DE PROGRESO Y TEXTO SEGUNDOS RESTANTES
        progressBar = v.findViewById(R.id.progressBar);
        // Flips the bar, since its value falls from 100 to 0 as time runs out.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //CONFIGURACIÓN AUDIO
        ttsManager = new TTSManager();
        // The listeners that speak run only after onCreateView returns, so creating the manager
        // here is early enough.
        ttsManager.init(getContext());

        //CONTADOR
        long durationInMillis = duration * 1000;
        // Starts only after progressBar, textView and ttsManager are set, because onTick and
        // onFinish use all three.
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();

            }
        }.start();

        return v;

    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // No onResume is overridden, so after leaving the screen the user resumes with the
        // continue button.
        isPaused = true;
    }

    /**
     * Shared end for both the first timer and a resumed one: it empties the bar, whistles if
     * "pito" is on, announces the next exercise if "voz" is on, then moves to P3.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speakText = getResources().getString(R.string.pausa);
            ttsManager.initQueue(speakText + ejercicioNext);
        }
        Fragment fragment = new P3();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached. commit() schedules
        // the replacement of content_main rather than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
