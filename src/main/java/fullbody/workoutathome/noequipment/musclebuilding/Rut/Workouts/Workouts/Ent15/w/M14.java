/*
 * Runs the timed screen for exercise 14 of the Ent15 routine. onCreateView reads its title,
 * description, GIF, video and the name of exercise 15 from static fields of Ent15Activity, sets up
 * the info, continuar, pausa, left and right controls, and starts a timeSerie-second countdown.
 * Every timer, button and lifecycle callback coordinates through isPaused, isCanceled and
 * timeRemaining. A tick that finds a flag set cancels its own timer, and continuar builds a new
 * one from timeRemaining. A finished countdown leads through onCountdownFinish to P15, while back
 * shows P14 again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P15;

public class M14 extends Fragment {
    /**
     * The set length in seconds, from Ent15Activity.timeSerie. The progress formula divides by
     * duration * 10, so zero is not allowed.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick. When it is true, the ticking timer cancels itself, which is how pausing,
     * opening info, navigating and onPause stop the countdown.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right just before the screen is replaced, and lowered again by
     * continuar.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining time seen by an unpaused tick, in milliseconds. continuar uses it as the
     * new timer's length, and it holds 0 until the first tick.
     */
    private long timeRemaining = 0;

    public M14() {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent15Activity.ejercicio14;
        desc = Ent15Activity.desc14;
        gif = Ent15Activity.gif14;
        video = Ent15Activity.video14;
        ejercicioNext = Ent15Activity.ejercicio15;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView imageView = v.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Sets the ejer14 icon's height in pixels directly on its layout params.
        int height = 100;
        params.height = height;
        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The countdown is paused while DetailActCls shows the exercise details, and
                // continuar restarts it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });
        // Voice ("voz") and whistle ("pito") cues are both read with default true, so they play
        // unless turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie value that is not a plain integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Ent15Activity.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuar el recuento regresivo con el tiempo restante
                gifImageView.startAnimation();
                isPaused = false; // Cambia isPaused a false para indicar que se ha reanudado la cuenta regresiva
                isCanceled = false;
                // A fresh timer is needed because the old one cancelled itself when isPaused was
                // seen.
                new CountDownTimer(timeRemaining, 100) {


                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the set still to go. With duration 20, 5000
                            // ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();

                // The spoken cue follows the timer start, and ttsManager already exists because
                // clicks come only after onCreateView returns.
                if (sharedPref.getBoolean("voz",true)) {
                    String intro = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(intro);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el recuento regresivo
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String intro = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(intro);
                }
                // The active timer cancels itself on its next tick and leaves timeRemaining where
                // continuar will pick it up.
                isPaused = true;

            }
        });

        ImageView back = v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are raised before the swap, so the current timer stops instead of
                // writing to views that are being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String intro = getResources().getString(R.string.pausa);
                    String intro2 = ejercicio;
                    ttsManager.initQueue(intro+intro2);
                }
                // Goes back to P14; the replacement is not put on the back stack.
                loadFragment(new P14());
            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String intro = getResources().getString(R.string.pausa);
                    String intro2 = ejercicioNext;
                    ttsManager.initQueue(intro+intro2);
                }
                // Leaves the set early for P15, the same screen the countdown reaches when it
                // ends.
                loadFragment(new P15());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Turned half a turn so the shrinking progress drains from the far end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Initialized before the first timer starts. Every handler and onCountdownFinish speak
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed as an int, then widened to long. For example, "20" gives 20000 ms.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // Shows whole seconds rounded down, so 19999 ms displays 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A paused countdown waits for continuar.
        gifImageView.startAnimation(); // Reiniciar el GIF en onStart().
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener el GIF en onStop().
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation(); // Detener el GIF en onPause().
        // Pausing the fragment stops the countdown on its next tick, the same way the pause button
        // does.
        isPaused = true;
    }


    /**
     * Runs when time is up: it clears the bar, plays the optional whistle and a voice cue naming
     * exercise 15, then shows P15. It calls getContext, getResources and getActivity, so the
     * fragment must be attached.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String intro = getResources().getString(R.string.pausa);
            String intro2 = ejercicioNext;
            ttsManager.initQueue(intro+intro2);
        }

        loadFragment(new P15());
    }


    /**
     * Replaces whatever fills the host activity's content_main container with the given fragment.
     * It needs a non-null getActivity() and records no back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }

}
