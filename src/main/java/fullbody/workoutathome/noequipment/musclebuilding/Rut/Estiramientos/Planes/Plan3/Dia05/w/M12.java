/*
 * Runs one timed exercise step: it shows the title and GIF read from static fields of Dia05,
 * counts down Dia05.timeSerie seconds on a text view and a progress bar, and then replaces itself
 * with a new P13 fragment. Pause, resume, info and the two arrows coordinate through the shared
 * isPaused, isCanceled and timeRemaining fields. A running CountDownTimer checks the two flags on
 * each 100 ms tick and cancels itself. timeRemaining keeps the last ticked value, so Continue can
 * start a fresh timer from there. Voice prompts through TTSManager and the end whistle are gated
 * by the "voz" and "pito" preferences, both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Length of one set in seconds, parsed from Dia05.timeSerie. The timers multiply it by 1000 to
     * get milliseconds and divide by duration * 10 to get a percentage.
     */
    private int duration;
    /**
     * Filled from Dia05 when the view is created; ejercicioNext is only used in spoken
     * announcements.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Set by Pause, info, the arrows and onPause. A running timer sees it on its next tick and
     * cancels itself instead of being cancelled directly.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through an arrow; Continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, so a paused countdown resumes where it stopped.
     * It stays 0 until a tick updates it.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise slot 12 of Dia05 is shown here, and slot 13 supplies the name announced as the
        // next exercise.
        ejercicio = Dia05.ejercicio12;
        desc = Dia05.desc12;
        gif = Dia05.gif12;
        video = Dia05.video12;
        ejercicioNext = Dia05.ejercicio13;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in gif. Its animation is then started and stopped
        // through GifImageView in the lifecycle callbacks and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous info listener send the values read at view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        // The ejer12 view gets drawable ic_tool_8 and a layout height of 100 pixels.
        ImageView img = (ImageView) view.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details screen stops the GIF and flags the countdown as paused. The timer
        // cancels on its next tick, and the user must press Continue after coming back.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // view creation fails on such a value.
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView btnContinuar = (ImageView) view.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new CountDownTimer from timeRemaining, because the
        // paused timer has already cancelled itself.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFutureReversed = timeRemaining;
                new CountDownTimer(millisInFutureReversed, 100) {
                    public void onTick(long millisUntilFinished2) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished2 / 1000));
                            // Same percentage as the first timer: for a 30 s set with 15000 ms
                            // left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished2 / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished2;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Announces resumption only when the "voz" preference is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String mSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mSpeak);
                }
            }
        });

        ImageView btnPausa = (ImageView) view.findViewById(R.id.pausa);
        // Pause stops the GIF, speaks sn_pause and sets isPaused. The running timer notices on its
        // next tick, and timeRemaining keeps the last ticked value.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mSpeak);
                }
                isPaused = true;
            }
        });

        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        // The left arrow sets both flags so the old timer's next tick cancels it instead of
        // counting on. It then speaks the current exercise's name and replaces this fragment with
        // a new P12.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mSpeak = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(mSpeak + ejer);
                }
                loadFragment(new P12());
            }
        });
        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        // The right arrow works like the left one, but it speaks the next exercise's name and
        // loads a new P13, the same target used when the countdown ends.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mSpeak = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(mSpeak + ejer);
                }
                loadFragment(new P13());

            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it mirrored, so the shrinking remaining-time value
        // empties it from the opposite end.
        progressBar.setRotation(0 + 180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The listeners read ttsManager only when clicked, so creating it after they are
        // registered still gives them the instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long. A 30 s set gives 30000
        // ms, ticking every 100 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Stopping is cooperative: no reference to the timer is kept, so the flags are
                // checked here and cancel() ends this instance.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds left, so 29950 ms displays as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the set still remaining: ms left divided by duration * 10. With
                    // duration 30 and 15000 ms left, that is 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached when time runs out without a tick having seen a flag.
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF animation follows visibility: it starts in onStart and stops in onStop, onPause and
        // the Pause and info handlers.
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
        // Leaving the foreground also pauses the countdown. No lifecycle callback here restarts
        // it; only Continue does.
        isPaused = true;
    }

    /**
     * Shared end step for every timer: it empties the bar, whistles if "pito" is on, announces the
     * next exercise if "voz" is on, then loads a new P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String mSpeak = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(mSpeak + ejer);
        }
        loadFragment(new P13());
    }

    /**
     * Replaces whatever is in R.id.content_main, so this fragment is removed rather than stacked,
     * and nothing is added to the back stack. getActivity() is used, so this only works while the
     * fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
