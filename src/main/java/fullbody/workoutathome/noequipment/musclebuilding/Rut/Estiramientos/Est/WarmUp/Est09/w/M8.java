/*
 * Runs one exercise of the Est09 warm-up. onCreateView reads the exercise 08 fields and the series
 * time from WaEnt09, binds the buttons, and starts a countdown that ticks every 100 ms. Pausing
 * works through flags: the buttons and onPause only set isPaused or isCanceled, and the running
 * timer cancels itself on its next tick. timeRemaining keeps the last ticked value, so continuar
 * can start a fresh timer from there. Every exit, whether by timeout or by an arrow, goes through
 * loadFragment, which swaps content_main for P8 or P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.WaEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p.P9;

/**
 * One timed exercise screen: it counts down, shows the exercise animation and moves to P9 when
 * time runs out. Speech and whistle depend on the "voz" and "pito" preferences, which are on
 * unless set to false.
 */
public class M8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Series length in whole seconds, parsed from WaEnt09.timeSerie, and also the base of the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Created and initialized near the end of onCreateView, before the view is returned, so it is
     * already set when any click handler runs.
     */
    private TTSManager ttsManager = null;
    /**
     * Names of this exercise and of the next one, used only to build the spoken cues.
     */
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;

    /**
     * Set by the pause and info buttons, the arrows and onPause, and read on every tick, so the
     * running timer stops itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, which leave the screen; continuar clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that passed the flag check. It starts at 0 and is the
     * length of the timer that continuar creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // These are read from static fields of WaEnt09 each time the view is built, so the screen
        // shows whatever WaEnt09 holds at that moment.
        ejercicio = WaEnt09.ejercicio08;
        desc = WaEnt09.desc08;
        gif = WaEnt09.gif08;
        video = WaEnt09.video08;
        ejercicioNext = WaEnt09.ejercicio09;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies of the exercise strings, passed to the detail screen as the extras titulo, desc,
        // gif and video.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView el = view.findViewById(R.id.ejer8);
        el.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp.
        el.getLayoutParams().height = 100;

        LinearLayout infor = view.findViewById(R.id.info);
        infor.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing here halts the countdown while the detail activity covers this screen,
                // and only continuar restarts it.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer. With a value
        // of 30, the first timer runs 30000 ms.
        duration = Integer.parseInt(WaEnt09.timeSerie);

        ImageView imageContinuar = view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // Resumes from the saved timeRemaining instead of the full duration. For example,
                // if the last tick before a pause saw 12400 ms, the new timer starts at 12400 and
                // the text shows 12.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining milliseconds divided by duration * 10.
                            // With duration 30 the divisor is 300, so 30000 ms gives 100 and 15000
                            // ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only ticks that pass the flag check update this value, so a pause
                            // keeps the reading from the last real tick.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter= getResources().getString(R.string.sn_weiter);
                    String workout = weiter;
                    ttsManager.initQueue(workout);
                }
            }
        });

        ImageView imagePausa = view.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {

            // Stops the gif and queues a spoken pause cue, then raises the flag that the timer
            // sees on its next tick.
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause= getResources().getString(R.string.sn_pause);
                    String workout = pause;
                    ttsManager.initQueue(workout);
                }
                isPaused = true;
            }
        });

        // Goes back to P8, but the spoken cue names the current exercise rather than the previous
        // one.
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Both flags stop this screen's timer before the fragment is replaced. Otherwise
                // it could still reach onFinish and load P9 as well.
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa= getResources().getString(R.string.pausa);
                    // The cue is the pausa string followed directly by the name, with no separator
                    // added here.
                    String workout = pausa + ejercicio;
                    ttsManager.initQueue(workout);
                }
                loadFragment(new P8());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Skipping forward gives the same cue and target as a finished timer, but without
                // the whistle or the progress reset.
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa= getResources().getString(R.string.pausa);
                    String workout = pausa + ejercicioNext;
                    ttsManager.initQueue(workout);
                }
                loadFragment(new P9());
            }
        });


        // The bar, the timer text and the speech manager are set up before the first timer starts,
        // because onTick writes to the bar and the text from the first tick on.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // First run of the series, started as the view is built; multiplying by 1000 converts
        // seconds to milliseconds.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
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

    /**
     * Only the gif restarts here; the countdown stays stopped after onPause until continuar is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen raises the same flag as the pause button, so the timer cancels on its
        // next tick.
        isPaused=true;
    }

    /**
     * The bar is reset, the whistle and next exercise name are announced, and then P9 is loaded.
     */
    private void onCountdownFinish() {
        // Clears the bar, because the last tick before the finish can leave it above zero.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa= getResources().getString(R.string.pausa);
            String workout = pausa + ejercicioNext;
            ttsManager.initQueue(workout);
        }
        P9 fragmento = new P9();
        loadFragment(fragmento);
    }

    /**
     * Replaces whatever fragment is in content_main with the given one. getActivity() must be
     * non-null, so the fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
