/*
 * Runs a timed pause screen. onCreateView reads the name, description, GIF and video for entry 06
 * from static fields of Dia06ActTime, sets the title, loads the GIF and tints the ejer6 marker. A
 * countdown of timePause seconds updates the timer text and progress bar every 100 ms. When it
 * ends, it may whistle and speak, then replaces content_main with a new M6 through loadFragment.
 * The click handlers and onPause share isPaused, isCanceled and timeRemaining with the timers.
 * Each tick checks the flags, and continuar starts a new countdown from the stored remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {
    private TTSManager ttsManager;
    /**
     * Filled from Dia06ActTime in onCreateView; ejercicio0Name holds ejercicio05 and is spoken
     * only by the left button.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia06ActTime.timePause; both the timer span and
     * the progress scaling come from it.
     */
    private int duration;
    /**
     * Set by pause, info, left, right and onPause; each tick of either timer calls cancel() once
     * it sees this true, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before the fragment swap, so a timer that ticks again
     * cancels itself instead of updating views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar starts its timer from here,
     * and it is still 0 if no such tick has run.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    public P6() {
        // The speech helper is created in onCreateView, so it stays null until the view exists.
        ttsManager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //RECUPERAR DATOS
        ejercicio0Name = Dia06ActTime.ejercicio05;
        // These static fields are read once at view creation, so Dia06ActTime must have filled
        // them before this fragment is shown.
        ejercicioName = Dia06ActTime.ejercicio06;
        ejercicioDesc = Dia06ActTime.desc06;
        ejercicioGif = Dia06ActTime.gif06;
        ejercicioVideo = Dia06ActTime.video06;

        //MANDAR A IMPRIMIR
        TextView tituk = view.findViewById(R.id.titulo);
        tituk.setText(ejercicioName);

        //MOSTRANDO GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by gif06 into the view; onStart and onStop later start and
        // stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer6 marker in the shared layout gets the exercise icon, tinted color_rojo_dark and
        // set to a fixed height of 100 pixels.
        ImageView star =  view.findViewById(R.id.ejer6);
        star.setImageResource(R.drawable.ic_ejercicios);
        star.setColorFilter(ContextCompat.getColor(P6.this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        star.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values it puts into the detail
        // Intent.
        final String titulin = ejercicioName;
        final String desk = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout descripcion = (LinearLayout) view.findViewById(R.id.info);
        descripcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses first, so the running timer cancels itself on its next
                // tick and stays stopped after return until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detalleEjercicio = new Intent(getContext(),DetailActCls.class);
                detalleEjercicio.putExtra("titulo",titulin);
                detalleEjercicio.putExtra("desc",desk);
                detalleEjercicio.putExtra("gif",gif);
                detalleEjercicio.putExtra("video",video);
                startActivity(detalleEjercicio);
            }
        });

        //ESCRIBIR TEXTO
        TextView prepara = view.findViewById(R.id.textPausa);
        prepara.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String tiempo = Dia06ActTime.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(tiempo);//cuantos segundos durara la secion

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains from the opposite end as its value falls.
        progressBar.setRotation(180f); // Rotate the ProgressBar 180 degrees
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Seconds to milliseconds, e.g. duration 30 gives 30000; ticks arrive every 100 ms.
        final long millisInFuture = duration * 1000;
        final long countDownInterval = 100;

        ImageView pause = view.findViewById(R.id.pausa);
        ImageView left = view.findViewById(R.id.left);//regresar
        ImageView continuar =  view.findViewById(R.id.continuar);
        ImageView right = view.findViewById(R.id.right);//siguiente

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; the timer's next tick sees it and calls cancel(), leaving
                // timeRemaining at the last unpaused value.
                isPaused = true;
                // Voice prompts default to on when the voz preference has never been stored.
                if(sharedPref.getBoolean("voz",true)) {
                    String readText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(readText);
                }
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the swap so any timer still ticking cancels itself
                // rather than touching this fragment's views.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Left speaks ejercicio0Name, then replaces this fragment with a new M5.
                    String readText = ejercicio0Name;
                    ttsManager.initQueue(readText);
                }

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Right speaks this fragment's own ejercicioName, the same text the normal
                    // finish speaks, then moves to M6.
                    String readText = ejercicioName;
                    ttsManager.initQueue(readText);
                }
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String readText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(readText);
                }
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks pass the check.
                isPaused = false;
                isCanceled = false;

                // The new timer covers only what was left, e.g. pausing at 12400 ms resumes a
                // 12400 ms countdown.
                long mil = timeRemaining;
                new CountDownTimer(mil, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer, so the bar continues from where it
                            // stopped.
                            int progress = (int) ((millisUntilFinished) / (duration *10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // When the resumed countdown ends it only swaps to M6, with no whistle or
                        // speech.
                        Fragment fragment = new M6();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });

        // First countdown, started at once for the full pause length.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining share in hundredths: with duration 30, 30000 ms
                    // gives 30000 / 300 = 100 and 15000 ms gives 50.
                    int progress = (int) ((millisUntilFinished) / (duration *10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //pitó
                if(sharedPref.getBoolean("pito",true)) {
                    // The whistle plays unless the pito preference is stored as false.
                    SoundPool.playWhistle(P6.this.getContext());
                }


                if(sharedPref.getBoolean("voz",true)){
                    String readText =  ejercicioName;
                    ttsManager.initQueue(readText);
                }
                progressBar.setProgress(0);

                // The fragment in content_main is replaced by a new M6.
                Fragment fragment = new M6();
                loadFragment(fragment);

            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on return; the countdown stays stopped because isPaused is
        // still true until continuar.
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
        // Leaving the screen also halts the countdown: the next tick sees isPaused and cancels.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; the replacement is not added to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
