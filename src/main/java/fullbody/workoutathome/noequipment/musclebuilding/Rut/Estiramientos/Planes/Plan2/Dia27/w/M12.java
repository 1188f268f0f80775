/*
 * Shows one timed exercise and counts it down. onCreateView reads this exercise and the next one
 * from static Dia27 fields, sets the title and GIF, and starts a timer for Dia27.timeSerie
 * seconds. All timers and buttons coordinate through isPaused, isCanceled and timeRemaining: a
 * timer cancels itself at the first tick where either flag is set, and continue starts a new one
 * from the saved time. The end of the countdown or the right button moves to a new P13, and left
 * moves to a new P12. Speech and the whistle depend on the "voz" and "pito" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P13;

public class M12  extends Fragment {

    /**
     * Filled from Dia27 in onCreateView; desc and video are only passed on to DetailActCls as
     * extras.
     */
    String ejercicio, desc, gif, video;
    /**
     * Spoken after R.string.pausa when the screen moves forward.
     */
    String  ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds for this exercise, from Dia27.timeSerie, and the base of the progress percentage.
     */
    private int duration;
    /**
     * Assigned in onCreateView ahead of any click, so the handlers and onCountdownFinish can queue
     * speech on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Every running timer reads this on each tick; info, pause, left, right and onPause set it and
     * continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves via left or right, so no timer keeps counting; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unpaused tick, used by continue as the new total; 0 until
     * the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia27 has to provide these fields before this view is inflated.
        ejercicio = Dia27.ejercicio12 ;
        desc = Dia27.desc12 ;
        gif = Dia27.gif12 ;
        video = Dia27.video12 ;

        ejercicioNext  = Dia27.ejercicio13 ;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from gif once; start and stop of the animation happen in the
        // lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured as finals for the info click listener.
        final String sharedTitulo = ejercicio;
        final String sharedDesc = desc;
        final String sharedGif = gif;
        final String sharedVideo = video;

        ImageView ejer =  view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Sets 100 pixels as the height on the ejer12 image's current layout params.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; the timer stops itself on the
                // next tick and continue resumes it.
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

        // Integer.parseInt rejects a non-numeric timeSerie with NumberFormatException, so the view
        // is not built.
        duration = Integer.parseInt( Dia27.timeSerie );

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Resume the timer
                isCanceled = false;

                // Starts a new timer for the saved time, since the old one cancelled itself on the
                // pause flag.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // If the timer is paused or canceled, stop it
                            this.cancel();

                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // One percent of the total is duration*10 ms; e.g. duration 45 and
                            // 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            // Recorded so a later continue starts again from about this point.
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        }
                    }
                    public void onFinish() {
                        // Call the method to handle the countdown finish
                        onCountdownFinish();

                    }
                }.start();
                // "voz" and "pito" are treated as enabled unless they were stored as false.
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
                // The flag takes effect at the timer's next tick, within 100 ms.
                isPaused = true; // Pause the timer
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                // With isCanceled also set, the countdown stops and cannot reach its end after
                // this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(text);
                }
                // Left goes to a new P12, while right and the natural end go to P13.
                Fragment nextFragment = new P12();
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
                Fragment nextFragment = new P13();
                loadFragment(nextFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn from the opposite end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Needs to run before initQueue is ever called from a handler or onCountdownFinish.
        ttsManager.init(getContext());


        // Countdown timer
        long timeInMilliseconds = duration * 1000; // duration is in seconds
        // Initial timer of duration * 1000 ms, ticking every 100 ms; duration 45 gives 45000 ms.
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // If the timer is paused or canceled, stop it
                    this.cancel();

                } else {
                    // The fractional second is dropped, so 44999 ms left reads 44.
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
        // Restarts the GIF only; if the countdown was paused it remains paused until continue.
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
        // A fragment that leaves the foreground stops its countdown; resuming needs the continue
        // button.
        isPaused = true; // Pause the timer
    }
    /**
     * Shared end handler for both timers: zeroes the bar, whistles and names the next exercise
     * when enabled, then loads a new P13.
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
        Fragment nextFragment = new P13();
        loadFragment(nextFragment);

    }

    /**
     * Puts the given fragment into R.id.content_main in place of this one; getActivity() requires
     * the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the transaction, which runs after the current handler returns.
        fragmentTransaction.commit();
    }

}
