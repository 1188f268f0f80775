/*
 * Runs one timed exercise step. It shows the name and animated image read from Ent02Act's slot 15
 * and counts down Ent02Act.timeSerie seconds, then whistles, speaks and swaps in MFinal. Pause,
 * info and previous set isPaused (previous also sets isCanceled). The running timer checks these
 * flags on each tick and cancels itself, leaving timeRemaining for the start button to resume from
 * with a new timer. Previous loads P15 and the next arrow is hidden. Spoken cues follow the "voz"
 * preference and the whistle follows "pito", both on by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.exercise.MFinal;

public class M15 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Read by every timer tick. Once either flag is true, the running timer cancels itself on its
     * next tick instead of being cancelled from outside.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick. The start button builds a new timer from this
     * value, so it is the only record of progress across a pause.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view, so later changes to Ent02Act's fields are not seen until the view is
        // recreated.
        ejercicio = Ent02Act.ejercicio15;
        desc = Ent02Act.desc15;
        gif = Ent02Act.gif15;
        video = Ent02Act.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);
        // Final copies that let the info listener capture the values as they are at view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView icon = view.findViewById(R.id.ejer15);
        icon.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = icon.getLayoutParams();
        int Height = 100;
        // Height is set in pixels on the params object before the view is laid out, so it applies
        // at first layout without a requestLayout call.
        params.height = Height;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown through the flag. Returning does not resume
                // it; the user must press start.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Preferences are read at each click and at finish, so toggling "voz" or "pito" takes
        // effect without recreating the view.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise. A non-numeric value throws NumberFormatException here, and zero
        // would make each tick divide by zero in duration * 10.
        duration = Integer.parseInt(Ent02Act.timeSerie);

        ImageView buttonStart = view.findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer from timeRemaining rather than restarting the old one, which
                // stopped itself when the flags were set.
                new CountDownTimer(timeRemaining, 100) { // Tick every 100 milliseconds
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress as a share of the full time. With duration 30 the divisor
                            // is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored only on live ticks, so after a pause it holds the last value
                            // shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so the resume cue is spoken unless the user turned it
                // off.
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

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer notices this flag at its next tick, within about 100 ms.
                isPaused = true;
            }
        });

        ImageView buttonPrevious = view.findViewById(R.id.left);
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well so the timer stops while this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(text + ej);
                }
                loadFragment(new P15());
            }
        });

        ImageView buttonNext = view.findViewById(R.id.right);
        // This step offers no forward move. GONE removes the arrow and the space it took.
        buttonNext.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar so it fills from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners that use it. This works because clicks only arrive after
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        final long millisInFuture = duration * 1000; // Convert duration to milliseconds
        // Initial run over the full time, e.g. duration 30 gives 30000 ms in 100 ms ticks.
        // textView and progressBar are looked up above because onTick uses them.
        new CountDownTimer(millisInFuture, 100) { // Tick every 100 milliseconds
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick means a pause takes effect without keeping a
                    // reference to this timer.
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
        // The animation restarts when the fragment is visible again, but the countdown does not,
        // because onPause left isPaused set.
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
        // Leaving the screen pauses the countdown through the flag, and only the start button
        // clears it.
        isPaused = true;
    }

    /**
     * Reached from onFinish of either timer. It zeroes the bar, shows the end text, stops the
     * animation, plays the whistle and speech per preference, then moves to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        // Navigation comes last, after the sound and speech have been queued.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this needs the fragment to still be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replace rather than running it at once.
        fragmentTransaction.commit();
    }
}
