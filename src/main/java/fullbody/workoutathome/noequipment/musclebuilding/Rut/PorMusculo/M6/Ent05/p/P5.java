/*
 * Shows a get-ready countdown before the sixth-slot exercise 05 of the M6_5Activity routine and
 * then moves to the M5 fragment. onCreateView copies the exercise data from static fields of
 * M6_5Activity, sets up the buttons and starts a countdown. Its ticks refresh the timer text and
 * progress bar and save the time left in timeRemaining. Pause, info, back, skip and onPause only
 * raise isPaused or isCanceled, and the live timer cancels itself on its next tick. The continue
 * button builds a new timer from timeRemaining, so those flags and that field are shared by every
 * timer and handler.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w.M5;

public class P5 extends Fragment {
    /**
     * ejercicio0Name is exercise 04's name, announced when going back to M4; the rest describe
     * exercise 05.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Each tick checks these two flags; either being true makes the timer cancel itself rather
     * than update the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by every live tick; continuing restarts from this value, so time elapsed after the
     * last tick before a pause is not counted.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Ejercicio actual a mostrar en el layout
        ejercicio0Name = M6_5Activity.ejercicio04;
        ejercicioName = M6_5Activity.ejercicio05;
        ejercicioDesc = M6_5Activity.desc05;
        ejercicioGif = M6_5Activity.gif05;
        ejercicioVideo = M6_5Activity.video05;

        //Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icono
        ImageView icono = view.findViewById(R.id.ejer5);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer5 icon dark red and sets its height to 100 pixels.
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        int height = 100;
        icono.getLayoutParams().height = height;

        //Instrucciones
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout infoBoton = view.findViewById(R.id.info);

        infoBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Leaving for the detail screen freezes the gif and the count; only the continue
                // button restarts counting.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent obj = new Intent(getContext(), DetailActCls.class);

                obj.putExtra("titulo", titu);
                obj.putExtra("desc", des);
                obj.putExtra("gif", g);
                obj.putExtra("video", v);

                startActivity(obj);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Cargando datos de preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be an integer number of seconds, or Integer.parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(M6_5Activity.timePause);

        //Progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, the bar drains toward its opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //Instancia y configuración de Text To Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "45" seconds gives 45000 ms.
        long duracionMillis = duration * 1000;

        //Funcionalidad de los botones
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The live timer cancels on its next tick; timeRemaining keeps the last ticked
                // value.
                isPaused = true;

                // Spoken feedback is given unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakText);
                }

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakText);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared, or the new timer would cancel on its first tick; it
                // starts from timeRemaining rather than the full duration.
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the full duration in percent: with duration 45,
                            // 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown ends by loading M5 without the whistle or the spoken
                    // exercise name.
                    public void onFinish() {
                        Fragment nextFragment = new M5();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // isCanceled also stops the timer of this screen on its next tick, so it does not
                // keep counting once the fragment is swapped out.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = ejercicio0Name;
                    ttsManager.initQueue(speakText);
                }

                // Going back loads M4 and announces exercise 04.
                Fragment nextFragment = new M4();
                loadFragment(nextFragment);

            }
        });

        //Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = ejercicioName;
                    ttsManager.initQueue(speakText);
                }

                // Skipping the rest goes straight to M5, speaking the exercise name just as a
                // finished countdown does.
                Fragment nextFragment = new M5();
                loadFragment(nextFragment);

            }
        });

        //Contador temporal
        new CountDownTimer(duracionMillis, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 4999 ms shows as "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle plays unless "pito" has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = ejercicioName;
                    ttsManager.initQueue(speakText);
                }

                // Clears the bar in case the last tick left a nonzero value.
                progressBar.setProgress(0);

                Fragment nextFragment = new M5();
                loadFragment(nextFragment);
            }
        }.start();

        return view;
    }

    //Funcionalidad para animar el gif
    @Override
    public void onStart() {
        super.onStart();
        // The gif runs only between onStart and onStop.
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
        // Losing focus pauses the countdown; since nothing resets the flag on return, counting
        // resumes only through the continue button.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in R.id.content_main; this needs an attached fragment, because
     * getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
