/*
 * Runs one timed exercise screen. onCreateView copies the current and next exercise data from
 * static fields of Dia27, shows the title and animated GIF, and starts a countdown of
 * Dia27.timeSerie seconds. The countdown, the continue button and the info, pause, left and right
 * buttons share the isPaused, isCanceled and timeRemaining fields, so a running timer stops itself
 * on its next tick once either flag is set. When the countdown ends, or right is pressed, the
 * container gets a new P11, and left swaps in a new P10. Spoken cues and a whistle follow the
 * "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P11;

public class M10  extends Fragment {

    /**
     * Exercise name, description, GIF source and video value for this screen, copied from Dia27 in
     * onCreateView; desc and video are only forwarded to DetailActCls.
     */
    String ejercicio, desc, gif, video;
    /**
     * Name of the following exercise, appended to the spoken R.string.pausa text when moving
     * forward.
     */
    String  ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds, parsed from Dia27.timeSerie; it is also the base for the
     * percentage shown on the progress bar.
     */
    private int duration;
    /**
     * Assigned in onCreateView before any button can be pressed, so the click handlers and
     * onCountdownFinish can queue speech on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Read by every tick of every timer this screen starts; set by info, pause, left, right and
     * onPause, and cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right when leaving the screen so running timers cancel themselves; cleared
     * again by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value. It
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read when the view is created, so Dia27 must have filled these fields before this
        // fragment is shown.
        ejercicio =  Dia27.ejercicio10 ;
        desc =  Dia27.desc10 ;
        gif =  Dia27.gif10 ;
        video =  Dia27.video10 ;

        ejercicioNext  =  Dia27.ejercicio11 ;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif value; playback is then started and stopped by the
        // lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String sharedTitulo = ejercicio;
        final String sharedDesc = desc;
        final String sharedGif = gif;
        final String sharedVideo = video;

        ImageView ejer =  view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Sets the height in pixels on the existing layout params object of the ejer10 image.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing before opening the detail screen makes the countdown cancel itself on
                // its next tick; the user resumes with continue.
                isPaused = true; // Pause the timer
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", sharedTitulo);
                intent.putExtra("desc", sharedDesc);
                intent.putExtra("gif", sharedGif);
                intent.putExtra("video", sharedVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // the view cannot be built with such a value.
        duration = Integer.parseInt( Dia27.timeSerie );

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Resume the timer
                isCanceled = false;

                // A new timer starts from the saved time instead of reusing the previous one,
                // which cancelled itself on seeing the pause flag.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // If the timer is paused or canceled, stop it
                            this.cancel();

                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // duration*10 is one percent of the total in milliseconds, so this
                            // yields 0 to 100; e.g. duration 30 with 15000 ms left gives 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            // Updated on each tick so a later press of continue resumes close to
                            // where the pause happened.
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        }
                    }
                    public void onFinish() {
                        // Call the method to handle the countdown finish
                        onCountdownFinish();

                    }
                }.start();
                // Both the "voz" and "pito" preferences count as true when never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
                // Only the flag changes here; the timer cancels itself at its next tick, up to 100
                // ms later.
                isPaused = true; // Pause the timer
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                // isCanceled is set along with isPaused so the timer stops rather than finishing
                // after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(text);
                }
                // Left loads a new P10, while right and the natural end both load P11.
                Fragment nextFragment = new P10();
                loadFragment(nextFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(text);
                }
                Fragment nextFragment = new P11();
                loadFragment(nextFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end as the percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must be set up before any click handler or onCountdownFinish calls initQueue on this
        // instance.
        ttsManager.init(getContext());


        // Countdown timer
        long timeInMilliseconds = duration * 1000; // duration is in seconds
        // First countdown: total = duration * 1000 ms, ticking every 100 ms; e.g. duration 30
        // gives 30000 ms.
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // If the timer is paused or canceled, stop it
                    this.cancel();

                } else {
                    // Integer division drops the fraction, so 2999 ms left shows as 2.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                }
            }

            public void onFinish() {
                // Call the method to handle the countdown finish
                onCountdownFinish();

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the timer flags are untouched, so after returning from the detail
        // screen the countdown stays stopped until continue is pressed.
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
        // Leaving the foreground also pauses the countdown, and nothing here resumes it without
        // the continue button.
        isPaused = true; // Pause the timer
    }
    /**
     * Runs when a timer reaches its end: clears the bar, plays the whistle and announces the next
     * exercise when those preferences allow, then replaces this screen with a new P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reset the progress bar to 0%
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(text);
        }
        Fragment nextFragment = new P11();
        loadFragment(nextFragment);

    }
    /**
     * Swaps the fragment held in R.id.content_main for the given one; getActivity() is used, so
     * this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement to run later on the main thread rather than
        // immediately.
        fragmentTransaction.commit();
    }


}
