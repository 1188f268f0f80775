/*
 * Runs the first timed exercise of Dia14's stretching plan. Exercise data comes from static Dia14
 * fields, the title and GIF are shown, and a countdown of Dia14.timeSerie seconds starts at once.
 * Both timers and the button handlers share isPaused, isCanceled and timeRemaining: setting a flag
 * makes the running timer cancel itself on its next tick, and play builds a new timer from the
 * saved time. Finishing or tapping right speaks the next exercise's name and swaps in P2, while
 * left only pauses. Voice cues and the whistle follow the voz and pito preferences, both on by
 * default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.exercise.ActivityFrags;

public class M1 extends Fragment {

    /**
     * Created near the end of onCreateView; handlers and onCountdownFinish run later, so they see
     * it set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * isPaused halts the timer at its next tick; isCanceled is also set when leaving for P2. Only
     * play clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining ms from the last unpaused tick; only onTick writes it, and play resumes from it.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data is fixed to slot 01 of Dia14; ejercicioNext is what gets spoken before P2.
        ejercicio = Dia14.ejercicio01;
        desc = Dia14.desc01;
        gif = Dia14.gif01;
        video = Dia14.video01;
        ejercicioNext = Dia14.ejercicio02;

        // set exercise name
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        // set the gif as gifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        LinearLayout info = view.findViewById(R.id.info);

        // Locals captured by the info listener.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // set the icon of material needed


        ImageView ejer1 = view.findViewById(R.id.ejer1);

        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set on the existing params before the first layout.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;


        // clicking info pauses and opens the exercise details

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick; returning from DetailActCls does not
                // resume it, and play must be tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // set up SharedPreferences and retrieve the duration from Dia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string, or parseInt throws NumberFormatException.
        // duration must not be 0, because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        // resume from the remaining time
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Start the timer
                isPaused = false;
                isCanceled = false;
                // Snapshot of timeRemaining at tap time; this timer's own ticks then overwrite the
                // field.
                final long timeRemainingCurrent = timeRemaining; // Current value of timeRemaining
                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingCurrent, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A set flag makes the timer cancel itself, and the last saved
                        // timeRemaining stays for the next play.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration 20 gives a divisor of 200, so 20000 ms left yields 100 and
                            // 7000 ms yields 35. The bar is therefore a 0 to 100 share of the full
                            // duration, even after resuming.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update timeRemaining value
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView rewind = view.findViewById(R.id.left);
        rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike forward, rewind only pauses: it stops the GIF, speaks sn_pause and sets
                // isPaused. It stays on this exercise and leaves isCanceled false.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel on its next tick, rather than finishing
                // and calling onCountdownFinish after P2 has replaced this fragment.
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa string plus the next exercise name, joined with no separator.
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P2());
            }
        });

        //timer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as progress falls to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Start the timer with the initial duration
        final long time = duration * 1000;

        // Initial run: duration * 1000 ms with ticks every 100 ms. The label shows whole seconds
        // left, truncated, so 9999 ms shows 9.
        CountDownTimer timer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Store the remaining time
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // start the gif animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // stop the gif animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // stop the gif animation when the fragment is paused
        // onStart never clears this flag, so after returning from the background or DetailActCls
        // the timer stays stopped until play is tapped.
        isPaused = true; // update the isPaused variable
    }

    // Function to handle the countdown finish event
    private void onCountdownFinish() {
        // Forces the bar to 0, since the last tick may have left it slightly above.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        // Same move as forward, so both the natural end and a skip lead to P2.
        loadFragment(new P2());

    }

    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // No addToBackStack call, so back does not return to this exercise; getActivity() must be
        // non-null, so the fragment must be attached.
        fragmentTransaction.commit();

    }
}
