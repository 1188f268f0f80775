/*
 * Runs a timed rest before the second exercise of the EstMusc01 set. It inflates the pause layout
 * and fills the title, GIF and a tinted marker from EstMusc01's static fields, then starts a
 * countdown whose length comes from EstMusc01.timePause. The isPaused and isCanceled flags and
 * timeRemaining are shared by every click listener and both timers. A timer checks the flags on
 * each tick and cancels itself, and the continue button starts a fresh timer from the last stored
 * timeRemaining. When a countdown finishes, or left or right is tapped, loadFragment swaps
 * content_main to a new M1 or M2, and the voz and pito preferences decide which spoken and whistle
 * cues play.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.screens.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by the
     * continue button; any running timer reads it on its next tick and cancels.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Copied from every tick that is not cancelled, so continue resumes from the last value seen;
     * a pause at 12400 ms restarts with a 12400 ms timer.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;



    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 01's name is used only as the voice cue of the left button; the entry 02 fields
        // fill the rest of this screen.
        ejercicio0Name = EstMusc01.ejercicio01;
        ejercicioName = EstMusc01.ejercicio02;
        ejercicioDesc = EstMusc01.desc02;
        ejercicioGif = EstMusc01.gif02;
        ejercicioVideo = EstMusc01.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Referenciando el GIF
        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF utilizando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ejer2 is the second marker slot in the layout; SRC_IN paints the icon's opaque pixels in
        // the dark red colour, and the height is set in pixels.
        ImageView ejercicioImageView = view.findViewById(R.id.ejer2);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioImageView.getLayoutParams().height = 100;


        // Final locals let the anonymous info listener read these values as they stand when the
        // view is built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown, and it stays stopped on
                // return until continue is tapped.
                isPaused = true;


                Intent intent = new Intent(P2.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());


        // timePause holds whole seconds as text, and parseInt throws NumberFormatException if it
        // is not an integer; durationInTimer below turns it into milliseconds, so "20" gives
        // 20000.
        duration = Integer.parseInt(EstMusc01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn from the opposite end as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);



        // ttsManager is initialised here, before any listener or onFinish can queue speech through
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        long durationInTimer = (long) (duration * 1000);

        // Cuando el usuario hace clic en la imagen de pausa
        ImageView pausiImg = view.findViewById(R.id.pausa);
        pausiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;


                // The voz preference reads as true when it was never stored, so cues are spoken
                // unless the user turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        // Cuando el usuario hace clic en la imagen Left
        ImageView leftImg = view.findViewById(R.id.left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set before the swap, so the running timer stops itself on its
                // next tick instead of updating this screen's views.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks entry 01's name while M1 replaces this screen.
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }

                loadFragment(new M1());

            }
        });

        // Cuando el usuario hace clic en la imagen Right
        ImageView rightImg = view.findViewById(R.id.right);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                loadFragment(new M2());

            }
        });

        // Cuando el usuario hace clic en la imagen de continuar
        ImageView continuarImg = view.findViewById(R.id.continuar);
        continuarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // A new timer is built because the earlier one cancelled itself; it runs for the
                // saved timeRemaining, and unlike the first timer its onFinish loads M2 with no
                // whistle or voice cue.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the pause still left: with duration 30 and
                            // 15000 ms remaining, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M2());

                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, for the full durationInTimer
        // with a 100 ms interval argument.
        new CountDownTimer(durationInTimer, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    // Si se ha finalizado o se ha presionado pausa, detén el temporizador
                    cancel();
                } else {
                    // Actualiza la visualización del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcula el progreso en función del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Almacena el tiempo restante
                    timeRemaining = millisUntilFinished;
                }


            }

            // Ends an uncancelled pause with an optional whistle and the spoken name of entry 02,
            // then empties the bar and moves on to M2.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(P2.this.getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                // Establecer el progreso en cero cuando el temporizador ha terminado
                progressBar.setProgress(0);

                // Cambia al siguiente fragmento
                loadFragment(new M2());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, including on return from the detail screen;
        // it restarts only the GIF, not the countdown.
        gifImageView.startAnimation(); // Inicia la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown on its next tick, and only the continue button
        // starts it again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // replace puts the given fragment in place of whatever content_main holds, and with no
        // back-stack entry Back does not return to this pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
