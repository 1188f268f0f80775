/*
 * Shows the countdown pause before exercise 11 of Dia23, taking its name, description, GIF, video
 * and pause length from Dia23's static fields. A 100 ms timer started in onCreateView updates the
 * seconds label and progress bar. On completion it optionally whistles and speaks, then swaps in
 * M11. Pause, info and onPause set isPaused, so the live timer cancels on its next tick, keeping
 * the remaining time in timeRemaining. Continue starts a new timer from there; the left and right
 * arrows set isCanceled and move to M10 or M11 immediately.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M11;

public class P11 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia23.timePause, used for the total time and for scaling
     * progress.
     */
    private int duration;
    /**
     * ejercicio0Name is exercise 10's name, announced when the left arrow goes back to M10.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on each tick; a true value makes that tick cancel the timer that received it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that run while unpaused, so it holds the remaining time at the moment
     * of pausing.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static values must already be set on Dia23 when this view is created.
        ejercicio0Name = Dia23.ejercicio10;
        ejercicioName = Dia23.ejercicio11;
        ejercicioDesc = Dia23.desc11;
        ejercicioGif = Dia23.gif11;
        ejercicioVideo = Dia23.video11;

        TextView ejer = myView.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = (GifImageView) myView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Gives the ejer11 marker the exercise icon, tints it and fixes its height to 100 pixels.
        ImageView ejer11 = (ImageView) myView.findViewById(R.id.ejer11);
        ejer11.setImageResource( R.drawable.ic_ejercicios );
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = (LinearLayout) myView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail activity opens with the countdown halted; only continue restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView txtPause = myView.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = myView.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = (TextView) myView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total time, e.g. 20 seconds gives 20000 ms for the first timer.
        long milliseconds = duration * 1000;

        ImageView btnPausa = (ImageView) myView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pause stops the GIF and raises the flag; the timer notices on its next 100 ms
                // tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView btnLeft = (ImageView) myView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the current timer from updating this view once M10 has replaced
                // the fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                Fragment newFragment = new M10();
                loadFragment(newFragment);
            }
        });

        ImageView btnRight = (ImageView) myView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving forward early announces this exercise's name before M11 loads.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                Fragment newFragment = new M11();
                loadFragment(newFragment);
            }
        });

        ImageView btnCtinuar = (ImageView) myView.findViewById(R.id.continuar);
        btnCtinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming clears the flags and builds a fresh timer, because a flagged tick has
                // already cancelled the previous one.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer covers only the remaining time, e.g. 12300 ms if paused at
                // that tick.
                long milliseconds = timeRemaining;

                new CountDownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full pause: with duration 20, 20000
                            // / 200 = 100, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }else
                        {

                            cancel();

                        }


                    }

                    @Override
                    public void onFinish() {
                        // Finishing a resumed countdown moves to M11 without the whistle or spoken
                        // name.
                        Fragment newFragment = new M11();
                        loadFragment(newFragment);

                    }
                }.start();

            }
        });

        // Initial countdown for the full pause, beginning as soon as the view exists.
        new CountDownTimer(milliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {

                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //Sonido pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle is on by default; the "pito" preference can turn it off.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // Cleared explicitly because the final tick leaves the bar just above zero.
                progressBar.setProgress(0);

                Fragment newFragment = new M11();
                loadFragment(newFragment);
            }
        }.start();


        return myView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF only; the countdown needs continue after any pause.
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

        // Sends the fragment into the paused state, so its timer cancels on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Needs an attached fragment, because getActivity() returns null otherwise.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

}
