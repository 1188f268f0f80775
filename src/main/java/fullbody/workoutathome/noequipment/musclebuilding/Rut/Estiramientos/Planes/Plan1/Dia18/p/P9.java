/*
 * Runs the rest countdown shown before the ninth exercise of this day. It reads exercise 09 from
 * Dia18's static fields and counts down Dia18.timePause seconds on the timer text and the progress
 * bar. When the countdown ends, it plays the whistle, speaks the next name and shows M9. The
 * buttons and the timer share isPaused, isCanceled and timeRemaining: a set flag makes the running
 * timer cancel itself on its next tick, and continuar builds a new timer from the time saved. The
 * voz and pito settings gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.exercise.M9;

public class P9 extends Fragment {
    /**
     * ejercicio0Name is exercise 08's name, spoken by the back button; the rest describe exercise
     * 09, which follows this pause.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Each timer tick checks these; if either one is true, the timer cancels itself, so stopping
     * lags by at most one 100 ms tick.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds saved by the latest tick, used by continuar as the new timer's
     * length; it is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Seconds of rest; it also divides the progress value, so it must be nonzero.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia18's static fields are read only here, when the view is created.
        ejercicio0Name = Dia18.ejercicio08;
        ejercicioName = Dia18.ejercicio09;
        ejercicioDesc = Dia18.desc09;
        ejercicioGif = Dia18.gif09;
        ejercicioVideo = Dia18.video09;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // GIF
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer9 item with the dark red tint and a 100-pixel height, applied before
        // the view is first laid out.
        ImageView imageView = v.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        // Detail Exercise
        final LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // GIF
                gifImageView.stopAnimation();

                // Stops the countdown so the rest doesn't expire while details are shown; the
                // continuar button resumes it.
                isPaused = true;
                // Pass the exercise data to the detail screen
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);

                // Start DetailActCls
                startActivity(intent);
            }
        });

        // Set pause text
        TextView textPause = (TextView) v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // SharePreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that isn't an integer string makes parseInt throw NumberFormatException
        // here.
        duration = Integer.parseInt(Dia18.timePause);

        // Get Progressbar
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty from the other end as the value falls.
        progressBar.setRotation(180f);

        textView = v.findViewById(R.id.timer);

        // Voices
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "15" gives 15000 ms.
        long timeInMilliseconds = duration * 1000;

        // Voice Pause or stop
        ImageView parar = v.findViewById(R.id.pausa);
        parar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // GIF
                gifImageView.stopAnimation();

                isPaused = true;
                // The voz setting counts as on when it has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerciciopara = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejerciciopara);
                }
            }
        });

        // Button anterior
        ImageView f = v.findViewById(R.id.left);
        f.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Stop the timer
                isPaused = true;
                // Both flags are set so the current timer cancels itself on its next tick once M8
                // replaces this screen.
                isCanceled = true;
                // Load the Exercise8 fragment
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise 08's name because the back button returns to it.
                    String ejercicioAnt = ejercicio0Name;
                    ttsManager.initQueue(ejercicioAnt);
                }
                loadFragment(new M8());
            }
        });

        // Button siguiente
        ImageView ff = v.findViewById(R.id.right);
        ff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop the timer
                isPaused = true;
                isCanceled = true;
                // Load the Exercise9 fragment
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 09, the same name spoken when the countdown ends.
                    String ejercicioSig = ejercicioName;
                    ttsManager.initQueue(ejercicioSig);
                }
                loadFragment(new M9());
            }
        });

        // Continue doing exercise
        ImageView generar = v.findViewById(R.id.continuar);
        generar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioweiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioweiter);
                }

                // GIF
                gifImageView.startAnimation();
                // Reset so the new timer's ticks are not cancelled straight away.
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining, e.g. paused with 7800 ms left it runs 7800 ms more;
                // when it finishes it loads M9 with no whistle and no announcement.
                CountDownTimer countTime = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused == true || isCanceled == true) {
                            cancel();
                        } else {

                            // Shows whole seconds, truncated: 7800 ms shows "7".
                            textView.setText("" + millisUntilFinished/1000);
                            // Remaining share as a percentage: with duration 20, 10000 ms gives
                            // 10000 / 200 = 50, and the full 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated every tick so a pause keeps the latest value.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M9());
                    }
                };
                countTime.start();
            }
        });


        // Timer restante
        CountDownTimer countTime = new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused == true || isCanceled == true) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished /1000);

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Call sound function
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Forces the bar to empty rather than keeping whatever the final tick set.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };

        countTime.start();

        return v;
    }

    // Start gif
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment is visible again; the countdown stays paused.
        gifImageView.startAnimation();
    }

    // Stop gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Stop gif
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any pause of the fragment stops the countdown, and only continuar clears the flag again.
        isPaused = true;
    }

    // Create Fragment
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Queues the replacement of content_main in the host activity; getActivity() requires the
        // fragment to still be attached.
        fragmentTransaction.commit(); // save the changes
    }

}
