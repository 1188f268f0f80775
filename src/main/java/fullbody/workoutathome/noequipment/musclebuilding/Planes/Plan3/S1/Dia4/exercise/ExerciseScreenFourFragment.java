/*
 * Runs one timed exercise screen. onCreateView reads the fourth exercise's name, description, gif
 * and video, plus the fifth exercise's name, from static fields of Dia04ActTime, then starts a
 * countdown of timeSerie seconds at once. The fields isPaused, isCanceled and timeRemaining link
 * the parts: the pause, info and arrow buttons and onPause set the flags, each timer tick checks
 * them and cancels its own timer, and continuar starts a new timer from the saved timeRemaining.
 * When a timer finishes, onCountdownFinish whistles, speaks and replaces this fragment with P5,
 * while the left and right arrows replace it with P4 or P5 directly. Sound follows the "pito" and
 * "voz" preferences, and both count as on when never stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Screen for the fourth exercise of this day: it shows ejercicio04 and goes on to
 * P5 when the time runs out.
 */
public class ExerciseScreenFourFragment extends Fragment {

    //Voz
    private TTSManager ttsManager = null;
    /**
     * Default preferences, read for the "voz" and "pito" flags; assigned in onCreateView before
     * any tap or tick can happen, so the click handlers and onCountdownFinish can use it.
     */
    private SharedPreferences sharedPref;

    // Countdown
    private int duration;
    /**
     * Countdown views written on every tick; they are looked up after the listeners are set but
     * before onCreateView returns, so they exist by the first tick.
     */
    private ProgressBar progressBar;
    private TextView textView;
    //Control del play-pausa
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrow buttons; either flag makes the next tick cancel its
     * timer, and only continuar clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that passed the flag check; continuar starts its new
     * timer from this value, and it stays 0 until such a tick runs.
     */
    private long timeRemaining = 0;

    //Detalle de ejercicio
    private GifImageView gifImageView;
    /**
     * Exercise data copied from Dia04ActTime in onCreateView; ejercicioNext is the name spoken
     * before moving on.
     */
    String gif;
    String desc;
    String ejercicio;
    String ejercicioNext;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Info sobre ejercicio
        ejercicio = Dia04ActTime.ejercicio04;
        desc = Dia04ActTime.desc04;
        gif = Dia04ActTime.gif04;
        video = Dia04ActTime.video04;
        ejercicioNext = Dia04ActTime.ejercicio05;

        //Titulo-bar
        TextView tv_title = view.findViewById(R.id.titulo);
        tv_title.setText(ejercicio);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide ties this load to the fragment's lifecycle and draws the gif source into the
        // GifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        //Detalle del ejercicio
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        //Herramienta ejercicio4
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        // Marks the fourth slot of the layout's row with ic_tool_8 and sets its height to 100,
        // which LayoutParams reads as raw pixels.
        ejer4.setImageResource(R.drawable.ic_tool_8);
        android.view.ViewGroup.LayoutParams layoutParams = ejer4.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Cerrar gif
                gifImageView.stopAnimation();
                // Setting the flag lets the running timer cancel itself on its next tick, so the
                // countdown holds while the detail screen is open; continuar resumes it.
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        //Compartir bandera con actividades
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Tiempo de serie
        duration = Integer.parseInt(Dia04ActTime.timeSerie);
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value: with a 30 s series paused at 12400 ms, the
                // new timer runs 12400 ms and the bar carries on from 12400 / 300 = 41.
                long remainingTime = timeRemaining; // Use timeRemaining to resume the countdown
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar runs from 100 at the start down toward 0: with duration 30
                            // and 15000 ms left, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update timeRemaining
                        } else {
                            // A paused or canceled state stops this timer from inside its own
                            // tick, leaving timeRemaining at the last value written above.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                //Voz (sn_weiter)
                if (sharedPref.getBoolean("voz", true)){
                    String newString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(newString);
                }

            }
        });

        //Botón pausa play
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                //Voz (Info pausa)
                if(sharedPref.getBoolean("voz", true)) {
                    String newString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(newString);
                }

                // Only the flag is set here; the timer notices it at its next tick, about 100 ms
                // later at most.
                isPaused = true;
            }
        });

        //Botones para moverse de ejercicio

        //Regresar a ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the live timer cancel itself on its next tick instead of
                // updating views of a fragment that is being replaced.
                isCanceled = true;

                //Voz
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioPrev = ejercicio;
                    // Announces the current exercise's name, then goes back to P4.
                    String newString = pausa + ejercicioPrev;
                    ttsManager.initQueue(newString);
                }

                //Mostrar pausa
                loadFragment(new P4());
            }
        });

        //Pasar a siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //Voz
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNext = ExerciseScreenFourFragment.this.ejercicioNext;
                    String newString = pausa + ejercicioNext;
                    ttsManager.initQueue(newString);
                }
                loadFragment(new P5());
            }
        });

        //Countdown-bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the shrinking bar drain from the opposite side.
        progressBar.setRotation(180);

        //Timer
        textView = view.findViewById(R.id.timer);

        //Iniciar motor de voz
        ttsManager = new TTSManager();
        // Created before onCreateView returns, so it is ready for every tap and timer callback
        // that queues speech.
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timeSerie of 30 gives 30000 ms, ticking every 100 ms.
        int timeSerie = duration*1000;
        //(Count Down Interval)
        CountDownTimer countDownTimer = new CountDownTimer(timeSerie, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update timeRemaining
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view is built, before onStart runs.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused, once set in onPause, stays set, so the countdown waits
        // for continuar.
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
        // The next tick cancels the timer; onStart does not clear this flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar before the whistle and voice cues, both of which default to on when their
        // keys were never stored.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            //Pito
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;
            // Speaks the pausa string joined directly to the next exercise's name, with no
            // separator added here.
            ttsManager.initQueue(pausa + siguiente);
        }

        loadFragment(new P5());
    }

    //Load Fragments
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this needs an attached fragment;
        // replace removes this fragment from content_main, and commit schedules the change rather
        // than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
