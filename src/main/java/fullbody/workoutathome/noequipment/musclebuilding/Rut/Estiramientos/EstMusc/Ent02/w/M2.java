/*
 * Shows one timed exercise built from the 02 entries of EstMusc02, keeping only the 03 title for
 * announcements, and counts down EstMusc02.timeSerie seconds on a text counter and a progress bar.
 * Pause, info, the arrows and onPause never stop a timer directly. They set isPaused or
 * isCanceled, and the running timer reads those flags on its next tick and cancels itself.
 * Continue starts a fresh timer from timeRemaining. A finished timer runs onCountdownFinish, which
 * whistles and speaks according to preferences and swaps in P3; the arrows swap in P2 or P3 at
 * once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P3;

public class M2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds per run. For example, a timeSerie of "30" gives 30, a first timer of 30000 ms
     * and a progress divisor of 300.
     */
    private int duration;


    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Title of the exercise after this one; the right arrow and onCountdownFinish append it to the
     * spoken announcement.
     */
    String ejercicioNext;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; any running timer
     * checks it on each tick and cancels itself once it is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set; continue starts
     * its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = EstMusc02.ejercicio02;
        desc = EstMusc02.desc02;
        gif = EstMusc02.gif02;
        video = EstMusc02.video02;
        ejercicioNext = EstMusc02.ejercicio03;
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Marks the ejer2 view with ic_tool_8 and sets its height to 100; LayoutParams heights are
        // in pixels, so the visible size varies with screen density.
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ejer2.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause and open the exercise details
                gifImageView.stopAnimation();
                // Flagging a pause makes the countdown cancel on its next tick while the detail
                // screen is open; counting resumes only through continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",  titu);
                intent.putExtra("desc",  des);
                intent.putExtra("gif",  g);
                intent.putExtra("video",  v);
                startActivity(intent);
            }
        });

        // Two boolean keys are read from here: "voz" gates every TTS announcement and "pito" gates
        // the whistle. Both count as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(EstMusc02.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer covers only the time left; its onTick matches the first timer's
                // but computes the divisor inline as duration * 10.
                long remainingDuration = timeRemaining;
                new CountDownTimer(remainingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 and 12000 ms left, 12000 / 300 = 40, so a full run
                            // maps to 100 and the bar falls toward 0.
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

                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String instructionText = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(instructionText);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the animation and the flag change here; the timer keeps running until its
                // next tick, where it sees isPaused and cancels, so timeRemaining keeps the last
                // unpaused value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String instructionText = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(instructionText);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the timer cancels on its next tick rather
                // than later reaching onCountdownFinish and loading P3 after this screen is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String instructionText = resources.getString(R.string.pausa);
                    // The announcement is the pausa string followed directly by this exercise's
                    // title, with no separator added here.
                    instructionText += ejercicio;
                    ttsManager.initQueue(instructionText);
                }
                loadFragment(new P2());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String instructionText = resources.getString(R.string.pausa);
                    instructionText += ejercicioNext;
                    ttsManager.initQueue(instructionText);
                }
                loadFragment(new P3());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Divisor that maps the remaining milliseconds onto a 0-100 progress scale
        int refreshInterval = duration * 10;

        // Initialize the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This check is where the first timer actually stops; the other handlers only set
                // the flags it reads.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / refreshInterval);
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
        // Iniciar la animación
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación
        gifImageView.stopAnimation();
        // Setting the flag here stops the countdown on its next tick whenever the fragment leaves
        // the foreground, for example when DetailActCls opens; onStart brings back only the
        // animation.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to empty regardless of the value the last tick left.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String instructionText = resources.getString(R.string.pausa);
            instructionText += ejercicioNext;
            ttsManager.initQueue(instructionText);
        }
        // Reemplazar el fragmento actual con la siguiente pausa
        loadFragment(new P3());
    }

    /**
     * Replaces whatever fragment fills R.id.content_main in the host activity; getActivity() is
     * dereferenced, so the fragment must still be attached, and commit() schedules the swap rather
     * than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transition = getActivity().getSupportFragmentManager().beginTransaction();
        transition.replace(R.id.content_main, fragment);
        transition.commit();
    }
}
