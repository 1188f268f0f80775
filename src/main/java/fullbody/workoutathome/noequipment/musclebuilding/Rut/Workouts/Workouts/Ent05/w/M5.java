/*
 * Runs one timed exercise step: it shows the exercise held in Ent05Activity.ejercicio05 with its
 * GIF, counts down Ent05Activity.timeSerie seconds on a label and a progress bar, and then
 * replaces itself with P6 in content_main. The first countdown and any countdown started by
 * continuar share isPaused, isCanceled and timeRemaining. A tick that sees a flag set cancels its
 * own timer, and continuar restarts from the saved timeRemaining. Pause, the info panel and
 * onPause set only isPaused. Back and forward set both flags and load P5 or P6. Spoken cues depend
 * on the "voz" preference and the closing whistle depends on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P6;

public class M5 extends Fragment {

    /**
     * Read from Ent05Activity in onCreateView. ejercicioNext only feeds the cue spoken before the
     * following step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Step length in whole seconds from Ent05Activity.timeSerie. It also scales every progress
     * value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Any running timer cancels itself at the next tick while this is true. Only continuar sets it
     * back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // flag to indicate if the countdown has been canceled
    /**
     * Milliseconds left at the last live tick. It is 0 until the first tick, and it sets how long
     * continuar's new timer runs.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once when the view is built, so these static fields must already be filled.
        ejercicio =  Ent05Activity.ejercicio05;
        desc =  Ent05Activity.desc05;
        gif = Ent05Activity.gif05;
        video = Ent05Activity.video05;

        ejercicioNext = Ent05Activity.ejercicio06;

        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values captured by the info listener, fixed at what was read in this call.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ternimador =  view.findViewById(R.id.ejer5);
        ternimador.setImageResource(R.drawable.ic_tool_8);
        // Raw-pixel height applied before attachment, so the first layout pass uses it.
        ternimador.getLayoutParams().height = 100;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Freezes the countdown through the flag while the detail screen is shown. It
                // resumes only via continuar.
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt rejects null or non-integer text with NumberFormatException, so timeSerie must
        // be whole seconds.
        duration = Integer.parseInt(Ent05Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder. For example, paused at 8700 ms of a 20-second
                // step, the new timer runs 8700 ms and the bar resumes at 8700 / 200 = 43.
                final long remainingTime = timeRemaining;

                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left, since millis / (duration * 10) equals millis * 100
                            // / (duration * 1000). With duration 20, 20000 ms gives 100 and 10000
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling here leaves timeRemaining at the last live value for
                            // continuar to use.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // "voz" defaults to true when the preference has never been saved.
                if(sharedPref.getBoolean("voz", true)){
                    String game = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(game);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String game = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(game);
                }
                // The timer stops on its own next tick, at most 100 ms later.
                isPaused = true;

            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The running timer sees the flag on its next tick and cancels instead of counting
                // on after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa string is joined directly to the current exercise name.
                    String ejercicioActual = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(ejercicioActual);
                }
                loadFragment(new P5());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Same cue as the natural end in onCountdownFinish.
                    String ejercicioNext1 = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(ejercicioNext1);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the falling progress, from 100 down to 0, draws from the other edge.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Assigned before onCreateView returns, so no listener or tick can reach it while it is
        // still null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int, then widened. For example, "20" gives 20000 ms.
        long d = duration * 1000;
        // Starts as soon as the view is built, ticking at a 100 ms interval.
        CountDownTimer ff = new CountDownTimer(d, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused  && !isCanceled) {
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
        ff.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts. The countdown stays frozen until continuar is pressed.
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
        // Stops the countdown while the fragment is not in the foreground.
        isPaused = true;
    }

    /**
     * Called by either timer's onFinish. It zeroes the bar, optionally whistles ("pito", default
     * true) and speaks the next exercise, then loads P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String ejercicioNext2 = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(ejercicioNext2);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces the content of content_main through the host activity, so the fragment must be
     * attached. commit runs the transaction asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
