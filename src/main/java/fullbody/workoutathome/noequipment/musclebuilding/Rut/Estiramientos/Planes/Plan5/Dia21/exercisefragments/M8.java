/*
 * Runs one timed exercise: it shows the eighth exercise of the day, whose name, gif, description
 * and video are read from static fields of Dia21, then hands over to the next screen. onCreateView
 * starts a countdown of Dia21.timeSerie seconds at once, and each tick writes the seconds left,
 * the progress bar and timeRemaining. Pausing, opening the info panel or leaving the screen only
 * raise isPaused, and the live timer then cancels itself on its next tick. The continue button
 * builds a fresh timer from timeRemaining. The end of the countdown and both arrows swap this
 * fragment out through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.exercisefragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P9;

public class M8 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer and button in this fragment. Pause, info, the arrows and onPause set
     * it, and only the continue button clears it; a timer that sees it true stops at its next
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons as they leave this screen, so that a timer still ticking stops
     * instead of updating views.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last unpaused tick. The continue button restarts from this
     * value, and it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data comes only from static fields of Dia21, so those fields must hold
        // values before this fragment is created.
        ejercicio = Dia21.ejercicio08;
        desc = Dia21.desc08;
        gif = Dia21.gif08;
        video = Dia21.video08;
        ejercicioNext = Dia21.ejercicio09;
        TextView tTitulo = (TextView) view.findViewById(R.id.titulo);
        tTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif address into the view. onStart and the continue button start its
        // animation, and pause, info and onStop halt it.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies that the info click listener below captures.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ImageView ejer08 = view.findViewById(R.id.ejer8);
        ejer08.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer08.getLayoutParams();
        // Changes the height on the LayoutParams that ejer8 already has to 100 pixels.
        layoutParams.height = 100;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the workout, so the countdown freezes at
                // timeRemaining until the continue button is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Two keys are read from here: "voz" turns spoken cues on and "pito" turns the end whistle
        // on. A key that is not set counts as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Length of one exercise in whole seconds. parseInt throws NumberFormatException if
        // Dia21.timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView button1 = view.findViewById(R.id.continuar);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer is built because the paused one already called cancel() on the tick
                // where it saw isPaused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long newMillis = timeRemaining; // tiempo inicial
                long interval = 100; // intervalo de actualización

                CountDownTimer countDownTimer = new CountDownTimer(newMillis, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to a 0-100 scale: the full time is
                            // duration*1000 ms, so dividing by duration*10 gives a percentage.
                            // With duration 30, 30000/300 = 100 at the start and 15000/300 = 50
                            // halfway through.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // While paused or left, the tick leaves the views alone and cancels
                            // this timer, so timeRemaining keeps its last unpaused value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // The cue is queued only when "voz" is on. ttsManager is already set by the time a
                // click arrives, because onCreateView creates it before returning.
                if (sharedPref.getBoolean("voz", true)) {
                    String c = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(c);
                }
            }
        });

        ImageView button2 = view.findViewById(R.id.pausa);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String c = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(c);
                }
                // Only the flag is set here. The running timer notices it on its next tick, about
                // 100 ms later at most, and stops there.
                isPaused = true;
            }
        });

        ImageView button3 = view.findViewById(R.id.left);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the screen is replaced, so this fragment's
                // countdown cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String campanaBreak = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    // The left arrow speaks the pausa string followed by this exercise's own name.
                    ttsManager.initQueue(campanaBreak + text);
                }

                // Replaces this screen with a new P8.
                Fragment fragment = new P8();
                loadFragment(fragment);
            }
        });

        ImageView button4 = view.findViewById(R.id.right);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shuts the timer down the same way as the left arrow, then announces
                // ejercicioNext and shows P9, just as the end of the countdown does.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String campanaBreak = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(campanaBreak + text);
                }
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn flipped while its value falls from 100 toward
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are wired but before the view is returned, which is before
        // any of them can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts from the full time; 30 seconds gives 30000 ms, ticked every 100 ms. progressBar
        // and textView are assigned above because the first tick writes to them.
        long millis = duration * 1000; // tiempo inicial
        long interval = 100; // intervalo de actualización

        CountDownTimer countDownTimer = new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled ) {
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

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. A paused countdown waits for the continue button.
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
        // Leaving the screen, for example for DetailActCls, pauses the countdown the same way the
        // pause button does.
        isPaused = true;
    }
    /**
     * Ends the exercise. The bar is set to 0 because the last tick may leave it above 0. The
     * whistle plays if "pito" is on, the pausa string and the next exercise's name are spoken if
     * "voz" is on, and a new P9 replaces this screen.
     */
    private void onCountdownFinish() {


        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String campanaBreak = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(campanaBreak + text);
        }

        Fragment fragment = new P9();
        loadFragment(fragment);
    }
    /**
     * Replaces whatever is in content_main of the host activity with the given fragment and adds
     * no back stack entry, so this screen is discarded. getActivity() must be non-null, which
     * means the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
