/*
 * Runs the rest countdown shown before exercise 06 of Dia18: it shows that exercise's title and
 * animated GIF, counts down Dia18.timePause seconds, then replaces itself with M6. The fields
 * isPaused, isCanceled and timeRemaining are shared between the click handlers and the timers.
 * Handlers only set the flags, and a running timer reads them on its next 100 ms tick and cancels
 * itself. Continue starts a new timer from the stored timeRemaining. Back and forward set both
 * flags before swapping fragments, so no timer later loads another fragment over the new one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView ;
    private TextView textView;

    private SharedPreferences sharedPref;
    private int duration;

    /**
     * Name of the previous exercise (ejercicio05), spoken when the user goes back. The other four
     * fields describe the upcoming exercise 06.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Written by the click handlers and onPause and read by every timer tick. Setting either flag
     * stops the countdown within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by a tick. Continue resumes from this value.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia18's static fields each time the view is created, so it reflects their
        // values at that moment.
        ejercicio0Name = Dia18.ejercicio05;
        ejercicioName = Dia18.ejercicio06;
        ejercicioDesc = Dia18.desc06;
        ejercicioGif = Dia18.gif06;
        ejercicioVideo = Dia18.video06;

        // EJERCICIO
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with( this ).load(ejercicioGif).into(gifImageView) ;

        // logo
        ImageView ejer1 = root.findViewById(R.id.ejer6);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Raw pixels, set before the first layout pass, so no explicit relayout is requested.
        ejer1.getLayoutParams().height = 100;

        // DETALLE
        String titu = ejercicioName;
        // Effectively final locals captured by the detail listener below.
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout detalle = root.findViewById(R.id.info);
        detalle.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the countdown. Only the continue button
                // restarts it afterwards.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // PAUSA
        TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Get the default shared preference values
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds. A non-numeric timePause throws NumberFormatException here
        // and the view is never returned.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = root.findViewById(R.id.progressBar);

        // Set the progress bar to start at the later side
        progressBar.setRotation(180f);
        textView  = root.findViewById(R.id.timer);

        // Init text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 30 gives 30000 ms for the first timer.
        long durationMillis = duration * 1000;

        // Pause button
        ImageView pausaButton = root.findViewById(R.id.pausa);
        pausaButton.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {

                // The running timer is not cancelled here; its next tick sees isPaused, cancels
                // itself, and leaves timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused=true;

                // The "voz" preference defaults to true when it has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    // Variable/String to speak
                    String pausaTxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaTxt);
                }
            }
        });

        //  atras
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {

                isPaused=true;
                // Both flags are set so the timer cancels instead of reaching its onFinish and
                // loading M6 after this navigation.
                isCanceled=true;

                // Play sound voz
                if (sharedPref.getBoolean("voz", true)) {

                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                // Speech is queued before the swap.
                loadFragment(new M5());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {

                isPaused=true;
                isCanceled=true;

                // Play sound voz
                if (sharedPref.getBoolean("voz", true)) {

                    // Speaks the upcoming exercise's name, the same announcement the countdown
                    // makes when it ends.
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M6());
            }
        });

        // continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {

                // Play sound voz
                if (sharedPref.getBoolean("voz", true)) {

                    // Variable/String to speak
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                // Clears both flags so the new timer's ticks are not cancelled at once.
                isPaused=false;
                isCanceled=false;

                // Resumes with the time left at the last tick, e.g. 12400 ms if paused with about
                // 12 s remaining. Its onFinish only loads M6: it plays no whistle, speaks no name
                // and does not zero the bar.
                new CountDownTimer( timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Convert milliseconds to seconds and display them in the TextView
                            int seconds = (int)(millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));

                            // Update the progress bar
                            int progress = (int)(millisUntilFinished / (duration * 10)); // Divide the remaining time by (duration * 10)
                            progressBar.setProgress(progress);

                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // count down
        new CountDownTimer ( durationMillis, 100 ) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Convert milliseconds to seconds and display them in the TextView
                    int seconds = (int)(millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));

                    // Update the progress bar
                    int progress = (int)(millisUntilFinished / (duration * 10)); // Divide the remaining time by (duration * 10)
                    progressBar.setProgress(progress);

                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // Play sound pito
                if (sharedPref.getBoolean("pito", true)) {

                    // Play sound
                    SoundPool.playWhistle(getContext());
                }

                // Play sound voz
                if (sharedPref.getBoolean("voz", true)) {

                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                // Empties the bar, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again each time the fragment becomes visible. It does not restart the countdown if
        // onPause has set isPaused.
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
        // Leaving the screen stops the countdown at its next tick. Only the continue button
        // resumes it.
        isPaused =true;
    }

    public void loadFragment(Fragment fragment){

        // Requires the fragment to be attached, so getActivity() is non-null, and the activity
        // layout must contain R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace the contents of the container with the new fragment
        transaction.replace(R.id.content_main, fragment );

        // The commit is applied asynchronously by the fragment manager, not immediately.
        transaction.commit();
    }
}
