/*
 * Runs one timed exercise set inside the host activity's content_main container. onCreateView
 * copies the 13th exercise's name, description, GIF and video from static fields of M5_2Activity,
 * plus the 14th exercise's name, then starts a countdown of timeSerie seconds. Each 100 ms tick
 * writes the whole seconds left and the percent of time left to the views, and saves the millis in
 * timeRemaining. The pause, info, arrow and onPause handlers only set the shared isPaused or
 * isCanceled flags; the running timer cancels itself on its next tick when it sees either one, and
 * play starts a fresh timer from timeRemaining. When a timer runs out, onCountdownFinish whistles,
 * speaks and swaps in P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P14;

public class M13 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; every tick reads it together with isCanceled
     * and cancels its own timer when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Millis left at the last tick that ran unpaused. Play resumes from here, so it stays 0 until
     * the first tick has run.
     */
    private long timeRemaining = 0;

    String desc;
    String ejercicio;
    String ejercicioNext;
    String gif;
    /**
     * Set length in whole seconds, parsed from M5_2Activity.timeSerie; it is also the base of the
     * progress divisor.
     */
    private int duration;

    String video;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M5_2Activity.ejercicio13;
        desc = M5_2Activity.desc13;
        gif = M5_2Activity.gif13;
        video = M5_2Activity.video13;

        ejercicioNext = M5_2Activity.ejercicio14;

        TextView textTitle = rootView.findViewById(R.id.titulo);
        textTitle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies are captured by the info listener, so they keep the values read when the
        // view was built.
        final String titulo = ejercicio;
        final String descrip = desc;
        final String gifvar = gif;
        final String vidvar = video;

        ImageView ejer = rootView.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);
        final ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Changes the LayoutParams object in place before the first layout pass, so the 100 px
        // height takes effect without calling setLayoutParams.
        params.height = 100;

        LinearLayout layoutInfo = rootView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown at its next tick while the detail screen is open; coming
                // back does not resume it, the user must press play.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",descrip);
                intent.putExtra("gif",gifvar);
                intent.putExtra("video",vidvar);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer, or parseInt throws NumberFormatException; it must
        // also be nonzero, since every tick divides by duration * 10.
        duration = Integer.parseInt(M5_2Activity.timeSerie);

        ImageView btnPlay = (ImageView) rootView.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;  // Reiniciar el estado de cancelación
                // Resumes from the last saved tick, not the full set: paused with 12,400 ms left,
                // the new timer runs 12.4 s.
                final long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            final long secondsLeft = millisUntilFinished / 1000L;
                            textView.setText(String.valueOf(secondsLeft));
                            // duration * 10 is one percent of the set in millis, so the quotient
                            // is the percent still left: for a 30 s set the divisor is 300, and
                            // 15,000 ms left gives 50.
                            int progressBar = (int) (millisUntilFinished / (duration * 10));
                            M13.this.progressBar.setProgress(progressBar);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flag alone does not stop the timer; this call ends it once a
                            // flag is seen, so a pause takes hold within one 100 ms tick.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice prompts default to on when the "voz" key was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String sntext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sntext);
                }

            }
        });

        ImageView btnPausa = (ImageView) rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sntext2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sntext2);
                }
                isPaused = true;
            }
        });

        ImageView btnLeft = (ImageView) rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are set first so the old timer takes the cancel branch on its next tick
                // instead of writing to the view being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String senext = getResources().getString(R.string.pausa);
                    String sntext = ejercicio;
                    // The two strings are joined with no separator, so any gap must be part of the
                    // pausa resource.
                    ttsManager.initQueue(senext + sntext);
                }

                // Goes to P13 and announces this exercise's name, while the right arrow and a
                // finished timer both go to P14 with the next name.
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView btnRight = (ImageView) rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String senext = getResources().getString(R.string.pausa);
                    String sntext = ejercicioNext;
                    ttsManager.initQueue(senext + sntext);
                }

                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite side as the percentage falls.
        progressBar.setRotation(180f);

        textView = rootView.findViewById(R.id.timer);

        int milli;

        // Created before the timer starts; the listeners call initQueue on it only on click, after
        // this has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        milli = duration * 1000;
        // The first timer covers the full set, e.g. timeSerie "45" gives 45,000 ms ticking every
        // 100 ms.
        new CountDownTimer(milli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    final long secondsLeft = millisUntilFinished / 1000L;
                    textView.setText(String.valueOf(secondsLeft));
                    int progressBar = (int) (millisUntilFinished / (duration * 10));
                    M13.this.progressBar.setProgress(progressBar);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF; isPaused is left as it is, so a halted countdown stays halted.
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
        // Leaving the screen halts the countdown at its next tick; timeRemaining keeps the point
        // to resume from.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle, like the voice prompt, defaults to on when its preference key is missing.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String senext = getResources().getString(R.string.pausa);
            String sntext = ejercicioNext;

            ttsManager.initQueue(senext + sntext);
        }
        Fragment fragment = new P14();
        loadFragment(fragment);
    }




    /**
     * Replaces whatever fragment sits in R.id.content_main; getActivity() returns null once the
     * fragment is detached, so this must run while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
