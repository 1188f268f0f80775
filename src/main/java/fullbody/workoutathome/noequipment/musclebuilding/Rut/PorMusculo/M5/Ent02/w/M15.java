/*
 * Runs the 15th exercise's timed set, the last in this sequence, in the host activity's
 * content_main container, with its name, description, GIF and video copied from static fields of
 * M5_2Activity. The countdown of timeSerie seconds starts when the view is built, and each 100 ms
 * tick shows whole seconds and percent left and stores the millis in timeRemaining. Pause, info,
 * the left arrow and onPause only set the shared isPaused or isCanceled flags, which make the
 * timer cancel itself on its next tick, and play starts a fresh timer from timeRemaining. With no
 * next exercise, onCountdownFinish shows and speaks the end text, then loads MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P15;

public class M15 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the left arrow and onPause; a tick that finds it, or isCanceled, true
     * cancels its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Millis left at the last unpaused tick; play resumes from here, and it is 0 until the first
     * tick has run.
     */
    private long timeRemaining = 0;

    String desc;
    String ejercicio;
    String gif;
    /**
     * Set length in whole seconds from M5_2Activity.timeSerie, also the base of the progress
     * divisor.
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

        ejercicio = M5_2Activity.ejercicio15;
        desc = M5_2Activity.desc15;
        gif = M5_2Activity.gif15;
        video = M5_2Activity.video15;

        TextView textTitle = rootView.findViewById(R.id.titulo);
        textTitle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener, fixing the values read when the view was built.
        final String titulo = ejercicio;
        final String descrip = desc;
        final String gifvar = gif;
        final String vidvar = video;

        ImageView ejer = rootView.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        final ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Edits the existing LayoutParams before the first layout, so the 100 px height applies
        // with no setLayoutParams call.
        params.height = 100;

        LinearLayout layoutInfo = rootView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown at its next tick while details are shown; returning needs
                // play to continue.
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
        // timeSerie must parse as a nonzero integer: parseInt throws NumberFormatException on
        // non-numbers, and zero makes the tick's divide by duration * 10 throw.
        duration = Integer.parseInt(M5_2Activity.timeSerie);

        ImageView btnPlay = (ImageView) rootView.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;  // Reiniciar el estado de cancelación
                // Play resumes the remainder: paused at 21,700 ms left, the new timer runs 21.7 s.
                final long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            final long secondsLeft = millisUntilFinished / 1000L;
                            textView.setText(String.valueOf(secondsLeft));
                            // duration * 10 millis is one percent of the set, so this gives the
                            // percent left: a 40 s set divides by 400, and 10,000 ms left shows
                            // 25.
                            int progressBar = (int) (millisUntilFinished / (duration * 10));
                            M15.this.progressBar.setProgress(progressBar);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Raising a flag does not stop the timer; this call ends it on the
                            // first tick that sees one.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice defaults to on when "voz" has never been stored.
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
                // Raising both flags makes the running timer cancel on its next tick instead of
                // updating the replaced view.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String senext = getResources().getString(R.string.pausa);
                    String sntext = ejercicio;
                    // Joined with no separator, so any gap must come from the pausa string; this
                    // announces the current exercise, not a next one.
                    ttsManager.initQueue(senext + sntext);
                }

                // Goes to P15, the same index as this exercise.
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        // Last exercise: there is no next one
        ImageView btnRight = (ImageView) rootView.findViewById(R.id.right);
        // GONE also frees the arrow's layout space, unlike INVISIBLE.
        btnRight.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as the percentage falls.
        progressBar.setRotation(180f);

        textView = rootView.findViewById(R.id.timer);

        int milli;

        // Built before the first timer starts; listeners reach it only on click, after this has
        // run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        milli = duration * 1000;
        // The first timer covers the whole set, e.g. timeSerie "60" gives 60,000 ms ticking every
        // 100 ms.
        new CountDownTimer(milli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    final long secondsLeft = millisUntilFinished / 1000L;
                    textView.setText(String.valueOf(secondsLeft));
                    int progressBar = (int) (millisUntilFinished / (duration * 10));
                    M15.this.progressBar.setProgress(progressBar);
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
        // Restarts only the GIF; isPaused is left as it is, so a halted countdown waits for play.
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
        // Going to the background halts the countdown at the next tick; timeRemaining keeps the
        // resume point.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Shows the end string in the timer view and halts the GIF before MFinal replaces this
        // fragment.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();


        // The whistle plays when "pito" is true or was never stored.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            // With no next exercise, the end string is spoken alone rather than joined to a name.
            String sntext = getResources().getString(R.string.end);
            ttsManager.initQueue(sntext);
        }
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }




    /**
     * Replaces the fragment in R.id.content_main; getActivity() is null once detached, so this
     * must run while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
