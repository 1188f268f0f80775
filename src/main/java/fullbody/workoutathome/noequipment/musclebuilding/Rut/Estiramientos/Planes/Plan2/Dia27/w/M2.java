/*
 * Runs one timed exercise screen of the Dia27 plan, using the exercise stored in Dia27's 02
 * fields. It shows the exercise name and GIF, counts down Dia27.timeSerie seconds on a progress
 * bar and timer text, and then replaces itself with the P3 fragment. The isPaused and isCanceled
 * flags stop the countdown without keeping a reference to it: the buttons and onPause set them,
 * and each tick checks them and cancels its own timer. Resuming builds a fresh timer from
 * timeRemaining, the last value a tick recorded. Spoken cues through TTSManager and a whistle on
 * finish depend on the "voz" and "pito" preferences, both defaulting to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P3;

public class M2 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Length of one exercise in whole seconds. It is parsed in onCreateView and used for the first
     * timer's length and as the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause. A running timer reads it on every tick and
     * cancels itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused only when leaving for another fragment. The continuar button
     * clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. continuar starts its new timer from
     * this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    String ejercicio, desc, gif, ejercicioNext, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the 02 set of Dia27's static fields for this screen, plus the 03 exercise name,
        // which is announced when moving forward.
        ejercicio = Dia27.ejercicio02;
        desc = Dia27.desc02;
        gif = Dia27.gif02;
        video = Dia27.video02;
        ejercicioNext = Dia27.ejercicio03;

        TextView tituloTextView = root.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Puts the ic_tool_8 drawable in the ejer2 slot and sets its height to 100 pixels by
        // changing its layout params object in place.
        ImageView ejer1 = root.findViewById(R.id.ejer2);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Cambiar la altura de la imagen en píxeles
        int newHeightInPixels = 100;
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        layoutParams.height = newHeightInPixels;

        LinearLayout info = root.findViewById(R.id.info);
        // Final copies let the anonymous click listener capture the values.
        final String titulo = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the animation and pauses the countdown. Nothing
                // restarts them on return, so the user has to press continuar.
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

        // timeSerie must be a positive whole number of seconds. Integer.parseInt throws
        // NumberFormatException on other text, and the value also divides the progress.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by building a new timer from timeRemaining. The old timer already
                // cancelled itself on the first tick after isPaused was set.
                CountDownTimer countDownTimer;
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once paused or cancelled, the timer stops itself from inside its own
                        // tick, and timeRemaining keeps the last recorded value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of the duration still left. With duration 30
                            // the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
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
                // Speaks the sn_pause string, then sets only isPaused. Ticks treat isPaused and
                // isCanceled alike, so the timer still stops.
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
                // Both flags are set first so the running timer cancels itself on its next tick
                // instead of updating views after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String info = ejercicio;
                    // Announces the pausa string followed by this exercise's name, then goes back
                    // to P2.
                    ttsManager.initQueue(pausa + info);
                }
                Fragment nextFragment = new P2();
                loadFragment(nextFragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like left, but announces the next exercise and moves forward to P3, the
                // same target a finished countdown uses.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String info = ejercicioNext;
                    ttsManager.initQueue(pausa + info);
                }
                Fragment nextFragment = new P3();
                loadFragment(nextFragment);
            }
        });


        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part shrinks from the opposite side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // ttsManager is assigned only here, after the listeners that use it are set. No click can
        // arrive before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts from the full duration in milliseconds; for example, 30
        // seconds gives 30000. Its tick handler matches the one continuar builds.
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

        // Restarts the GIF whenever the fragment becomes visible; the countdown is not resumed
        // here.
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
        // Setting isPaused makes the running timer cancel itself on its next tick. It stays
        // stopped until continuar is pressed.
        isPaused = true;
    }


    /**
     * Empties the bar, plays the whistle if "pito" is on, announces the next exercise if "voz" is
     * on, then replaces this screen with P3.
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
        Fragment nextFragment = new P3();
        loadFragment(nextFragment);
    }

    /**
     * Replaces whatever fills the activity's content_main container. getActivity() is non-null
     * only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
