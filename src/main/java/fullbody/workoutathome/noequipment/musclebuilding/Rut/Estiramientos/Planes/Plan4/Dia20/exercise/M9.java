/*
 * Drives the timed screen for the ninth exercise of the Dia20 routine. onCreateView takes the 09
 * name, description, GIF and video from Dia20 static fields, shows them, and starts a countdown
 * whose length comes from Dia20.timeSerie. Pause, info, onPause and the arrows only raise the
 * isPaused or isCanceled flags; the running timer notices them on its next tick and cancels
 * itself. The continue button then builds a new timer from timeRemaining. When time runs out,
 * onCountdownFinish gives the whistle and speech cues allowed by preferences, then replaces the
 * screen with a new P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P9;

public class M9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per series; also the divisor base for the progress bar, so the bar reads percent of
     * time remaining.
     */
    private int duration;
    /**
     * Any running timer reads this on each tick and cancels itself when it is true; continue
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer left over after navigation never reaches
     * onCountdownFinish through a normal tick.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused millisecond count; the continue button starts its new timer from this value.
     */
    private long timeRemaining = 0;
    String ejercicio, gif, desc, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the 09 fields of Dia20, plus ejercicio10, which is announced when moving forward.
        ejercicio = Dia20.ejercicio09;
        desc = Dia20.desc09;
        gif = Dia20.gif09;
        video = Dia20.video09;
        ejercicioNext = Dia20.ejercicio10;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF usando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener and sent to DetailActCls as extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource( R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Sets the height on the existing params object; it applies when the view is next laid
        // out.
        params.height = 100; // Establece el alto en píxeles


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view2){
                gifImageView.stopAnimation();
                // Halts the countdown while the detail screen is in front, so the user must press
                // continue afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });


        // Default preferences drive the "voz" speech and "pito" whistle switches; both default to
        // on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Get the duration of the series in seconds
        duration = Integer.parseInt(Dia20.timeSerie);


        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer because the earlier one has already cancelled itself; a saved
                // 8700 ms shows 8 seconds on the first tick.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick (long millisUntilFinished){
                        // The handlers hold no reference to this timer, so this flag check is how
                        // pause and navigation stop it.
                        if (isPaused || isCanceled) {
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));


                            // With duration 20 and 10000 ms left, 10000 / 200 = 50, half the bar.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Updated on every unpaused tick, so resuming loses at most one 100 ms
                            // interval.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish () {
                        onCountdownFinish();
                    }

                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String txtSonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtSonido);
                }
            }
        });

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String txtSonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtSonido);
                }
                // The timer keeps running until its next tick sees this flag.
                isPaused = true;
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                isPaused = true;
                // Raising both flags before the replace makes this screen's timer cancel at its
                // next tick instead of finishing and loading P10 on its own.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtSonido1 = getResources().getString(R.string.pausa);
                    String siguiente = ejercicio;

                    // The pausa string and the current exercise name are joined with no separator.
                    String txtSonido = txtSonido1+""+siguiente;
                    ttsManager.initQueue(txtSonido);
                }
                loadFragment(new P9());
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtSonido1 = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;

                    String txtSonido = txtSonido1+""+siguiente;
                    ttsManager.initQueue(txtSonido);
                }
                // Forward navigation loads the same P10 that the normal end of the countdown
                // loads.
                loadFragment(new P10());
            }
        });

        // Find the ProgressBar and TextView in the layout
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialized before any click is possible, so every handler that speaks finds a ready
        // manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

// Start the countdown timer
        long millisInFuture = duration * 1000; // convert seconds to milliseconds

        // First timer covering the whole series; later timers come from the continue button.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }

        };
        timer.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment is shown again.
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
        // Leaving the screen stops the countdown; it resumes only through the continue button.
        isPaused = true;
    }

    /**
     * Called at zero. It empties the bar, plays the whistle and speaks the next name when enabled,
     * then loads P10.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext()); // Notify the user
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txtSonido1 = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;

            String txtSonido = txtSonido1+""+siguiente;
            ttsManager.initQueue(txtSonido);
        }
        loadFragment(new P10());
    }
    /**
     * Swaps content_main for the given fragment and commits.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
