/*
 * Shows a timed rest screen before exercise 15 of the PainEnt01 routine, then moves on to the M15
 * fragment. onCreateView reads exercise 15's name, description, GIF and video, and exercise 14's
 * name, from static fields of PainEnt01. It then wires the buttons and starts a countdown of
 * PainEnt01.timePause seconds. The timers and buttons share the isPaused, isCanceled and
 * timeRemaining fields: a running timer cancels itself on its next tick once either flag is set,
 * and the continue button starts a new timer from the saved timeRemaining. Spoken cues depend on
 * the "voz" preference and the end whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M14;

public class P14 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise (13), spoken only by the back button; the other
     * fields describe exercise 14.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager;
    /**
     * Read on every tick by whichever timer is running; setting either flag stops that timer on
     * its next tick, not at once.
     */
    private boolean isPaused = false,  isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran, which is where the continue button resumes.
     */
    private long timeRemaining = 0;

    public P14() {
        ttsManager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = PainEnt01.ejercicio13;
        ejercicioName = PainEnt01.ejercicio14;
        ejercicioDesc = PainEnt01.desc14;
        ejercicioGif = PainEnt01.gif14;
        ejercicioVideo = PainEnt01.video14;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer14 indicator with a red tint; the height assigned to its existing
        // layout params is in pixels.
        ImageView listo = view.findViewById(R.id.ejer14);
        listo.setImageResource(R.drawable.ic_ejercicios);
        listo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        listo.getLayoutParams().height = 100;



        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity is shown; onPause also sets this
                // flag when that activity covers the fragment.
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo",titu);
                detail.putExtra("desc",des);
                detail.putExtra("gif",g);
                detail.putExtra("video",v);
                startActivity(detail);
            }
        });


        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);



        //progressbar
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timerPause = PainEnt01.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, so the screen cannot be built without a valid seconds value.
        duration = Integer.parseInt(timerPause);


        progressBar = view.findViewById(R.id.progressBar);

        // Flips the bar so it drains from the opposite end as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // For example, a timePause of "20" gives 20000 ms.
        long millisInFuture = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only pauses: the timer stops on its next tick and timeRemaining keeps the last
                // value for the continue button.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true) == true){
                    String togo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(togo);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself instead of later calling loadFragment(new M14()) over M13.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true) == true) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M13());
            }
        });


        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the pause. The flags stop the running timer, so M14 is loaded
                // only once, from here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true) == true) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M14());
            }
        });



        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true) == true){
                    String togo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(togo);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remaining time in a new timer; the old timer has already
                // cancelled itself after seeing isPaused.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value runs from 100 toward 0 over the whole pause, because
                            // duration * 10 is the milliseconds per unit. With duration 20 and
                            // 15000 ms left, 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish only loads M14: no whistle, no speech and no reset of the
                        // bar, unlike the first timer's finish.
                        loadFragment(new M14());
                    }
                }.start();


            }
        });




        // The first countdown starts as soon as the view is built and ticks every 100 ms. Integer
        // division shows whole seconds, so 14999 ms displays as 14.
        new CountDownTimer(millisInFuture, 100){
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else{
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Both cues default to on when the preference has never been saved.
                if (sharedPref.getBoolean("pito",true) == true){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true) == true) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Sets the bar to zero explicitly rather than relying on the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();



        return view;
    }



    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until the continue button is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, for example for the detail activity, stops the countdown at its next
        // tick.
        isPaused = true;
    }


    /**
     * Replaces whatever is in R.id.content_main of the host activity with the given fragment. It
     * goes through getActivity(), so the fragment must still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
