/*
 * Runs the timed screen for the third exercise: it shows the exercise name and animation from
 * Dia02ActTime's 03 fields and counts down the length in Dia02ActTime.timeSerie. It also keeps the
 * fourth exercise's name ready to announce. Pause, info, the skip buttons and onPause stop the
 * countdown by raising isPaused or isCanceled, which each tick checks before doing anything.
 * Continue starts a new countdown from the saved timeRemaining. A finished countdown or a skip may
 * whistle and speak the next name, then replace this fragment in content_main through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M3 extends Fragment {

    /**
     * Shows the whole seconds left and is updated by whichever countdown is currently ticking.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds; it sets both the first countdown's total and the progress
     * divisor.
     */
    private int duration;
    /**
     * Built in onCreateView before any countdown can finish, so every speech call finds it already
     * set.
     */
    private TTSManager ttsManager = null;
    /**
     * Shared stop signal: set by pause, info, skip and onPause, and checked by each tick, which
     * cancels its own timer when the flag is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; it is the starting point for continue and stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads this screen's data from shared static fields, which must be filled before the view
        // is created; ejercicio04 is the name spoken when moving on.
        ejercicio = Dia02ActTime.ejercicio03;
        desc = Dia02ActTime.desc03;
        gif = Dia02ActTime.gif03;
        video = Dia02ActTime.video03;
        ejercicioNext = Dia02ActTime.ejercicio04;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // The animation is loaded through Glide, bound to this fragment's lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies for the info listener, so the detail screen receives the values from view
        // creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Highlights the ejer3 icon as the current exercise in the strip.
        ImageView miImageView3 = (ImageView) view.findViewById(R.id.ejer3);
        miImageView3.setImageResource(R.drawable.ic_tool_8);

        // Marca el ejercicio actual con una altura fija
        ViewGroup.LayoutParams layoutParams = miImageView3.getLayoutParams();
        // The height in pixels is set on the params before the first layout, so it applies without
        // reassigning them.
        layoutParams.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        // Stops the animation and pauses the countdown before opening the detail screen; returning
        // does not resume it, so continue must be pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });




        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());




        // A non-numeric timeSerie makes parseInt throw NumberFormatException before any timer
        // starts.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);


        ImageView miImageView = (ImageView) view.findViewById(R.id.continuar);
        // Both flags must be cleared before the new timer starts, or its first tick would cancel
        // it. The new timer counts down from timeRemaining in 100 ms steps.
        miImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 40: the divisor is 400, so 40000 ms left gives
                            // 100 and 10000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept current on each tick so that a pause can later resume from
                            // here.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausado o reemplazado, así que cancelamos el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();

                // The voz preference defaults to true, so prompts play unless the user turned them
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView miImage = (ImageView) view.findViewById(R.id.pausa);
        // Sets only isPaused; the timer notices within one 100 ms tick and cancels itself, keeping
        // timeRemaining for continue.
        miImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }


                isPaused = true;

            }
        });

        ImageView miImage2 = (ImageView) view.findViewById(R.id.left);
        // Setting both flags first makes the still-running timer cancel on its next tick rather
        // than finishing and loading P4 over the new fragment.
        miImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa text joined directly to the current exercise name.
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    ttsManager.initQueue(text + text2);
                }

                // Reloads P3 in place of this screen.
                loadFragment(new P3());
            }
        });

        ImageView miImage3 = (ImageView) view.findViewById(R.id.right);
        // Same stop-and-announce steps as the left button, but it names the next exercise and
        // loads P4, matching what a finished countdown does.
        miImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text + text2);
                }

                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the falling progress value drain from the other end of the
        // bar.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // Created before the first countdown starts; the listeners attached above read it only at
        // click time.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration counts seconds, so 40 becomes 40000 ms.
        long timeInSeconds = duration*1000;

        // The first countdown starts as soon as the view exists and uses the same tick logic as
        // the continue timer.
        new CountDownTimer(timeInSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausado o reemplazado, así que cancelamos el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                onCountdownFinish();

            }
        }.start();

        // Return the View for the fragment's UI
        return view;
    }

    @Override
    public void onStart() {
        // Only the animation restarts here; the timer waits for continue.
        super.onStart();
        // El fragment está en primer plano, así que reanudamos la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // El fragment no está en primer plano, así que detenemos la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment also pauses the countdown, so hidden time is not counted.
        isPaused = true;
    }

    /**
     * Runs when either timer finishes. It zeroes the bar, whistles if pito allows (default on),
     * announces the next exercise if voz allows, and moves on to P4.
     */
    private void onCountdownFinish() {



        progressBar.setProgress(0); // Set progress to 0 after the countdown

        // check if user has enabled the pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }

        loadFragment(new P4());


    }

    /**
     * Replaces the content of content_main with the given fragment; commit schedules the swap
     * rather than doing it at once. This needs an attached activity.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
