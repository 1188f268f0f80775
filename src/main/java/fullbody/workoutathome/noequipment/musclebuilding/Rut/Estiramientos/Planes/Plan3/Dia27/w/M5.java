/*
 * Runs the timed screen for the fifth exercise of this day. It reads the exercise text, animation
 * and video from static fields on Dia27 and counts down Dia27.timeSerie seconds on a label and a
 * progress bar. Every countdown shares the isPaused, isCanceled and timeRemaining fields, so
 * pausing, leaving the screen or navigating only flips flags, and the running timer cancels itself
 * on its next tick. The continue button starts a fresh timer from the saved remaining time. When
 * time runs out, or an arrow is pressed, a fragment transaction swaps in P5 (back) or P6
 * (forward), with a whistle and speech gated by the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick. Once it is true, the running countdown cancels itself within about
     * 100 ms, and it stays true until the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they navigate away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Resuming restarts from here, so a pause
     * loses at most one 100 ms tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are read once, so whatever Dia27 holds when the view is created is what this
        // screen shows and speaks.
        ejercicio = Dia27.ejercicio05;
        desc = Dia27.desc05;
        gif = Dia27.gif05;
        video = Dia27.video05;
        ejercicioNext = Dia27.ejercicio06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer5 = (ImageView) view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, not dp, so this icon's physical size varies with
        // screen density.
        ejer5.getLayoutParams().height=100;

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pausing first makes the countdown stop at its next tick, so time does not run
                // out while the detail screen is open. The user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds that must parse as an int, or Integer.parseInt throws
        // NumberFormatException. The value must also be above zero, since the progress formula
        // divides by duration * 10.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, pausing at 12,340 ms left restarts a 12,340 ms countdown.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, rounded down: 12,340 ms shows as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with a 30 s duration and 12,000 ms left,
                            // 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz",true)){
                    String speech_iwin = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech_iwin);
                }

            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String speech_iwin = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech_iwin);
                }
                // Only the timer reads this flag, so the countdown stops at its next tick rather
                // than immediately.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes this fragment's countdown cancel itself on its next
                // tick once it has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String speech_iwin = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(speech_iwin + ej);
                }
                // Goes back to P5. The spoken text here names the current exercise.
                loadFragment(new P5());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String speech_iwin = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(speech_iwin + ej);
                }
                loadFragment(new P6());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the opposite side as progress falls toward
        // zero.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners because they read the field only when clicked. The click
        // handlers call it without a null check.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the full duration. It is computed in int before widening: 30 s
        // gives 30,000 ms.
        long millisInFuture = duration*1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible, while the countdown stays
        // stopped until continue is pressed.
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
        // Leaving the screen pauses timing, so returning requires the continue button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave a small non-zero value, so the bar is cleared explicitly.
        progressBar.setProgress(0);

        // The whistle plays unless the "pito" preference is stored as false. Speech likewise
        // depends on "voz", which defaults to true.
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String speech_iwin = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(speech_iwin + ej);
        }
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is used directly. The new
        // fragment replaces whatever occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
