/*
 * Shows the rest countdown before exercise 12 of the WEnt08 routine. It fills the title, animated
 * GIF and info link from WEnt08's static fields, then counts down WEnt08.timePause seconds on a
 * progress bar and a text view. The countdown callbacks and the click handlers share isPaused,
 * isCanceled and timeRemaining. Pausing only raises a flag, so the timer's next tick cancels it,
 * and continuing starts a fresh timer from the last recorded timeRemaining. When a countdown
 * finishes or the right arrow is pressed, content_main is replaced with M12, and the left arrow
 * replaces it with M11. Speech and the whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M12;

public class P12 extends Fragment {
    /**
     * Exercise data copied from WEnt08 in onCreateView; ejercicio0Name holds WEnt08.ejercicio11,
     * which is spoken when the left arrow goes back to M11.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    /**
     * Pause length in seconds, parsed from WEnt08.timePause; it is also the divisor that turns
     * remaining milliseconds into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Set by the pause, info and arrow handlers and by onPause; every running timer checks both
     * flags on each tick and cancels itself when either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue handler starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt08.ejercicio11;

        ejercicioName = WEnt08.ejercicio12;
        ejercicioDesc = WEnt08.desc12;
        ejercicioGif = WEnt08.gif12;
        ejercicioVideo = WEnt08.video12;

        final TextView ejerciciotitle = view.findViewById(R.id.titulo);
        ejerciciotitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView info =  view.findViewById(R.id.ejer12);
        info.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and paints it in the dark red colour.
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN );
        // The height is in raw pixels, not dp.
        info.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout logoLayout =  view.findViewById(R.id.info);
        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the countdown before the detail screen opens, so the
                // rest does not run out while the user reads; the continue button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView ejercicioPausa =  view.findViewById(R.id.textPausa);
        ejercicioPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(WEnt08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total in milliseconds; for example, a 10 second pause gives 10000.
        long count = duration * 1000;

        ImageView pa =  view.findViewById(R.id.pausa);
        pa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the running timer stops itself at its next tick.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView le =  view.findViewById(R.id.left);
        le.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself on its next tick after
                // this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of exercise 11 while going back to M11.
                    String r = ejercicio0Name;
                    ttsManager.initQueue(r);
                }
                loadFragment(new M11());
            }
        });

        ImageView ri =  view.findViewById(R.id.right);
        ri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks this exercise's name, as the end of the countdown does, then skips
                    // the rest and goes straight to M12.
                    String r = ejercicioName;
                    ttsManager.initQueue(r);
                }
                loadFragment(new M12());
            }
        });

        ImageView ponerP =  view.findViewById(R.id.continuar);
        ponerP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise it would
                // cancel itself on its first tick.
                isPaused = false;
                isCanceled = false;
                // The new timer resumes from timeRemaining; its onFinish goes to M12 without the
                // whistle or spoken name that the first timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) { // Check if the timer is paused or cancelled
                            // Shows whole seconds, truncated: 7500 ms shows "7".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of milliseconds per percent; with
                            // duration 10, 7500 ms left gives 7500 / 100 = 75, so the value falls
                            // from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pause the timer
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and runs for the full pause
        // length.
        CountDownTimer countDownTimer = new CountDownTimer(count, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) { // Check if the timer is paused or cancelled
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pause the timer
                }
            }

            public void onFinish() {
                // Both the whistle and the spoken name default to on when the preferences were
                // never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                // Reset because the last tick may have left a non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause, isPaused stays true, so the countdown waits for
        // the continue button.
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
        // Leaving the screen pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Must run while the fragment is attached, since getActivity() is dereferenced; the
        // transaction is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
