/*
 * Shows the rest countdown before the exercise stored in Dia02ActTime's 08 fields. It reads that
 * exercise's name, description, GIF and video and the pause length from static fields, shows the
 * title and GIF, and counts down in 100 ms ticks into a text view and a progress bar. The isPaused
 * and isCanceled flags are shared by the click handlers, lifecycle callbacks and timers: setting
 * either makes a running timer cancel itself at its next tick. timeRemaining keeps the last ticked
 * value so the continue button can start a fresh timer from it. When time runs out, loadFragment
 * swaps in M8, and the arrows jump straight to M7 or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One instance runs one rest period; its fields are filled in onCreateView and then read and
 * changed by the listeners and timers registered there.
 */
public class P8 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia02ActTime.timePause; it also divides the tick
     * value when computing progress, so it must be non-zero before any tick runs.
     */
    private int duration;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the exercise before this pause (the 07 entry); it is spoken when the user goes back
     * with the left arrow.
     */
    String ejercicio0Name;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Set by the pause button, the info panel, onPause and both arrows; only the continue button
     * clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows, which leave this screen, so a timer still running stops at its
     * next tick instead of updating views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button restarts counting from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // P9 uses the same pause layout, so the view ids looked up below must exist in it.
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obtener las consyantes
        ejercicio0Name = Dia02ActTime.ejercicio07;

        ejercicioName = Dia02ActTime.ejercicio08;
        ejercicioDesc = Dia02ActTime.desc08;
        ejercicioGif = Dia02ActTime.gif08;
        ejercicioVideo = Dia02ActTime.video08;
        TextView titulo_ejerc = root.findViewById(R.id.titulo);
        titulo_ejerc.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        //Cargar el GIF desde la URL utilizando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Aplicar el color rojo al ícono
        ImageView imageView = root.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's opaque pixels in the dark red colour, so only the ejer8 icon is
        // highlighted on this screen.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Establecer la altura deseada en píxeles
        int heightInPixels = 100; // Cambia el valor según tus necesidades
        // Obtener el ViewGroup.LayoutParams del ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Establecer la altura en los layout params
        layoutParams.height = heightInPixels;

        //
        // fragment va a invocar DetailActCls y enviar el titulo, desc, gif y video
        //
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the rest time; onStart restarts the GIF on
                // return, but the countdown resumes only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise through the extras titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //
        // Texto con mensaje
        //
        TextView prepararse = root.findViewById(R.id.textPausa);
        prepararse.setText(R.string.preparate);

        //Necesario para acceder a los datos guardados (opciones) SharedPreferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string, before any
        // timer has been started.
        duration = Integer.parseInt(Dia02ActTime.timePause);

        //Necesario para el Cuadro de Tiempo 00
            progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
            progressBar.setRotation(180); // Rotar el ProgressBar 180 grados

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds for the first timer; for example, a pause of 20 becomes
        // 20000 ms.
        long duration_tmp = duration * 1000;

        //Pausar software
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on unless the "voz" preference has been stored as false; every
                // announcement in this fragment uses the same default.
                if (sharedPref.getBoolean("voz", true)) {
                    String correcto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(correcto);
                }
            }

        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving so the running timer cancels itself at its
                // next tick. The left arrow speaks the previous exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String correcto = ejercicio0Name;
                    ttsManager.initQueue(correcto);
                }

                loadFragment(new M7());
            }

        });

        ImageView rigth = root.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause. The flags stop the timer the same way the left
                // arrow does, and the current exercise's name is announced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String correcto = ejercicioName;
                    ttsManager.initQueue(correcto);
                }

                loadFragment(new M8());
            }

        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String correcto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(correcto);
                }

                // Clears both flags and starts a new timer from timeRemaining. For example, if the
                // pause was pressed at 12400 ms, the new timer counts down from 12400 ms with the
                // same 100 ms tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tmp = timeRemaining;
                new CountDownTimer(tmp,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds rounded down; for example, 2950
                            // ms shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percentage of the full pause, because
                            // duration*10 is one hundredth of the total milliseconds. For example,
                            // with duration 30 and 15000 ms left, progress is 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown's finish only loads M8; it plays no whistle and
                        // speaks no name, unlike the first timer's finish.
                        loadFragment(new M8());
                    }
                }.start();

            }

        });

        // The first countdown starts as soon as the view is built and covers the whole pause.
        new CountDownTimer(duration_tmp,100) {

            @Override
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
                // The "pito" preference turns on the whistle and defaults to true. The exercise
                // name is then spoken and the bar emptied before M8 replaces this fragment.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle((getContext()));
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String correcto = ejercicioName;
                    ttsManager.initQueue(correcto);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return root;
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

        // Leaving the foreground pauses the countdown as well as the GIF; onStart later restarts
        // only the GIF animation.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills the activity's content_main container. The fragment must
     * still be attached, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
