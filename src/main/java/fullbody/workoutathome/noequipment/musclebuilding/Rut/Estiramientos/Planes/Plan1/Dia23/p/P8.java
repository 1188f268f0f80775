/*
 * Shows the countdown screen that comes before the eighth exercise of Dia23: it reads that
 * exercise's name, description, gif and video from Dia23's static fields, plays the gif and counts
 * down Dia23.timePause seconds. When the countdown ends it plays the whistle, speaks the exercise
 * name and replaces itself with M8. The pause, previous, next and continue buttons and the
 * countdown timers share the isPaused, isCanceled and timeRemaining fields. A timer stops only
 * when one of its own ticks sees a flag set. Continuing starts a new timer from the last remaining
 * time that was recorded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M8;

public class P8 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * isPaused and isCanceled are read only inside the timers' tick handlers. Setting either one
     * stops a running countdown at its next 100 ms tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last remaining time, in ms, recorded by a running timer, and the continue button
     * restarts from it. It is only written while a timer runs unpaused, so it stays 0 until the
     * first tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the name from entry 07. Only the left button uses it, speaking it
     * before loading M7.
     */
    String ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif, ejercicio0Name;


    public P8() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //CONFIGURAR EJERCICIO
        ejercicio0Name = Dia23.ejercicio07;
        ejercicioName = Dia23.ejercicio08;
        ejercicioDesc = Dia23.desc08;
        ejercicioGif = Dia23.gif08;
        ejercicioVideo = Dia23.video08;

        //CONFIGURAR ELEMENTOS BASE
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //CONFIGURAR EJERCICIO ESTILOS
        ImageView classIcon = view.findViewById(R.id.ejer8);
        classIcon.setImageResource(R.drawable.ic_ejercicios);
        // Marks ejer8, the icon for this step, with the red tint and a layout height of 100 px.
        classIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams param = classIcon.getLayoutParams();
        param.height = 100;

        //CONFIGURAR DATOS DEL DETALLE
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout fav = view.findViewById(R.id.info);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown first, so time does not run out while
                // the detail activity is in front.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //CONFIGURAR TITULO
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //CONFIGURAR TIMER
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value is in seconds and is later scaled to ms. parseInt throws NumberFormatException
        // if timePause is not integer text.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill and drain from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 15 gives 15000 ms.
        long mDuration = duration * 1000;

        //Configurar Botones
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag. The running timer cancels itself on its next tick,
                // and timeRemaining keeps the value for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the countdown stops at
                // its next tick instead of finishing and loading M8 over M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the countdown and goes straight to M8. It speaks the exercise
                // name here because the timer's finish handler, which normally speaks it, will not
                // run.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        //CONTINUAR
        ImageView fin = view.findViewById(R.id.continuar);
        fin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts. Otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;

                // Each continue press starts a fresh timer from timeRemaining, because a paused
                // timer has already cancelled itself.
                new CountDownTimer(timeRemaining, 100) { // interval is 100ms
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // The divisor is duration × 10, so the progress runs from 100 down to
                            // 0. For example, with duration 15 and 7500 ms left, 7500 / 150 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // update progress every 100ms
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer, this finish handler plays no whistle and speaks
                        // no name before loading M8.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built, with the full duration.
        new CountDownTimer(mDuration, 100) { // interval is 100ms
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // update progress every 100ms
                    progressBar.setProgress(progress);
                    // Stores the remaining time so a later continue press resumes from this tick's
                    // value.
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" and "voz" preferences default to true, so the whistle and speech play
                // unless they are turned off.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. isPaused stays set after onPause, so the countdown resumes only
        // through the continue button.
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
        // Leaving the screen pauses the countdown in the same way as the pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Goes through getActivity(), so it needs the fragment to be attached. It swaps the
        // content_main container for the given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
