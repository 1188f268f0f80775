/*
 * Runs the timed work interval for the fifth exercise of the Tabata05Act routine. It pulls that
 * exercise's name, description, animation and video, and the sixth exercise's name, from static
 * fields of the activity. A CountDownTimer firing every 100 ms keeps the seconds label and
 * progress bar current. Any tick that sees isPaused or isCanceled set cancels its timer, so that
 * is how the controls stop the countdown. Pausing preserves the remaining time in timeRemaining,
 * and continue starts a fresh timer from it. When time is up, or an arrow is pressed, the fragment
 * replaces itself with P5 or P6, optionally with a spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.Tabata05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.p.P6;

public class M5 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, onPause and the arrows; the timer sees it on its next tick, so it stops
     * up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows when leaving the screen; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Copied from each active tick, so it can lag the real remaining time by one 100 ms interval.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Tabata05Act's static fields must be filled before this runs; 05 is the current exercise
        // and 06 the next one named.
        ejercicio = Tabata05Act.ejercicio05;
        desc = Tabata05Act.desc05;
        gif = Tabata05Act.gif05;
        video = Tabata05Act.video05;
        ejercicioNext = Tabata05Act.ejercicio06;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        String title1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        // Marks the fifth step indicator with ic_tool_8; the height 100 is in pixels.
        ImageView imgEjer = view.findViewById(R.id.ejer5);
        imgEjer.setImageResource(R.drawable.ic_tool_8);
        imgEjer.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown until continue is pressed.
                isPaused = true;
                Intent mainIntent = new Intent(getContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title1);
                mainIntent.putExtra("desc", desc1);
                mainIntent.putExtra("gif", gif1);
                mainIntent.putExtra("video", video1);
                startActivity(mainIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Interval length in seconds, turned into milliseconds below; a non-numeric timeSerie
        // makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Tabata05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Picks up from the last saved tick rather than the full duration.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of time left: duration 40 with 10000 ms left
                            // gives 10000 / 400 = 25.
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
                }.start();

                // All speech depends on the "voz" preference, treated as on when absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer stops at its next tick, and timeRemaining keeps the value continue
                // will resume from.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set before switching so the timer cancels itself on its next
                // tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioleft = ejercicio;
                    // Back repeats the current exercise's name; right and the countdown's end
                    // announce ejercicioNext.
                    ttsManager.initQueue(text+ejercicioleft);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling 100-to-0 value is drawn flipped.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // These objects exist before the first timer starts because its ticks and
        // onCountdownFinish use them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Full interval on the first run: duration 40 gives 40000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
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
                onCountdownFinish();
            }
        }.start();


        return view;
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
        // Going to the background halts the countdown too; no onResume undoes it, so continue is
        // needed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle depends on the "pito" preference, on by default.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejercicioTex = ejercicioNext;
            ttsManager.initQueue(text+ejercicioTex);
        }
        // Reaching zero leads to P6, the same screen the right arrow opens.
        loadFragment(new P6());
    }


    /**
     * Replaces the content_main fragment; getActivity() needs the fragment attached, and commit()
     * takes effect asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
