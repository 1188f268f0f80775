/*
 * Runs one timed exercise screen: it shows the second exercise of the WEnt03 routine (title, GIF,
 * indicator icon) and counts down WEnt03.timeSerie seconds on a text label and a progress bar. The
 * countdown timers, the button listeners and the lifecycle callbacks share the isPaused,
 * isCanceled and timeRemaining fields. Pausing sets a flag that the running timer checks on its
 * next tick before it cancels itself, and continuing starts a new timer from the saved remaining
 * time. When time runs out, or the right button is tapped, P3 replaces this screen in the host's
 * content_main container, while the left button shows P2. Voice prompts and the whistle follow the
 * "voz" and "pito" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p.P3;

/**
 * Bound to slot 02 of WEnt03; the fields are filled in onCreateView and read later by the
 * listeners, the timers and onCountdownFinish.
 */
public class M2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds, parsed from WEnt03.timeSerie (a non-numeric value makes
     * parseInt throw); it is also the base of the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Copied from WEnt03 static fields when the view is built; ejercicioNext is used only in
     * spoken announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //MAIN
        ejercicio = WEnt03.ejercicio02;
        desc = WEnt03.desc02;
        gif = WEnt03.gif02;
        video = WEnt03.video02;
        ejercicioNext = WEnt03.ejercicio03;

        // @TITLE
        TextView tv1 = (TextView) view.findViewById(R.id.titulo);
        tv1.setText(ejercicio);

        // @ IMAGEN
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info click listener below for the Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Layout param heights are raw pixels, so this is 100 px whatever the screen density.
        ejer.getLayoutParams().height = 100;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen pauses the exercise; the running timer cancels itself
                // on its next tick, so the user must tap continue after coming back.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise under the extras titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        //PRERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //DURA CONTADOR
        duration = Integer.parseInt(WEnt03.timeSerie);


        // Inicializar las vistas
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Progress starts near 100 and falls towards 0, and the 180 degree rotation makes the bar
        // drain from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //TEXT TO SPEECH
        ttsManager = new TTSManager();
        // Set up before any listener or timer can queue speech; every prompt on this screen goes
        // through this instance.
        ttsManager.init(getContext());



        //CONTADOR
        long duration = M2.this.duration * 1000;
        // Ticks every 100 ms; each running tick shows whole seconds left by integer division, so
        // 29999 ms shows as 29.
        new CountDownTimer(duration, 100) {

            @Override
            public void onTick(long millisUntilfinished) {

                // The timer cannot be stopped from outside, so any handler that sets one of these
                // flags relies on the next tick to cancel it.
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilfinished / 1000));

                    // Percentage left is millis / (seconds * 10). For a 30 s exercise the divisor
                    // is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilfinished / (M2.this.duration * 10));
                    progressBar.setProgress(progress);

                    // Saved for the continue button; it holds the value from the last running
                    // tick, not from the moment of the pause.
                    timeRemaining = millisUntilfinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Reaching zero goes to the next exercise through the same path as the right
                // button.
                onCountdownFinish();
            }
        }.start();


        ImageView nex = (ImageView)  view.findViewById(R.id.continuar);
        nex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts from the saved remaining time, but the percentage still
                // divides by the full duration, so the bar carries on from where it stopped.
                long timeRemaining = M2.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progress = (int) (millisUntilFinished / (M2.this.duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            M2.this.timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // Anunciar que se reanuda el ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when "voz" is on; getBoolean returns true when the key is unset.
                    String textToSpeak = getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pause = (ImageView)  view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Anunciar la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Only isPaused is set here; timeRemaining keeps the last tick's value for
                // continue to use.
                isPaused = true;
            }
        });

        //NEXT SERIE
        ImageView serie = (ImageView)  view.findViewById(R.id.left);
        serie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the current timer cancels itself on its next tick once
                // this screen is replaced.
                isPaused = true;
                isCanceled = true;
                // Anunciar la pausa y el nombre del ejercicio actual
                if (sharedPref.getBoolean("voz", true)) {
                    String activo = getString(R.string.pausa) ;
                    String nombre  = ejercicio;;
                    // The pausa string and the current exercise name are joined with no separator.
                    String textToSpeak = activo + nombre ;
                    ttsManager.initQueue(textToSpeak);
                }

                // The left button shows P2.
                loadFragment(new P2());
            }
        });

        //NEXT EXERC
        ImageView siguiente = (ImageView)  view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                // Anunciar la pausa y el nombre del siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String activo = getString(R.string.pausa) ;
                    // Announces the following exercise, the same prompt onCountdownFinish gives.
                    String nombre  = ejercicioNext;
                    String textToSpeak = activo + nombre ;
                    ttsManager.initQueue(textToSpeak);
                }

                // Same target as when the countdown ends.
                loadFragment(new P3());
            }
        });


        return view;

    }



    /**
     * Called from either timer's onFinish: empties the bar, plays the whistle if "pito" is on,
     * announces the next exercise if "voz" is on, then shows P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext()); // Imprima el sonido del pito
        }

        if (sharedPref.getBoolean("voz", true)) {
            String activo = getString(R.string.pausa) ;
            String nombre  = ejercicioNext;;
            String textToSpeak = activo + nombre ;
            ttsManager.initQueue(textToSpeak);
        }

        loadFragment(new P3());
    }



    // Método auxiliar para cargar un fragmento en la tarjeta
    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into the host activity's content_main container in place of
        // this one; commit schedules the transaction rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * State shared by the timers, listeners and lifecycle callbacks; timeRemaining stays 0 until
     * the first running tick.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    // @ GIF
    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF whenever the fragment becomes visible; this alone does not resume the
        // countdown.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the GIF while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown as well, and it only resumes when continue
        // is tapped.
        isPaused = true;
    }

}
