/*
 * Runs the rest countdown that comes before the second exercise of Dia09. The screen shows that
 * exercise's name, gif and tinted icon, then counts down Dia09.timePause seconds in 100 ms steps,
 * updating the seconds label and the progress bar on each tick. Every running timer reads the
 * shared isPaused and isCanceled flags and cancels itself on its next tick once either is set.
 * timeRemaining keeps the last remaining time so the continue button can start a fresh timer from
 * it. Timeout and the previous/next buttons all leave through loadFragment, which swaps M1 or M2
 * into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia09.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration ;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, navigation and onPause; each timer checks it on every tick and
     * cancels itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the previous/next buttons so the countdown stops once this screen is
     * replaced; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick; it stays 0 until a tick has run, so continue
     * would then start a timer of length 0.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 1 is used only for the spoken name when going back; every other value belongs
        // to exercise 2, which this pause leads into.
        ejercicio0Name = Dia09.ejercicio01;
        ejercicioName = Dia09.ejercicio02;
        ejercicioDesc = Dia09.desc02;
        ejercicioGif = Dia09.gif02;
        ejercicioVideo = Dia09.video02;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        //gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //Color del icono
        ImageView imgIcon = rootView.findViewById(R.id.ejer2);
        imgIcon.setImageResource(R.drawable.ic_ejercicios);
        imgIcon.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height in pixels on the existing layout params, before the view is first laid
        // out.
        imgIcon.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout btnDetail = rootView.findViewById(R.id.info);
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops both the gif and the countdown; they only run
                // again when continue is tapped.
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

        //Textview pausa
        TextView textViewPause = rootView.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a plain whole
        // number.
        duration = Integer.parseInt(Dia09.timePause);

        //progressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);//Cambiar sentido del progressbar
        textView = rootView.findViewById(R.id.timer);
        //Iniciar voz
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // CountDownTimer con la duración de la pausa
        long millisInFuture = duration * 1000; // convertir a milisegundos
        long countDownInterval = 100; // Actualizar cada 100 milisegundos

        //Boton para pausar
        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only raises the flag; the running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                // Reproducir la pista de audio cuando se hace clic en el botón
                if (sharedPref.getBoolean("voz",true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });
        //Boton anterior
        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is raised along with isPaused so the countdown cancels itself instead
                // of running on after M1 replaces this screen.
                isCanceled = true;

                // Reproducir la pista de audio cuando se hace clic en el botón
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });
        //Boton siguiente
        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Reproducir la pista de audio cuando se hace clic en el botón
                if (sharedPref.getBoolean("voz",true)){
                    // Next skips the rest of the pause, announces exercise 2 and moves straight to
                    // M2.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });
        //Boton reanudar
        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz",true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                long timer = timeRemaining; // Tiempo restante
                long interval = 100; // Intervalo para actualizar el temporizador cada 100 milisegundos

                // Continue builds a new timer for the remaining time rather than restarting the
                // old one; when it finishes it only moves to M2, without the whistle or spoken
                // name that the first timer plays.
                CountDownTimer countDownTimer = new CountDownTimer(timer, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            cancel(); // cancelar el temporizador si se pausa o cancela
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining milliseconds against the full pause: with
                            // duration 20, 15000 / (20 * 10) = 75, and the value falls to 0 at the
                            // end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                };
                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled){

                    cancel();
                }else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // "pito" also defaults to true; the whistle marks the end of the pause.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        };
        countDownTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused is left set, so after returning from the detail
        // screen or the background the countdown stays stopped until continue is tapped.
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
        // Leaving the foreground stops the countdown through the shared flag, and timeRemaining
        // keeps the point to resume from.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Needs the fragment to still be attached, since getActivity() supplies the fragment
        // manager; the new fragment replaces whatever content_main holds, and no back-stack entry
        // is added.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
