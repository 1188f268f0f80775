/*
 * Shows the eleventh exercise of Dia05ActTime as a timed screen: a countdown of timeSerie seconds
 * drives a text label and a progress bar, and when it ends the container is handed to P12. The
 * timers and all click handlers coordinate only through isPaused, isCanceled and timeRemaining. A
 * tick that finds either flag set cancels its own timer, and the continue button builds a new
 * timer from the remaining time saved by the last active tick. Left loads P11 and right loads P12;
 * the "voz" and "pito" preferences gate speech and the whistle and default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref ;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every active tick and otherwise 0; the continue button uses it as the length of
     * the timer it creates.
     */
    private long timeRemaining = 0L;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static fields at view creation, so they must be set beforehand; ejercicioNext
        // appears only in spoken cues.
        ejercicio = Dia05ActTime.ejercicio11;
        desc = Dia05ActTime.desc11;
        gif = Dia05ActTime.gif11;
        video = Dia05ActTime.video11;
        ejercicioNext = Dia05ActTime.ejercicio12;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v1 = video;

        // Only ejer11, this fragment's own indicator in the shared layout, gets the ic_tool_8 icon
        // and a 100-pixel height.
        ImageView ejer11 = v.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        ejer11.getLayoutParams().height = 100;
        ((LinearLayout) v.findViewById(R.id.info)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        isPaused = true;


                        Intent sec = new Intent(getContext(), DetailActCls.class);
                        sec.putExtra("titulo",titu);
                        sec.putExtra("desc",des);
                        sec.putExtra("gif",g);
                        sec.putExtra("video",v1);
                        startActivity(sec);
                    }
                }
        );

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException here; zero would later make the
        // progress division fail, so the value must be positive.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        //BOTON PARA CONTINUAR INFO ************************************************************/
        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are cleared before the new timer starts; left set, its first tick
                    // would cancel it. The earlier timer is not resumed, since it already stopped
                    // itself.
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;

                    // Reiniciar CountDownTimer con el tiempo restante
                    new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                // Actualizar TextView y ProgressBar
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // With duration 40, 20000 ms left gives 20000 / 400 = 50, the
                                // percentage of time still left.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);

                                // Guardar el tiempo restante para futuras interrupciones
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
                        String texto = getResources().getString(R.string.sn_weiter);

                        ttsManager.initQueue(texto);
                    }
                }
            }
        );


        //BOTON PARA SOLO PAUSAR ************************************************************/
        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the flag stops the countdown: the running timer cancels itself on the
                    // next tick that sees it, and timeRemaining then holds the last active value.
                    gifImageView.stopAnimation();

                    if (sharedPref.getBoolean("voz", true)) {
                        String texto = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(texto);
                    }

                    isPaused = true;

                }
            }
        );


        //BOTONES RETROCEDER ************************************************************/
        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both flags are set so this fragment's timer cancels on its next tick rather
                    // than going on after P11 replaces it; the cue speaks the current exercise
                    // name.
                    isPaused = true;
                    isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String texto = getResources().getString(R.string.pausa) + ejercicio;
                        ttsManager.initQueue(texto);
                    }

                    loadFragment(new P11());

                }
            }
        );


        //BOTON PARA AVANZAR ************************************************************/
        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stops the timer just as the back button does, then loads P12, the same
                    // fragment reached when the countdown ends.
                    isPaused = true;
                    isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String texto = getResources().getString(R.string.pausa) + ejercicioNext;
                        ttsManager.initQueue(texto);
                    }

                    loadFragment(new P12());

                }
            }
        );


        //PROGRESO CONTADOR TIEMPO  *********************************************************/

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Girar la ProgressBar para que se llene en sentido antihorario
        textView = v.findViewById(R.id.timer);



        //INICIAR SONIDO TEXT-TO-SPEECH
        ttsManager = new TTSManager();
        // The click handlers read ttsManager only when pressed, so it is ready before any cue can
        // be spoken.
        ttsManager.init(getContext());


        int milisecond = duration * 1000;

        // Must start after progressBar and textView are assigned, because each active tick writes
        // to them.
        new CountDownTimer(milisecond, 100) { // 100 milliseconds tick for smooth mileage
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Actualizar TextView y ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 40, 39950 ms left shows "39" and gives progress 39950 / 400 =
                    // 99; both divisions truncate.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para futuras interrupciones
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Countdown finished
                onCountdownFinish();
            }
        }.start();

        return v;
    }


    /**
     * Only the GIF restarts here; isPaused is not cleared, so after returning to the screen the
     * user must press continue.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Animation Gif
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Animation Gif
        gifImageView.stopAnimation();

    }

    /**
     * Moving out of the foreground sets isPaused, so the timer cancels itself on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Animation Gif
        gifImageView.stopAnimation();

        isPaused = true;

    }


    /**
     * A timer's onFinish leads here: the bar is reset, the whistle and the spoken name of the next
     * exercise depend on their preferences, and P12 takes over the container.
     */
    private void onCountdownFinish() {

        // Restablecer ProgressBar cuando termine la cuenta regresiva
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(texto);
        }

        loadFragment(new P12());

    }


    /**
     * Needs an attached fragment for getActivity(); the replacement of content_main is committed
     * without a back-stack entry, so Back skips this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
