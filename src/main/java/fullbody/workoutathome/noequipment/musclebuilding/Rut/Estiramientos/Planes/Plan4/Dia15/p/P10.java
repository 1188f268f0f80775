/*
 * Runs a timed rest screen before exercise ejercicio10 of Dia15. It shows that exercise's title
 * and animated image, counts down Dia15.timePause seconds on a text label and a progress bar, then
 * replaces the activity's content_main container with M10. The automatic countdown and the one
 * started by the continue button both read and write isPaused, isCanceled and timeRemaining.
 * Pause, info and onPause set isPaused so the live timer cancels itself on its next 100 ms tick,
 * and continue starts a new timer from the saved remaining time. Left and right stop the countdown
 * and jump straight to M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise.M9;

public class P10 extends Fragment {

    String ejercicioDesc;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken only when the left button
     * navigates back.
     */
    String ejercicioName, ejercicio0Name;
    private GifImageView gifImageView;
    String ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; it also scales remaining milliseconds into the progress value.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, the navigation buttons and onPause; every tick of a live timer checks
     * it and cancels that timer when set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons; continue is the one place that clears it and
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick; continue restarts from this value, so it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise data comes from static fields of Dia15, so they must be filled before this
        // fragment's view is created.
        ejercicio0Name = Dia15.ejercicio09;
        ejercicioName = Dia15.ejercicio10;
        ejercicioDesc = Dia15.desc10;
        ejercicioGif = Dia15.gif10;
        ejercicioVideo= Dia15.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView= view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // The ejer10 marker is tinted dark red and its layout height set to 100 pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Final copies of the fields, captured by the anonymous listener below.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout layout= view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // Halting the animation and the countdown before opening the detail screen means
                // the rest does not keep running in the background; the user resumes with
                // continue.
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

        TextView textViewPause=view.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not an integer string; for "30"
        // the first timer runs 30000 ms.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar =  view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The speech engine is initialised here, before any listener or timer callback can queue
        // text on it.
        ttsManager.init(getContext());

        long reversedDuration = 1 * 1000 * duration;

        ImageView imagePause = view.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the flag stops the timer; timeRemaining keeps the last tick's value for
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running countdown cancels itself on its next tick
                // before this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textEj = ejercicio0Name;
                    ttsManager.initQueue(textEj);
                }

                // Goes back to M9 and speaks the previous exercise's name.
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textEj = ejercicioName;
                    ttsManager.initQueue(textEj);
                }

                // Skips the rest and opens M10 at once, speaking the current exercise's name.
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView imageContinuar = view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPausa);
                }

                // Clearing both flags lets the new timer's ticks proceed.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, not the full duration, so a rest paused at 12400 ms
                // restarts with 12400 ms left.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Timer is paused or canceled, cancel the timer
                            this.cancel();
                        } else {
                            // Update timer value
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, 15000 ms left gives 15000 / 300 = 50, so progress
                            // falls linearly from 100 to 0 across the rest.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save remaining time
                        }
                    }

                    // After a resume, the end of the countdown opens M10 directly, with no
                    // whistle, spoken name or progress reset.
                    public void onFinish() {
                        // Duración de la cuenta atrás, abrir el fragmento correspondiente aquí
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(reversedDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Timer is paused or canceled, cancel the timer
                    this.cancel();
                } else {
                    // Update timer value
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The label shows truncated whole seconds, so 2999 ms left displays "2".
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save remaining time
                }
            }

            public void onFinish() {
                // Duración de la cuenta atrás, abrir el fragmento correspondiente aquí
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless the "pito" preference is off; it defaults to on.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjer = ejercicioName;

                    ttsManager.initQueue(nombreEjer);
                }

                // Clearing the bar explicitly shows an empty rest when the countdown ends.
                progressBar.setProgress(0);
                Fragment fragment = new M10();
                loadFragment(fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the animation here does not restart the countdown; after a pause only
        // continue does that.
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
        // Leaving the foreground stops the countdown at its next tick, keeping timeRemaining for
        // continue.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container to the given fragment; getActivity must be
     * non-null, so this runs only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
