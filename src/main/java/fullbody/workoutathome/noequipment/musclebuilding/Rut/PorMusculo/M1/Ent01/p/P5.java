/*
 * Shows the rest countdown before the next exercise, taking its name, description, GIF, video and
 * the rest length from static fields of M1_1Activity. The timer built in onCreateView ticks every
 * 100 ms, showing whole seconds, scaling the progress bar and recording timeRemaining. When it
 * finishes it may whistle and announce the exercise, then loads M5. Pause, info and onPause raise
 * isPaused so the live timer calls cancel() on its next tick, continuar starts a new timer from
 * timeRemaining, and the arrows raise both flags and load M4 or M5 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.M1_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds of rest; it sets the first timer's span and scales every progress value.
     */
    private int duration;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on every tick of both timers, and a true value makes that tick call
     * cancel() and skip the view updates.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each accepted tick and used as the start value for the timer continuar creates;
     * it is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of the exercise before this rest is kept only for the left arrow's voice cue;
        // the fields ending in 05 describe the exercise that follows.
        ejercicio0Name = M1_1Activity.ejercicio04;
        ejercicioName = M1_1Activity.ejercicio05;
        ejercicioDesc = M1_1Activity.desc05;
        ejercicioGif = M1_1Activity.gif05;
        ejercicioVideo = M1_1Activity.video05;

        TextView titu = (TextView) rootView.findViewById(R.id.titulo);
        titu.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio= (ImageView)rootView.findViewById(R.id.ejer5);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // The height is in raw pixels because LayoutParams take pixels, so this marker is 100 px
        // tall on every screen.
        params.height = 100;

        // These finals hold the values present at view creation for the info listener to send.
        final String titu1 = ejercicioName;
        final String des1 = ejercicioDesc;
        final String g1 = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown cancels on its next tick because isPaused is set, and after
                // DetailActCls closes it stays stopped until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo",titu1);
                myIntent.putExtra("desc",des1);
                myIntent.putExtra("gif",g1);
                myIntent.putExtra("video",v1);
                startActivity(myIntent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a positive integer: parseInt rejects other text, and progress
        // divides by duration * 10.
        duration = Integer.parseInt(M1_1Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar empties toward the other end as the remaining time
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For a timePause of "45" the first timer runs 45000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer keeps running until its next tick, within about 100 ms, sees this flag
                // and calls cancel().
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags before loading M4 makes the old timer's next tick call
                // cancel() instead of touching views of the replaced fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Ends the rest early and opens M5 after voicing the exercise name.
                loadFragment(new M5());
            }
        });


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared or the new timer would cancel on its first tick; the
                // earlier timer stopped itself when it saw the pause.
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Each progress step is duration * 10 ms: with duration 45, 22500 ms
                            // left gives 22500 / 450 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path skips the whistle, the voice cue and the progress reset that
                        // the first timer's finish performs.
                        loadFragment(new M5());
                    }
                };
                countDownTimer.start();
            }});

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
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

                // Whistle and voice cues play unless the "pito" or "voz" preference has been set
                // to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Resets the bar to empty, since ticks run every 100 ms and the last one may not
                // show 0.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown stays paused until continuar is tapped.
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
        // Going to the background pauses the countdown just like the pause button, without a voice
        // cue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Relies on the fragment being attached, because getActivity() is null once it is
        // detached; this fragment is replaced in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
