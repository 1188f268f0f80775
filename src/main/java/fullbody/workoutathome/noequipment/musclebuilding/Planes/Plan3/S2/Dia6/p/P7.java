/*
 * Runs a timed pause screen. onCreateView takes the name, description, GIF and video for entry 07
 * from static fields of Dia06ActTime, sets the title, loads the GIF and tints the ejer7 marker. A
 * countdown of timePause seconds refreshes the timer text and progress bar every 100 ms. When it
 * ends, it may whistle and speak, then swaps content_main to a new M7 through loadFragment. Click
 * handlers and onPause share isPaused, isCanceled and timeRemaining with the timers. Ticks check
 * the flags, and continuar restarts counting from the stored remaining time.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P7 extends Fragment {
    private TTSManager ttsManager;
    /**
     * Filled from Dia06ActTime in onCreateView; ejercicio0Name holds ejercicio06 and is spoken
     * only by the left button.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from Dia06ActTime.timePause; it sets both the timer span and
     * the progress divisor.
     */
    private int duration;
    /**
     * Set by pause, info, left, right and onPause; a timer tick that sees it true calls cancel(),
     * and only continuar resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right before the swap, so a timer that ticks afterward cancels
     * itself instead of writing to views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick; continuar counts down from this, and it is
     * 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    public P7() {
        // Stays null until onCreateView creates and initialises the speech helper.
        ttsManager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //RECUPERAR DATOS
        ejercicio0Name =  Dia06ActTime.ejercicio06;
        // Read once when the view is built, so Dia06ActTime's static fields must already hold the
        // entry 07 values.
        ejercicioName = Dia06ActTime.ejercicio07;
        ejercicioDesc = Dia06ActTime.desc07;
        ejercicioGif = Dia06ActTime.gif07;
        ejercicioVideo = Dia06ActTime.video07;

        //MANDAR A IMPRIMIR
        TextView tituk = view.findViewById(R.id.titulo);
        tituk.setText(ejercicioName);

        //MOSTRANDO GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF from gif07 into the view; animation is then driven by onStart and
        // onStop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer7 marker gets the exercise icon, tinted color_rojo_dark, with its layout height
        // fixed at 100 pixels.
        ImageView star =  view.findViewById(R.id.ejer7);
        star.setImageResource(R.drawable.ic_ejercicios);
        star.setColorFilter(ContextCompat.getColor(P7.this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        star.getLayoutParams().height = 100;

        // Final locals are captured by the anonymous listener that fills the detail Intent.
        final String titulin = ejercicioName;
        final String desk = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout descripcion = (LinearLayout) view.findViewById(R.id.info);
        descripcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before opening details makes the timer cancel on its next tick, and it
                // does not resume by itself after return.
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
        // A non-integer timePause makes Integer.parseInt throw NumberFormatException here.
        duration = Integer.parseInt(tiempo);//cuantos segundos durara la secion

        progressBar = view.findViewById(R.id.progressBar);
        // With the 180-degree rotation, a falling value shrinks the bar from the other end.
        progressBar.setRotation(180f); // Rotate the ProgressBar 180 degrees
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // E.g. duration 20 gives 20000 ms, counted down in 100 ms steps.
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
                // Sets only the flag; the next tick cancels the timer and timeRemaining keeps its
                // last unpaused value.
                isPaused = true;
                // Speech stays on unless the voz preference was saved as false.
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
                // Setting both flags first keeps any still-ticking timer from updating views after
                // the swap.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Left announces ejercicio0Name and then loads a new M6.
                    String readText = ejercicio0Name;
                    ttsManager.initQueue(readText);
                }

                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Right announces this fragment's ejercicioName, as the normal finish does,
                    // and loads a new M7.
                    String readText = ejercicioName;
                    ttsManager.initQueue(readText);
                }
                Fragment fragment = new M7();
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
                isPaused = false;
                // Cleared so ticks of the timer about to start pass the flag check.
                isCanceled = false;

                // Resumes with what was left, e.g. a pause at 8300 ms gives an 8300 ms countdown.
                long mil = timeRemaining;
                new CountDownTimer(mil, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the first timer's formula so the bar picks up at the same
                            // level.
                            int progress = (int) ((millisUntilFinished) / (duration *10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // The resumed countdown ends with only the swap to M7, without whistle or
                        // speech.
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });

        // Initial countdown, started right away for the whole pause length.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Hundredths of the pause still remaining: with duration 20, 20000 ms gives
                    // 20000 / 200 = 100 and 5000 ms gives 25.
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
                    // Whistle plays unless pito was saved as false.
                    SoundPool.playWhistle(P7.this.getContext());
                }


                if(sharedPref.getBoolean("voz",true)){
                    String readText =  ejercicioName;
                    ttsManager.initQueue(readText);
                }
                progressBar.setProgress(0);

                // The fragment in content_main is swapped for a new M7.
                Fragment fragment = new M7();
                loadFragment(fragment);

            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes when the fragment is shown again, but the countdown waits for continuar
        // since isPaused remains set.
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
        // The flag stops the countdown as well, through cancel() on the next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; the replace is committed without joining the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
