/*
 * Runs the timed screen for the third stretch of the CoolEnt02 cool-down. onCreateView takes that
 * stretch's name, description, GIF and video from CoolEnt02's static fields, shows them, and
 * starts a countdown of CoolEnt02.timeSerie seconds. The timers, the buttons and onPause share
 * isPaused, isCanceled and timeRemaining. A tick that finds a flag set cancels its own timer, and
 * the continue button builds a new timer from timeRemaining. A finished countdown or the right
 * button leads to P4 through loadFragment; the left button leads to P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P4;

public class M3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. A resumed timer starts from this value, so
     * it can regain up to one 100 ms step.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds from CoolEnt02.timeSerie; it sets both the timer length and the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name announced before P4 is shown, by the right button and by onCountdownFinish.
     */
    String ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen reads the 03 fields; ejercicio04 is used only to announce the next stretch.
        ejercicio = CoolEnt02.ejercicio03;
        desc = CoolEnt02.desc03;
        gif = CoolEnt02.gif03;
        video = CoolEnt02.video03;
        ejercicioNext = CoolEnt02.ejercicio04;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF's animation is later started and stopped by onStart, onStop, onPause and the
        // buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener for the DetailActCls extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        // Marks slot ejer3 in the shared layout with icon ic_tool_8 and a height of 100 px.
        ejer3.getLayoutParams().height = 100;


        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Sets isPaused before opening the detail screen so the countdown halts on its next tick;
        // it does not restart by itself when the user returns.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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


        // "voz" gates spoken prompts and "pito" the whistle; a missing key counts as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration from CoolEnt02
        String duration_string = CoolEnt02.timeSerie;
        // A non-numeric or null timeSerie makes parseInt throw during view creation. A duration of
        // 0 would turn the progress formula into a division by zero on any tick.
        duration = Integer.parseInt(duration_string); // duration in seconds

        // Resume the timer when the user clicks the button
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags first, because a set flag would make the new timer cancel itself on
        // its first tick.
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Worked example: for duration 20 the divisor is 200, so 20000 ms left
                            // gives 100, 10000 gives 50, and near the end it reaches 0.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Safe to call here because ttsManager is assigned later in onCreateView, before
                // any click can happen.
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(word);
                }

            }
        });


        // Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing just raises isPaused; the timer stops itself on its next tick and timeRemaining
        // holds the resume point.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(word);
                }
                isPaused = true;
            }
        });

        // left
        ImageView left = view.findViewById(R.id.left);
        // Sets both flags to stop the timer, speaks R.string.pausa plus this stretch's name, then
        // shows P3.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.pausa);
                    word += ejercicio;
                    ttsManager.initQueue(word);
                }
                P3 coolDownPauseFragment = new P3();
                loadFragment(coolDownPauseFragment);

            }
        });

        // right
        ImageView right = view.findViewById(R.id.right);
        // Like left, but announces ejercicioNext and shows P4, the same screen a finished
        // countdown leads to.
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.pausa);
                    word += ejercicioNext;
                    ttsManager.initQueue(word);
                }
                P4 coolDownPauseFragment4 = new P4();
                loadFragment(coolDownPauseFragment4);

            }
        });


        // Get the progressBar and textView from the layout
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the decreasing progress drains from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);




        // TTS
        ttsManager = new TTSManager();
        // The single TTS instance used by every prompt in this class.
        ttsManager.init(getContext());


        // Start the countdown timer with the given duration
        new CountDownTimer(duration * 1000, 100) {
            // First timer: duration * 1000 ms in 100 ms steps. It starts after textView and
            // progressBar exist, because each tick updates them.
            @Override
            public void onTick(long millisUntilFinished) {
                // Every handler that stops the countdown does so only by setting a flag this check
                // reads.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress as a percentage of the total time (multiply by 100 to get a whole number)
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown waits for the continue button.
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
        // Any exit from the screen, such as opening DetailActCls, stops the countdown at the next
        // tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to 0 in case the last tick left a small value.
        progressBar.setProgress(0);

        // On finish: optional whistle, then the optional spoken next name, then the switch to P4.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String word = getResources().getString(R.string.pausa);
            word += ejercicioNext;
            ttsManager.initQueue(word);
        }

        P4 coolDownPauseFragment4 = new P4();
        loadFragment(coolDownPauseFragment4);

    }

    public void loadFragment (Fragment fragment){
        // Needs an attached fragment, since getActivity() must not be null. The transaction puts
        // the given fragment in place of content_main's current one.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
