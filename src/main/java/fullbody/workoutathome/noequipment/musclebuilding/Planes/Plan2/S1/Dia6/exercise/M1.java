/*
 * Runs one timed exercise as a fragment. It takes the exercise name, description, GIF, video and
 * the next exercise's name from static fields of Dia06ActTime, plays the GIF, and counts down the
 * series time in 100 ms ticks on a text label and a progress bar. Pause, continue, next and the
 * lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields. A set flag makes
 * the running timer cancel itself on its next tick, and continue starts a new timer from the saved
 * remaining time. When the count ends or next is tapped, it may whistle and speak the next
 * exercise, then puts P2 into the host's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M1 extends Fragment {
    /**
     * Filled from Dia06ActTime in onCreateView; ejercicioNext is only spoken, when moving on to
     * P2.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, parsed from Dia06ActTime.timeSerie; also the divisor base for the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, reset, next, the info screen and onPause; a running timer reads it on each
     * tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by next, together with isPaused; continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, so continue resumes from there.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Disponer de variables en el Fragment (Dialogo detallado de los ejercicios)
        ejercicio = Dia06ActTime.ejercicio01;
        desc = Dia06ActTime.desc01;
        gif = Dia06ActTime.gif01;
        video = Dia06ActTime.video01;
        ejercicioNext = Dia06ActTime.ejercicio02;

        // Conf View
        TextView titulo = rootView.findViewById(R.id.titulo);
            titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //Disponer de variables string para usarlas en el listener
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Dialog Detail class
        ImageView imagenDetail = rootView.findViewById(R.id.ejer1);
        imagenDetail.setImageResource(R.drawable.ic_tool_8);
        imagenDetail.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the GIF and pauses the countdown; the user
                // resumes it with continue.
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

        // XML con la configuracion de las opciones
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException on non-numeric text, and the value must be
        // above zero because duration * 10 divides in every tick.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        //Accion del 1ER Button Continue
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //Timer
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Example with duration 30: at 15000 ms left the label shows 15 and
                            // the progress is 15000 / 300 = 50, starting near 100 when the full
                            // time remains.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This branch is how a pause takes effect: at most one 100 ms tick
                            // after the flag is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String resume = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resume);
                }
            }
        });

        //Accion del 2DO Button Pause
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Parar Gif
                gifImageView.stopAnimation();

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                //Timer
                isPaused =true;
            }
        });

        //Accion del 3ER Button (pausa)
        ImageView reset = rootView.findViewById(R.id.left);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Parar Gif
                gifImageView.stopAnimation();

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                //Timer
                isPaused =true;
            }
        });

        //Accion del 4TO Button Next
        ImageView nextButton = rootView.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Timer
                isPaused =true;
                // Both flags stop the running timer on its next tick, so its onFinish cannot run
                // onCountdownFinish and load P2 a second time.
                isCanceled =true;

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken text is the "pausa" string joined directly to the next exercise's
                    // name, with no separator added here.
                    String nextTxt = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue( nextTxt + ejer);
                }

                //Codigo para navegar al siguiente fragment
                loadFragment(new P2());

            }
        });

        // Timer
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned upside down, so its fill shrinks from the other end as time runs out.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        // Init TTS
        ttsManager = new TTSManager();
        // The TTS manager is built after the listeners that use it, which only run on clicks after
        // onCreateView returns.
        ttsManager.init(this.getContext());

        long durationInMillis = duration * 1000; // convertir duración a milisegundos
        // start countdown timer
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused  && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished /  (duration * 10) );
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return rootView;
    }

    // GIF onStart
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown paused by onPause stays stopped until continue
        // is tapped.
        gifImageView.startAnimation();
    }

    // GIF onStop
    @Override
    public void onStop() {

        super.onStop();
        gifImageView.stopAnimation();

    }

    // GIF onPause
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown as well as the GIF.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is cleared explicitly, since the last tick that ran may have left it above zero.
        progressBar.setProgress(0);
        // The whistle plays unless the "pito" preference has been stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String nextTxt = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue( nextTxt + ejer);
        }
        //Codigo para navegar al siguiente fragment
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in content_main, including this one, and commit
        // only schedules the change.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
