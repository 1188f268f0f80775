/*
 * Counts down a rest of WaEnt05.timePause seconds before the exercise described by WaEnt05's 15th
 * entries, showing its title and animation, then replaces itself with M15. The click handlers and
 * timers share isPaused, isCanceled and timeRemaining. Setting a flag makes the running timer
 * cancel itself on its next tick, and continue starts a new timer from the last remaining time
 * recorded. Left returns to M14 and right skips to M15. Spoken cues depend on the "voz"
 * preference, true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M15;

public class P15 extends Fragment {

    /**
     * Pause length in seconds from WaEnt05.timePause; both timers divide by duration * 10 to get a
     * percent.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, left, right and onPause; each tick of a running timer checks it and
     * cancels that timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Marks that the screen was left through left or right; only continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each unpaused tick, used as the length of the timer that
     * continue starts; 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name names the previous exercise for the back announcement; the rest describe the
     * exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 14 is used only to announce the previous exercise; the title, GIF and detail
        // extras come from entry 15.
        ejercicio0Name = WaEnt05.ejercicio14;
        ejercicioName = WaEnt05.ejercicio15;
        ejercicioDesc = WaEnt05.desc15;
        ejercicioGif = WaEnt05.gif15;
        ejercicioVideo = WaEnt05.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks slot ejer15 with a red-tinted icon and a height of 100 pixels.
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        // Captured by the info listener to fill the DetailActCls intent extras.
        final String title15 = ejercicioName;
        final String desc15 = ejercicioDesc;
        final String gif15 = ejercicioGif;
        final String video15 = ejercicioVideo;

        final LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is halted while the detail screen is shown; returning does not
                // resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String duration0 = WaEnt05.timePause;
        // A non-numeric timePause throws NumberFormatException here.
        duration = Integer.parseInt(duration0);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar shrink from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Must be ready before the buttons or the finishing timer queue text.
        ttsManager.init(getContext());

        // set the duration of your countDownTimer in milliseconds
        long duration0Secs = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean ttsVoice = sharedPref.getBoolean("voz", true);
                if (ttsVoice) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Returns to M14 after announcing its name; setting both flags keeps the old countdown
        // from firing onFinish and loading M15 over it.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean ttsVoice = sharedPref.getBoolean("voz", true);
                if (ttsVoice) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });

        // Opens M15 at once, announcing its name; the flags end the countdown on its next tick.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean ttsVoice = sharedPref.getBoolean("voz", true);
                if (ttsVoice) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M15());
            }
        });

        // Speaks the resume cue, restarts the animation, clears the flags and runs a new timer for
        // timeRemaining milliseconds, since the earlier timer has cancelled itself.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ttsVoice = sharedPref.getBoolean("voz", true);
                if (ttsVoice) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the timer from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once either flag is set, this timer cancels itself on its next tick, so
                        // a resume needs a new timer.
                        if (!isPaused && !isCanceled) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;// Update the time remaining
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Ending a resumed countdown opens M15 directly, without the whistle or
                        // spoken name that the first countdown's onFinish gives.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The initial countdown runs duration0Secs milliseconds with a tick every 100 ms.
        new CountDownTimer(duration0Secs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    // With duration 30 the total is 30000 ms; at 12000 ms left the progress is
                    // 12000 / 300 = 40 percent.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;// Update the time remaining
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // The "pito" and "voz" preferences separately control the whistle and the spoken
                // name, both true by default.
                boolean whistleSound = sharedPref.getBoolean("pito", true);
                if (whistleSound) {
                    SoundPool.playWhistle(getContext());
                }

                boolean ttsVoice = sharedPref.getBoolean("voz", true);
                if (ttsVoice) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Resets the bar to empty, since the final tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the animation restarts; the countdown stays paused if isPaused was set.
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GifImageView
        gifImageView.stopAnimation();
    }

    /**
     * Going to the background pauses the countdown; only the continue button resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pause the countdown and stop the GifImageView
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity; the replace runs when
     * the committed transaction executes.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
