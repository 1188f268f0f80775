/*
 * Runs one timed exercise screen of the Dia27 plan, using the exercise stored in Dia27's 03
 * fields. It shows the exercise name and GIF, counts down Dia27.timeSerie seconds on a progress
 * bar and timer text, then replaces itself with P4. The countdown is stopped through the isPaused
 * and isCanceled flags rather than a kept timer reference: buttons and onPause set them, and each
 * tick checks them and cancels itself. Resuming builds a fresh timer from timeRemaining, the last
 * value a tick recorded. Spoken cues and a finishing whistle depend on the "voz" and "pito"
 * preferences, both defaulting to true.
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P4;

public class M3 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Length of one exercise in whole seconds. It is used both for the first timer's length and as
     * the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause. Each tick of a running timer reads it and
     * cancels the timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set alongside isPaused only when navigating away. Both flags are cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is the starting value for the timer
     * continuar creates. It remains 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    String ejercicio, desc, gif, ejercicioNext, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Uses Dia27's 03 fields for this screen and the 04 exercise name for the forward
        // announcement.
        ejercicio = Dia27.ejercicio03;
        desc = Dia27.desc03;
        gif = Dia27.gif03;
        video = Dia27.video03;
        ejercicioNext = Dia27.ejercicio04;

        TextView tituloTextView = root.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Shows ic_tool_8 in the ejer3 slot and sets its height to 100 pixels through its existing
        // layout params object.
        ImageView ejer = root.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Cambiar la altura de la imagen en píxeles
        int newHeightInPixels = 100;
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = newHeightInPixels;

        LinearLayout info = root.findViewById(R.id.info);
        // Final copies so the anonymous listener can capture them.
        final String titulo = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details stops the animation and pauses the countdown. Neither restarts
                // on return until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent iw = new Intent(getContext(), DetailActCls.class);
                iw.putExtra("titulo", titulo);
                iw.putExtra("desc", descText);
                iw.putExtra("gif", gifUrl);
                iw.putExtra("video", videoUrl);
                startActivity(iw);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie has to parse to a positive number of seconds. parseInt throws
        // NumberFormatException on other text, and the value is a divisor for progress.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resume always creates a new timer starting at timeRemaining. The previous one
                // cancelled itself on the first tick that saw isPaused.
                CountDownTimer countDownTimer;
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // With either flag set, the tick cancels its own timer and leaves
                        // timeRemaining at the last recorded value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the duration left. For example, with duration 45 the
                            // divisor is 450, so 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Speaks sn_pause and sets only isPaused, which is enough for the tick check to
                // stop the timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags come first so the live timer cancels itself on its next tick instead of
                // touching views after this fragment is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String info = ejercicio;
                    // Says the pausa string plus the current exercise's name, then returns to P3.
                    ttsManager.initQueue(pausa + info);
                }
                Fragment nextFragment = new P3();
                loadFragment(nextFragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors left, but names the next exercise and moves on to P4, the same target as
                // a completed countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String info = ejercicioNext;
                    ttsManager.initQueue(pausa + info);
                }
                Fragment nextFragment = new P4();
                loadFragment(nextFragment);
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty from the other side as progress drops toward 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // ttsManager is only set here, after the listeners that call it. This works because clicks
        // cannot be handled until onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer runs the full duration in milliseconds, duration * 1000, with the same
        // tick logic as the resume timer.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF restarts on every onStart, but the countdown does not.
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
        // The running timer sees isPaused on its next tick and cancels itself. Only continuar
        // starts counting again.
        isPaused = true;
    }


    /**
     * Clears the bar, whistles if "pito" is on, announces the next exercise if "voz" is on, and
     * then loads P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String info = ejercicioNext;
            ttsManager.initQueue(pausa + info);
        }
        Fragment nextFragment = new P4();
        loadFragment(nextFragment);
    }

    /**
     * Puts the given fragment in the activity's content_main container. This needs the fragment to
     * be attached, since getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
