/*
 * Runs the "get ready" pause before exercise 13 of the WEnt08 routine. It shows that exercise's
 * name and GIF, links to its detail screen, and counts down WEnt08.timePause seconds. The handlers
 * and timer callbacks coordinate through isPaused, isCanceled and timeRemaining. A raised flag
 * makes the active timer cancel itself on its next tick, and the continue button launches a new
 * timer from the saved remaining time. When the countdown finishes or the right arrow is tapped,
 * content_main is replaced with M13, and the left arrow returns to M12. The "voz" and "pito"
 * preferences switch speech and the whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M13;

public class P13 extends Fragment {
    /**
     * Filled from WEnt08 in onCreateView; ejercicio0Name is WEnt08.ejercicio12, announced when the
     * left arrow returns to M12.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    /**
     * Seconds of rest from WEnt08.timePause; the progress formula divides by duration * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Shared with every timer instance, which cancels itself on a tick that sees either flag set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so after a pause it holds the time left when the countdown
     * stopped.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = WEnt08.ejercicio12;
        ejercicioName = WEnt08.ejercicio13;
        ejercicioDesc = WEnt08.desc13;
        ejercicioGif = WEnt08.gif13;
        ejercicioVideo = WEnt08.video13;
        final TextView ejerciciotitle = view.findViewById(R.id.titulo);
        ejerciciotitle.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView info =  view.findViewById(R.id.ejer13);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN );
        // The icon height is set in pixels.
        info.getLayoutParams().height = 100;
        // Captured by the info click listener, which must use final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout logoLayout =  view.findViewById(R.id.info);
        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the GIF and the countdown; the user resumes
                // with the continue button.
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
        // NumberFormatException is thrown if timePause does not parse as an integer.
        duration = Integer.parseInt(WEnt08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties in the reverse direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the first timer: 15 seconds becomes 15000.
        long count = duration * 1000;
        ImageView pa =  view.findViewById(R.id.pausa);
        pa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // The timer is not cancelled here directly; it sees the flag on its next tick and
                // cancels itself.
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
                // Setting both flags lets the active timer cancel itself on its next tick once M12
                // has taken over.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 12 when stepping back.
                    String r = ejercicio0Name;
                    ttsManager.initQueue(r);
                }
                loadFragment(new M12());
            }
        });
        ImageView ri =  view.findViewById(R.id.right);
        ri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces this exercise and skips the remaining rest, going to M13.
                    String r = ejercicioName;
                    ttsManager.initQueue(r);
                }
                loadFragment(new M13());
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

                // Clearing the flags first keeps the new timer from cancelling itself on its first
                // tick.
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; finishing here moves to M13 with no whistle or
                // announcement, unlike the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) { // Check if the timer is paused or cancelled
                            // Truncates to whole seconds, so 2999 ms shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value is roughly a percentage of the pause: with
                            // duration 20, 10000 ms left gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pause the timer
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Starts immediately in onCreateView with the full pause length.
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
                // Defaults to true, so the whistle and speech play unless they are switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                // Zeroed because the final tick may not have reached 0.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown paused by onPause stays paused until continue
        // is pressed.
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
        // Treats leaving the screen like a press of the pause button.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; the replacement is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
