/*
 * Runs the rest period before the eleventh exercise of this stretching day: it shows that
 * exercise's name and GIF, counts down the rest time from Dia28.timePause, then replaces itself
 * with the exercise screen M11. The countdown can be paused, resumed, skipped forward to M11 or
 * sent back to M10, and every path shares the isPaused and isCanceled flags and timeRemaining. A
 * timer never pauses in place: it cancels itself when a flag is set, and resuming creates a new
 * timer from the remaining milliseconds. Spoken prompts follow the "voz" preference and the end
 * whistle follows "pito", both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M11;

public class P11 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Read on every tick by whichever timer is running; true makes that timer call cancel() and
     * leave the views as they are.
     */
    private boolean isPaused = false;
    /**
     * Only the back and skip buttons set it, just before navigating away; continuar resets it.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest time in whole seconds; it feeds both the starting milliseconds and the progress
     * divisor.
     */
    private int duration;
    /**
     * Updated on each unpaused tick, so a pause keeps the last value for continuar; it is 0 before
     * any tick has run.
     */
    private long timeRemaining = 0;



    /**
     * ejercicio0Name is exercise 10, the one the left button returns to.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The rest sits between exercise 10, which comes before it, and exercise 11, which
        // follows.
        ejercicio0Name = Dia28.ejercicio10;
        ejercicioName = Dia28.ejercicio11;
        ejercicioDesc = Dia28.desc11;
        ejercicioGif = Dia28.gif11;
        ejercicioVideo = Dia28.video11;

        TextView mTextView = (TextView) view.findViewById(R.id.titulo);
        mTextView.setText(ejercicioName);

//---------------------------------------------------------------------------- GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

//---------------------------------------------------------------------------- NAVEGACION
        ImageView ejer = view.findViewById(R.id.ejer11);
        // The red tint and 100 pixel height single out slot 11 in the navigation row.
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Captured as finals for the anonymous info listener, which passes them to the detail
        // activity as extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details pauses the countdown as well as the GIF; the user resumes
                // with continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(),DetailActCls.class);
                i.putExtra("titulo",titulo);
                i.putExtra("desc",desc);
                i.putExtra("gif",gif);
                i.putExtra("video",video);
                startActivity(i);
            }
        });

//---------------------------------------------------------------------------- TIMER

        TextView pausaText = view.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia28.timePause;
        // A non-numeric timePause makes this throw NumberFormatException and the view is never
        // built.
        duration = Integer.parseInt(timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half-turn makes the bar shrink from the other side as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // Int multiplication widened to long: a 20 second rest starts at 20000 ms.
        final long millisInFuture = duration*1000;
        // A 100 ms tick keeps the bar smooth; the text only changes once per whole second.
        final long countDownInterval = 100;

//---------------------------------------------------------------------------- NAVEGACION
        ImageView pausar =  view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The running timer sees this flag at its next tick and cancels itself, leaving
                // timeRemaining at the last value shown.
                isPaused = true;

                if(sharedPref.getBoolean("voz",true)){
                    Resources res = getResources();
                    // voz para pausar la clase
                    String callingMethod = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(callingMethod);
                }
            }
        });
//---------------------------------------------------------------------------- NAVEGACION
        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Marks the timer as abandoned so it stops at its next tick instead of driving
                // this screen's views.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    // Announces exercise 10 because the left button goes back to its screen.
                    String callingMethod = ejercicio0Name;
                    ttsManager.initQueue(callingMethod);
                }
                loadFragment(new M10());

            }
        });
        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    // Skipping ahead speaks this exercise's name, the same prompt the full
                    // countdown ends with.
                    String callingMethod = ejercicioName;
                    ttsManager.initQueue(callingMethod);
                }
                loadFragment(new M11());

            }
        });

        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)){
                    Resources res = getResources();
                    // voz de adelante
                    String callingMethod = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(callingMethod);
                }

                // Restarts the GIF and clears both flags before creating the new timer, otherwise
                // its first tick would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining rather than the full rest; its onFinish goes straight
                // to M11 with no whistle or voice.
                new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration times 10 gives a percentage,
                            // e.g. 20 seconds and 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // First timer, covering the full rest and started immediately when the view is created.
        new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // If paused or canceled, this timer cancels itself; continuing is always done by a
                // new timer.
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

                //play sound whistle
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String callingMethod = ejercicioName;
                    ttsManager.initQueue(callingMethod);
                }

                // Clears the bar before M11 takes over content_main.
                progressBar.setProgress(0);
                loadFragment(new M11());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again, matching the stop in
        // onStop.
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
        // Moving the screen to the background also freezes the countdown at its next tick, and
        // only continuar restarts it.
        isPaused = true;
    }
//---------------------------------------------------------------------------- ROUTE FRAGMENT
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // The new fragment takes the place of whatever is in content_main; the activity must still
        // be attached for getActivity() to be non-null.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
