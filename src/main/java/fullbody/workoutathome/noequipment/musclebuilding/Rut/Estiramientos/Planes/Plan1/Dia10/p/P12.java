/*
 * Shows a timed rest screen before exercise 12 of the Dia10 plan, using the name, description, GIF
 * and video held in Dia10's static fields. onCreateView wires the buttons and starts a countdown
 * of Dia10.timePause seconds that ticks every 100 ms, updating the timer text, the progress bar
 * and timeRemaining. The buttons, onPause and the timers share the flags isPaused and isCanceled:
 * a timer checks them on each tick and cancels itself once either is set, and the continue button
 * starts a fresh timer from timeRemaining. When a countdown ends, or the right button is pressed,
 * the fragment is replaced by M12; the left button goes back to M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia10.timePause; it sets both the starting time and the
     * progress divisor.
     */
    private int duration;
    /**
     * Name of the previous exercise, spoken when the left button returns to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons and by onPause; only the continue button clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves with left or right, so the running timer stops instead of later
     * firing onFinish and replacing the fragment a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; the continue button resumes from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The strings are read once here, so later changes to Dia10's static fields do not reach a
        // screen that is already shown.
        ejercicio0Name = Dia10.ejercicio11;
        ejercicioName = Dia10.ejercicio12;
        ejercicioDesc = Dia10.desc12;
        ejercicioGif = Dia10.gif12;
        ejercicioVideo = Dia10.video12;

        TextView mTitulo = view.findViewById(R.id.titulo);
        mTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView categoria = view.findViewById(R.id.ejer12);
        categoria.setImageResource(R.drawable.ic_ejercicios);
        int color = R.color.color_rojo_dark;
        categoria.setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp = categoria.getLayoutParams();
        // Changes the height on the existing params object, in pixels rather than
        // density-independent units.
        lp.height = 100;
        // Local copies that the info listener below captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen stops the GIF and pauses the countdown, and onPause
                // also runs as the new activity covers this one; the user must press continue to
                // resume.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a whole number such as
        // "30".
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);//invert rotation
        textView = view.findViewById(R.id.timer);
        // The speech engine is set up here, before any button or timer queues text through
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //pause
        long time = duration*1000;

        // Pausing only sets the flag; the timer sees it on its next tick, up to 100 ms later, and
        // cancels itself, so timeRemaining keeps the last value shown.
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on by default when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String textSayNext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSayNext);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels itself rather than finishing
                // after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textTrainNext = ejercicio0Name;
                    ttsManager.initQueue(textTrainNext);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this exercise as M12 takes over.
                    String textTrainNext = ejercicioName;
                    ttsManager.initQueue(textTrainNext);
                }
                loadFragment(new M12());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textSayNext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSayNext);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built from timeRemaining because the old one has cancelled
                // itself; its onFinish loads M12 without the whistle or the spoken name that the
                // first timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows whole seconds left, rounded down: 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //calculate the dynamic progress of the ProgressBar
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            //set the dynamic progress to ProgressBar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // First countdown of duration*1000 ms; with duration 30 it runs 30000 ms, ticking about
        // every 100 ms.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Progress is the remaining time as a share of the total on a 0..100 scale.
                    // With duration 30, 15000 ms left gives 15000 / 300 = 50; integer division
                    // drops the remainder.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //calculate the dynamic progress of the ProgressBar
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    //set the dynamic progress to ProgressBar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice each default to on; the whistle plays before the next exercise
                // name is queued.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textTrainNext = ejercicioName;
                    ttsManager.initQueue(textTrainNext);
                }
                // Sets the bar to zero rather than relying on the value from the last tick.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation follows visibility, starting in onStart and stopping in onStop, separately
        // from the countdown flags.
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
        // Leaving the foreground pauses the countdown as well as the GIF; onStart later restarts
        // only the animation, so the timer stays stopped until continue is pressed.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container; getActivity() is
     * non-null only while this fragment is attached, and commit() applies the change
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.content_main, fragment);//id de tu layout
        mFragmentTransaction.commit();
    }
}
