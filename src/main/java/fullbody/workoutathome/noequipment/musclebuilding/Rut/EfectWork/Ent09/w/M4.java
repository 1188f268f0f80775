/*
 * Runs the timed work phase for the exercise held in Ent09Act's slot-04 fields. It shows that
 * exercise's title and GIF and counts the set length down on a bar and a text timer, then moves on
 * to P5. A CountDownTimer started at the end of onCreateView ticks every 100 ms. The info, pause
 * and lifecycle pause paths only raise isPaused, and the timer cancels itself on its next tick,
 * leaving timeRemaining at the last shown value. Continue starts a fresh timer from timeRemaining.
 * The left and right buttons raise isCanceled and swap in P4 or P5 through loadFragment. Speech
 * and the whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P5;

public class M4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Filled from Ent09Act in onCreateView; ejercicioNext is only spoken, when leaving by the
     * right button or at the end of the countdown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Set length in whole seconds parsed from Ent09Act.timeSerie; it is also the base of the
     * progress divisor, so it has to be above zero.
     */
    private int duration;
    /**
     * Read by both timers and written by every handler: while either flag is true, the running
     * timer's next tick calls cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from this value, so
     * resuming can replay up to one 100 ms tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ent09Act keeps these values in static fields, so they must be set before this fragment's
        // view is created.
        ejercicio = Ent09Act.ejercicio04;
        desc = Ent09Act.desc04;
        gif = Ent09Act.gif04;
        video = Ent09Act.video04;
        ejercicioNext = Ent09Act.ejercicio05;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        //Initialisation GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final copies captured by the anonymous info listener; they hold the values read above at
        // view-creation time.
        final String titulo = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView sTView = view.findViewById(R.id.ejer4);
        sTView.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the existing params object; the view is not laid out yet,
        // so its first layout uses the new height.
        ViewGroup.LayoutParams par = sTView.getLayoutParams();
        par.height = 100;

        LinearLayout ly = view.findViewById(R.id.info);
        ly.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing before DetailActCls opens stops the timer at its next tick, so the set
                // does not run out while the detail screen is shown.
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(Ent09Act.timeSerie);
        // Total length in milliseconds, e.g. a timeSerie of "30" gives 30000.
        long TEMPO = duration*1000;


        // Click on continue button
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused= false;
                isCanceled= false;
                // Resumes from the saved remainder, e.g. pausing with 12400 ms left starts a 12400
                // ms countdown, not a full set.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // The bar gets a 0 to 100 percentage: millisUntilFinished / (duration
                            // * 10); with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();

                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();
                // The spoken cue is queued right after the new timer starts; "voz" defaults to
                // true when the preference was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        // Click on pause button
        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // The timer only sees this flag at its next tick, within 100 ms, and keeps
                // timeRemaining from the tick before.
                isPaused=true;

            }
        });

        // Click on previous exercise button
        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags go up before the replace so the running timer cancels itself rather
                // than later calling onCountdownFinish.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the current exercise, since this button leads to P4 rather than
                    // onward.
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P4());
            }
        });

        // Click on next exercise button
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the same text that onCountdownFinish uses when time runs out, so
                    // skipping and finishing sound alike.
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P5());
            }
        });


        // Initialisation de la barre de progression et du texte du timer
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // invertir a diregao
        textView = view.findViewById(R.id.timer);

        // Initialisation de TTS
        ttsManager = new TTSManager();
        // TTS is set up before the first timer starts, because the handlers and onCountdownFinish
        // call ttsManager.initQueue.
        ttsManager.init(getContext());

        // Mise en place d'un décompte de x secondes (TEMPO) avec des tics all 100 ms
        new CountDownTimer(TEMPO, 100) {

            public void onTick(long millisUntilFinished) {
                // progressBar and textView are assigned above, before this timer starts, because
                // every unpaused tick writes to them.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();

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
        // The GIF restarts whenever the fragment is visible again, but the countdown stays paused
        // until continue is tapped.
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
        // Leaving the screen freezes the countdown with the same flag as the pause button; only
        // continue resumes it.
        isPaused=true;
    }

    // End of the countdown: whistle, announce the next exercise and go to its pause screen
    private void onCountdownFinish() {
        // The last tick can leave a small value, e.g. 350 ms left with duration 30 shows 1, so the
        // bar is cleared here.
        progressBar.setProgress(0);
        // "pito" controls the whistle and, like "voz", is on unless saved as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached, so this has to run while
        // it is on screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces the fragment in content_main without a back-stack entry, so Back does not
        // return to this set.
        transaction.replace(R.id.content_main,fragment);
        // commit() schedules the swap for a later pass on the main thread rather than doing it at
        // once.
        transaction.commit();
    }

    }
