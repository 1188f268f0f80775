/*
 * Runs one timed exercise step of a stretching routine. It fills the shared exercise layout with
 * entry 08 from FlexEnt02's static fields and starts a countdown as soon as the view is built.
 * When the countdown reaches zero, or the right arrow is tapped, it replaces itself in
 * content_main with a new P9; the left arrow replaces it with a new P8. Pause, continue, the
 * arrows and the detail screen all work through the shared isPaused, isCanceled and timeRemaining
 * fields. A running timer checks the two flags on every 100 ms tick and cancels itself once either
 * is set, and continue starts a new timer from the last saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p.P9;

/**
 * One timed stretch screen: shows the eighth exercise with a countdown of FlexEnt02.timeSerie
 * seconds, then moves to P9. P8 is the screen before it.
 */
public class M8 extends Fragment{

    /**
     * Assigned near the end of onCreateView, before the first timer starts, because every tick
     * writes to both this and textView.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds. Each tick divides by duration * 10, so timeSerie must
     * parse to a nonzero number or the tick throws ArithmeticException.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, both arrows, the detail button and onPause, and cleared only by continue. A
     * running timer sees it on its next tick and cancels.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before the screen is replaced. Continue clears it along
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, and the starting point for the timer
     * that continue builds. It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Filled from FlexEnt02 in onCreateView. ejercicioNext is only spoken, never shown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);

        // Entry 08 is shown and passed to the detail screen, while entry 09 is used only in the
        // spoken cue for what comes next.
        this.ejercicio = FlexEnt02.ejercicio08;
        this.desc = FlexEnt02.desc08;
        this.gif = FlexEnt02.gif08;
        this.video = FlexEnt02.video08;
        this.ejercicioNext = FlexEnt02.ejercicio09;

        TextView tituloPantalla = view.findViewById(R.id.titulo);
        tituloPantalla.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide.with(this) ties the image load to this fragment's lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals are captured by the detail listener below. An anonymous class can only
        // capture effectively final locals, and these keep the values read when the view was
        // built.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        ImageView itemImage1 = (ImageView)view.findViewById(R.id.ejer8);
        // LayoutParams height is in pixels. It is set here before the view's first layout.
        itemImage1.setImageResource(R.drawable.ic_tool_8);
        ((itemImage1).getLayoutParams()).height = 100;

        LinearLayout openDetail = (LinearLayout) view.findViewById(R.id.info);
        openDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details also pauses the countdown. Back on this screen the user
                // resumes with continue, because onStart restarts only the GIF.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // These default preferences hold the "voz" switch that gates every spoken cue and the
        // "pito" switch for the whistle. Both are read with true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration=Integer.parseInt(FlexEnt02.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer cancelled itself on a flagged tick, so resuming builds a new one
                // from the saved value. For example, 12400 ms left in a 30 s run shows 12 and sets
                // progress to 12400 / 300 = 41.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the share of the run left, in hundredths. With duration 30
                            // the divisor is 300, so 30000 ms gives 100, 15000 gives 50 and
                            // anything under 300 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView. Clicks can only arrive
                    // after the view is returned, so it is set by then.
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only stops the GIF and raises the flag. The timer stops on its next
                // tick, and timeRemaining keeps the last value for continue.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        //Atras
        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled makes sure the old timer stops before the screen is swapped
                // to P8.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ok = getResources().getString(R.string.pausa);
                    // The pausa string is followed by the current exercise's name.
                    ttsManager.initQueue(ok +ejercicio);
                }
                loadFragment(new P8());
            }
        });

        ImageView delante = (ImageView) view.findViewById(R.id.right);
        delante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This matches the end of the countdown without the whistle: it stops this timer,
                // announces entry 09 and loads P9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ok = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ok +ejercicioNext);
                }
                loadFragment(new P9());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the falling progress value empties the bar from the opposite
        // side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // Initialized before the first timer starts, so every later initQueue call has an
        // instance.
        ttsManager.init(this.getContext());

        // The first run uses the full length in milliseconds; for example, 30 gives 30000. The
        // text shows whole seconds rounded down, so 29950 ms shows 29.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
    public void onStart(){
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause stays stopped until continue
        // is tapped.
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
        // Leaving the foreground pauses the countdown through the shared flag, so a running timer
        // cancels on its next tick.
        isPaused = true;
    }

    /**
     * Called when the countdown ends. It plays the whistle ("pito", default on), announces the
     * next exercise, then shows P9.
     */
    private void onCountdownFinish() {
        // onFinish writes no progress itself, so the bar is emptied here before the screen
        // changes.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true))
            SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String ok = getResources().getString(R.string.pausa);
            ttsManager.initQueue(ok +ejercicioNext);
        }
        loadFragment(new P9());
    }

    /**
     * Replaces whatever fragment sits in content_main and commits without adding a back stack
     * entry. getActivity() is dereferenced, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
