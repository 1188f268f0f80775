/*
 * Runs the rest countdown shown before the fourth exercise of this routine. The exercise's name,
 * description, GIF and video come from static fields of M7_3Activity, and the rest length in
 * seconds comes from its timePause string. A CountDownTimer started in onCreateView updates the
 * seconds label and progress bar while the shared isPaused and isCanceled flags are false, and it
 * saves the time left in timeRemaining. The pause button and onPause raise isPaused so the next
 * tick cancels the timer, and the continue button starts a fresh timer from timeRemaining.
 * Finishing, or the arrow buttons, put M3 or M4 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M4;

public class P4 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow goes back. The
     * other four fields describe the exercise being prepared for.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Whichever timer is running reads both flags on every tick; if either one is true, that tick
     * cancels the timer instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    /**
     * Milliseconds left as of the last displayed tick, used as the length of the timer that
     * continue starts; stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read from static fields, so M7_3Activity must have filled them before this
        // fragment is created.
        ejercicio0Name = M7_3Activity.ejercicio03;
        ejercicioName = M7_3Activity.ejercicio04;
        ejercicioDesc = M7_3Activity.desc04;
        ejercicioGif = M7_3Activity.gif04;
        ejercicioVideo = M7_3Activity.video04;

        TextView Tejercicio = view.findViewById(R.id.titulo);
        Tejercicio.setText(ejercicioName);
        gifImageView= view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer4);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints all of it dark red, highlighting the ejer4 icon
        // for this exercise.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The layout params height is in pixels.
        ejercicio.getLayoutParams().height = 100;

        // Final copies let the click listener below use the values as they were when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout Tinfo = view.findViewById(R.id.info);
        // Opening the details screen also pauses, so the countdown cancels on its next tick and
        // stays stopped on return until continue is pressed.
        Tinfo.setOnClickListener(new View.OnClickListener() {
            @Override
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds; Integer.parseInt throws NumberFormatException if timePause
        // is null or not numeric.
        duration = Integer.parseInt(M7_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        final long timerMillis = duration * 1000;

        ImageView skip = view.findViewById(R.id.pausa);
        // This button only pauses: the timer cancels itself on its next tick, and timeRemaining
        // keeps the last saved value for continue.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz5 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz5);
                }



            }
        });

        ImageView prevEjercicio = view.findViewById(R.id.left);
        prevEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled is raised as well as isPaused so that the running timer cancels on
                // its next tick once the fragment is swapped.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz5 = ejercicio0Name;
                    ttsManager.initQueue(voz5);
                }

                // Goes back to M3 and speaks the previous exercise's name.
                loadFragment(new M3());
            }
        });


        ImageView skipEjercicio = view.findViewById(R.id.right);
        skipEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz5 = ejercicioName;
                    ttsManager.initQueue(voz5);
                }

                // Skips the rest and moves straight to M4, announcing the exercise about to start.
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String voz5 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz5);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved tick. For example, pausing with 12400 ms left
                // restarts a 12400 ms countdown that shows 12.
                long millisInFuture = timeRemaining;

                // This resumed timer ends by loading M4 without the whistle or the spoken name
                // that the first timer plays.
                new CountDownTimer( millisInFuture, 100) { // adjust the milli seconds here (Coundown)

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated, so 12900 ms shows as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value above is the percent of the full rest still left. With
                            // duration 30 the divisor is 300, so 15000 ms gives 50 and 30000 ms
                            // gives 100.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Pause and arrow clicks take effect here, on the first tick after the
                            // flag is set, at most 100 ms later.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();

            }

        });

        // The main countdown starts as soon as the view is built and ticks every 100 ms over the
        // full rest length.
        new CountDownTimer(timerMillis, 100) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Same scaling as in the resumed timer: 6000 ms left of a 30-second rest gives
                    // 20.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    // Once cancelled, this timer is replaced only by the one that continue
                    // creates.
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle plays unless the "pito" preference is false, and only when this
                // first timer runs to its end.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz5 = ejercicioName;
                    ttsManager.initQueue(voz5);
                }

                // Update progress
                progressBar.setProgress(0);
                // Moves on to the exercise fragment M4 when the rest is over.
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until continue is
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
        // When the fragment leaves the foreground, the running timer cancels on its next tick, and
        // the time left stays in timeRemaining.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container. getActivity() must be
     * non-null, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
