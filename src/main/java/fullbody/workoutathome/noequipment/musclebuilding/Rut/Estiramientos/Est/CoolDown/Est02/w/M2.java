/*
 * Runs the timed screen for the second stretch of the CoolEnt02 cool-down. onCreateView copies
 * that stretch's name, description, GIF and video from CoolEnt02's static fields, shows them, and
 * starts a countdown of CoolEnt02.timeSerie seconds. The timer callbacks, the four buttons and
 * onPause share the isPaused, isCanceled and timeRemaining fields. A tick that finds either flag
 * set cancels its own timer, and the continue button starts a new timer from timeRemaining. When
 * time runs out, or on the right button, control passes to P3 through loadFragment; the left
 * button goes to P2.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P3;

public class M2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear. The continue button uses
     * it as the length of the resumed timer, so a resume can add back up to one 100 ms step.
     */
    private long timeRemaining = 0;
    /**
     * Countdown length in whole seconds, parsed once from CoolEnt02.timeSerie; the progress
     * formula also divides by it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the following stretch, announced by the right button and by onCountdownFinish before
     * P3 is shown.
     */
    String ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen uses the 02 fields; ejercicio03 is read only so the next stretch can be
        // announced.
        ejercicio = CoolEnt02.ejercicio02;
        desc = CoolEnt02.desc02;
        gif = CoolEnt02.gif02;
        video = CoolEnt02.video02;
        ejercicioNext = CoolEnt02.ejercicio03;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the gif string into the view; onStart, onStop, onPause and the buttons then
        // start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the info click listener can capture them for the Intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // Marks this screen's slot in the shared layout: ejer2 gets icon ic_tool_8 and a height of
        // 100 px, as M3 and M4 do with ejer3 and ejer4.
        ejer2.getLayoutParams().height = 100;


        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening DetailActCls stops the GIF and sets isPaused, so the running timer cancels on
        // its next tick; after coming back the user must press continue.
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


        // The "voz" flag controls spoken prompts and "pito" controls the whistle; both default to
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration from CoolEnt02
        String duration_string = CoolEnt02.timeSerie;
        // parseInt throws NumberFormatException if timeSerie is null or not an integer, which
        // fails view creation. A value of 0 would make the progress division throw
        // ArithmeticException if a tick runs.
        duration = Integer.parseInt(duration_string); // duration in seconds

        // Resume the timer when the user clicks the button
        ImageView continuar = view.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer starts; otherwise its first tick would
        // cancel it at once.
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
                            // Worked example: with duration 30 the divisor is 300, so 30000 ms
                            // left gives 100, 15000 gives 50, and the value falls toward 0 at the
                            // end.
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

                // ttsManager is created further down in onCreateView, but before any click can
                // arrive, so it is set here.
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(word);
                }

            }
        });


        // Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only sets isPaused; the timer stops on its next tick and keeps timeRemaining for
        // the continue button.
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
        // Sets both flags so the timer cancels, speaks R.string.pausa followed by this stretch's
        // name, then replaces this screen with P2.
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
                P2 coolDownPauseFragment = new P2();
                loadFragment(coolDownPauseFragment);

            }
        });

        // right
        ImageView right = view.findViewById(R.id.right);
        // Works like the left button but announces ejercicioNext and goes to P3, the same target a
        // finished countdown reaches.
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
                P3 coolDownPauseFragment3 = new P3();
                loadFragment(coolDownPauseFragment3);

            }
        });


        // Get the progressBar and textView from the layout
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the falling progress value drain from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);




        // TTS
        ttsManager = new TTSManager();
        // Every spoken prompt in this class goes through initQueue on this one instance.
        ttsManager.init(getContext());


        // Start the countdown timer with the given duration
        new CountDownTimer(duration * 1000, 100) {
            // First timer: duration * 1000 ms with a 100 ms step. It starts only after progressBar
            // and textView are assigned, because its ticks write to them.
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause, left, right, the info click and onPause never stop the timer directly;
                // the timer stops itself here once it sees a flag.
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
        // Restarts only the GIF; the countdown stays stopped after onPause until continue is
        // pressed.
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
        // Leaving the screen, including for DetailActCls, halts the countdown at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to 0, since the last recorded tick can leave it slightly above that.
        progressBar.setProgress(0);

        // Order on finish: whistle if "pito" is set, then the spoken name of the next stretch,
        // then the switch to P3.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String word = getResources().getString(R.string.pausa);
            word += ejercicioNext;
            ttsManager.initQueue(word);
        }

        P3 coolDownPauseFragment03 = new P3();
        loadFragment(coolDownPauseFragment03);

    }

    public void loadFragment (Fragment fragment){
        // getActivity() must be non-null, so this works only while the fragment is attached. It
        // replaces whatever content_main holds with the given fragment.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
