/*
 * Runs one timed exercise screen, taking the exercise stored in Dia28's 05 fields and counting
 * down Dia28.timeSerie seconds while its GIF animates. A CountDownTimer ticks every 100 ms and
 * writes three things: whole seconds left to the timer text, a percentage to the rotated progress
 * bar, and the remaining milliseconds to timeRemaining. Pausa, the info panel and onPause only
 * raise isPaused, and the running timer cancels itself on its next tick. Continuar starts a new
 * timer from timeRemaining. When time runs out, or an arrow is pressed, the fragment may speak,
 * and at the end may whistle, then loadFragment swaps in P5 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p.P6;

public class M5 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed once from Dia28.timeSerie; every tick also uses it
     * to turn milliseconds into a percentage.
     */
    private int duration;
    /**
     * The fragment has no reference to its timers, so these flags are how counting stops: each
     * tick checks them and the timer cancels itself if either is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before the fragment is replaced; Continuar clears it along
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran, and the length Continuar gives its new
     * timer; it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    //Get data from Dia28
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    //gifImageview
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    public M5() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields of Dia28 must be filled before this fragment is created; the 06 name
        // is what the right arrow and the end of the countdown announce.
        ejercicio = Dia28.ejercicio05;
        desc = Dia28.desc05;
        gif = Dia28.gif05;
        video = Dia28.video05;
        ejercicioNext = Dia28.ejercicio06;

        TextView titlu = view.findViewById(R.id.titulo);
        titlu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values passed to the detail screen
        String titulo = ejercicio;
        String descripcion = desc;
        String img = gif;
        String viedo = video;

        //Set an image on ImageView
        ImageView ivImageResource = view.findViewById(R.id.ejer5);
        ivImageResource.setImageResource(R.drawable.ic_tool_8);

        // LayoutParams height is in raw pixels, not dp; it is set before the view's first layout,
        // so it applies when the view is first measured.
        ivImageResource.getLayoutParams().height = 100;

        //Detalle ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown, and it does not resume by itself
                // on return; only Continuar restarts it.
                isPaused = true;

                // Opens the exercise detail screen
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", img);
                i.putExtra("video", viedo);
                startActivity(i);
            }
        });


        // Bind progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        textView = view.findViewById(R.id.timer);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Get exercise duration (seconds) from Dia28
        duration = Integer.parseInt(Dia28.timeSerie);

        // Handle "Continuar" button click
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built for the time left because the old one already cancelled
                // itself from its own tick once isPaused was seen.
                new CountDownTimer(timeRemaining, 100) {        // Update every 100ms
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Timer was paused or canceled, so stop it
                            this.cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the full time still left: millis / (seconds * 10) equals
                        // millis * 100 / (seconds * 1000). For example, 30 s with 15000 ms left
                        // gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // announce that the exercise continues
                if (sharedPref.getBoolean("voz", true)) {
                    String dialog = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dialog);
                }
            }
        });

        // Handle "Pausa" button click
        ImageView bPauseTime = view.findViewById(R.id.pausa);
        bPauseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String dialog = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dialog);
                }

                // Only the flag is raised; the running timer keeps the last timeRemaining and
                // cancels itself on its next tick.
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running timer cancels itself on its next tick
                // instead of counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by this exercise's own name before
                    // returning to P5.
                    String dialog = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(dialog);
                }
                P5 stretching5 = new P5();
                loadFragment(stretching5);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise as onCountdownFinish does, but skips the whistle
                    // and goes to P6 straight away.
                    String dialog = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(dialog);
                }
                P6 stretching5 = new P6();
                loadFragment(stretching5);
            }
        });



        // Set rotation of progress bar
        progressBar.setRotation(180f);

        // Initialize TextToSpeech object
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown timer
        long countdownTime = duration * 1000; // Convert to milliseconds
        // The first timer starts while the view is being created, so counting begins before
        // onStart runs.
        new CountDownTimer(countdownTime, 100) {        // Update every 100ms
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Timer was paused or canceled, so stop it
                    this.cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a timer stopped by onPause is not restarted here, so the user has
        // to press Continuar.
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
        // When the fragment leaves the foreground, the countdown stops on its next tick, and
        // timeRemaining is kept for Continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Set to zero explicitly because ticks come only every 100 ms, so the last one can leave
        // the bar above zero.
        progressBar.setProgress(0);

        // sound when finish running timer
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String dialog = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(dialog);
        }

        // Moves to P6, the same screen the right arrow opens.
        P6 stretching6 = new P6();
        loadFragment(stretching6);

    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() must be
     * non-null, so this may only run while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
