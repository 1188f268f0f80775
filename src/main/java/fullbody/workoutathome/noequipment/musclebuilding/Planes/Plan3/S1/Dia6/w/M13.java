/*
 * Runs one timed exercise screen of a workout sequence: it shows the title and animated GIF read
 * from static fields of Dia06ActTime and counts down the series length taken from
 * Dia06ActTime.timeSerie. When the countdown ends it whistles, announces the next exercise and
 * replaces itself with a P14 fragment. The countdown is steered only through the shared isPaused
 * and isCanceled flags, and the running timer cancels itself on its next tick once either is set.
 * Resuming builds a fresh timer from timeRemaining, the last value a running tick stored. Speech
 * and whistle depend on the "voz" and "pito" default preferences, both read with a default of
 * true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, back and next handlers and by onPause; only the continue button
     * clears them again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it is zero until the first such
     * tick, and the continue button restarts the countdown from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 13 supplies this screen's data and slot 14 only the name spoken for the upcoming
        // exercise.
        ejercicio = Dia06ActTime.ejercicio13;
        desc = Dia06ActTime.desc13;
        gif = Dia06ActTime.gif13;
        video = Dia06ActTime.video13;
        ejercicioNext = Dia06ActTime.ejercicio14;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener, fixed at the values read when the view was
        // created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView img = rootView.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels; the view is not attached yet, so the new value is used on its first
        // layout pass.
        img.getLayoutParams().height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity is open; on return it stays
                // stopped until continue is pressed.
                isPaused = true;
                Intent intent2 = new Intent(getContext(), DetailActCls.class);
                intent2.putExtra("titulo", titu);
                intent2.putExtra("desc", des);
                intent2.putExtra("gif", g);
                intent2.putExtra("video", v);
                startActivity(intent2);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Series length in seconds; parseInt throws NumberFormatException for a non-numeric
        // string, and the value must be non-zero because every tick divides by duration * 10.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the saved remainder, not the full duration: paused at 12400 ms
                // left, the new timer covers only those 12.4 seconds.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the series as 0 to 100: ms left divided by
                            // seconds times 10, e.g. duration 30 with 15000 ms left gives 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                isPaused = true;
            }
        });
        //Hacia atras
        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before leaving so the running timer cancels on its next tick
                // rather than running on to onCountdownFinish and loading another fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(name + ej);
                }
                // Speaks the pausa string joined to the current exercise's name, then swaps this
                // screen for a new P13.
                loadFragment(new P13());
            }
        });
        //Hacia delante
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.pausa);
                    String ej2 = ejercicioNext;
                    ttsManager.initQueue(name + ej2);
                }
                // Speaks the pausa string with the next exercise's name and moves on to P14
                // without waiting for the countdown.
                loadFragment(new P14());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as progress falls toward 0.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Setup TTS
        ttsManager = new TTSManager();
        // progressBar, textView and ttsManager are all assigned before the first countdown starts
        // below, because its ticks and its finish use them; the click handlers read ttsManager
        // only when clicked.
        ttsManager.init(getContext());

        // Tiempo duración
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick that sees a flag cancels this timer, leaving timeRemaining at the
                // last running tick's value.
                if (isPaused || isCanceled) {
                    this.cancel();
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
        }.start();

        return rootView;
    }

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
        // Pausing the fragment also stops the countdown; onStart restarts only the animation, so
        // the timer waits for the continue button.
        isPaused = true;
    }

    /**
     * Reached when a timer runs out uncancelled: it empties the bar, whistles if "pito" is on,
     * announces the next exercise and loads P14, the same target as the next button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        //sn siguiente
        if (sharedPref.getBoolean("voz", true)) {
            String name = getResources().getString(R.string.pausa);
            String ej2 = ejercicioNext;
            ttsManager.initQueue(name + ej2);
        }
        loadFragment(new P14());
    }

    /**
     * Replaces whatever sits in the host activity's content_main container; the transaction is not
     * added to the back stack, and commit schedules it rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }
}
