/*
 * Runs the timed step for Ent02Act's slot 03 exercise. The next exercise name comes from slot 04,
 * and P4 is loaded when the countdown ends or next is pressed, while previous loads P3. Every
 * control writes isPaused and isCanceled, and the active timer reads them on each 100 ms tick and
 * cancels itself. Resuming starts a new timer from timeRemaining, the last value recorded by a
 * live tick. Spoken cues depend on "voz" and the end whistle on "pito", and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P4;

public class M3 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private boolean isPaused = false;
    /**
     * Each tick checks both flags. Any control that sets them stops the current timer from inside
     * its own onTick.
     */
    private boolean isCanceled = false;
    /**
     * Carries the countdown across pauses, because resuming builds a new timer from this value
     * instead of the full duration.
     */
    private long timeRemaining=0;
    /**
     * ejercicioNext is the following exercise's name, used in the next and finish announcements.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent02Act.ejercicio03;
        desc = Ent02Act.desc03;
        gif = Ent02Act.gif03;
        video = Ent02Act.video03;

        // Slot 04 pairs with P4, the fragment that next and finish open.
        ejercicioNext = Ent02Act.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copied into finals so the info listener keeps these values.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView icon = view.findViewById(R.id.ejer3);
        icon.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = icon.getLayoutParams();
        int Height = 100;
        // Height is in pixels and is set before first layout, so it applies without requesting a
        // new layout.
        params.height = Height;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the details screen closes until start is
                // pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be a nonzero integer string. Non-numeric text throws here, and zero breaks the
        // division in onTick.
        duration = Integer.parseInt(Ent02Act.timeSerie);

        ImageView buttonStart = view.findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer from timeRemaining, e.g. 7300 ms left resumes showing 7 and counts
                // down from there.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of total time: duration 40 gives divisor 400, so 20000 ms left
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only on live ticks, so a cancelled timer leaves the last
                            // shown value.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Takes effect at the timer's next tick, up to about 100 ms later.
                isPaused=true;
            }
        });

        ImageView buttonPrevious = view.findViewById(R.id.left);
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the timer stops even though the fragment is being replaced
                // by P3.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(text + ej);
                }
                loadFragment(new P3());
            }
        });

        ImageView buttonNext = view.findViewById(R.id.right);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    // The next exercise name is appended directly to the pausa text.
                    ttsManager.initQueue(text + ej);
                }
                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar's fill direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Set up before any click can reach the listeners, which only fire after onCreateView
        // returns.
        ttsManager.init(getContext());

        final long millisInFuture = duration * 1000;
        // The first timer covers the whole duration, e.g. 45 seconds gives 45000 ms.
        new CountDownTimer(millisInFuture, 100) { // Tick every 100 milliseconds
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer when paused or canceled
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The countdown remains paused until the start button is
        // pressed.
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
        // Backgrounding pauses the countdown and keeps timeRemaining for a later resume.
        isPaused=true;
    }
    /**
     * Called when either timer runs out. It zeroes the bar, sounds the whistle and announces the
     * next exercise per preference, then loads P4 with the timer text and animation left as they
     * were.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text1 + text2);
        }
        // Loaded last so the sound and speech are queued before the swap.
        loadFragment(new P4());
    }
    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() is null otherwise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() queues the replacement, so it happens after this method returns.
        fragmentTransaction.commit();
    }
}
