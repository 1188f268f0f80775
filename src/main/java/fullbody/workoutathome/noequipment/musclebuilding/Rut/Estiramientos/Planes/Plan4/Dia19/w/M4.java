/*
 * Runs one timed step of the Dia19 sequence. It shows the fourth exercise from Dia19's static
 * fields and counts down Dia19.timeSerie seconds. Pause, continue and the lifecycle callbacks work
 * through the shared isPaused, isCanceled and timeRemaining fields: flagged timers cancel
 * themselves on their next tick, and continue builds a new timer from the saved time. When the
 * time runs out, or the right button is pressed, P5 replaces this screen with a cue naming the
 * fifth exercise; the left button goes to P4. Speech and the whistle depend on the voz and pito
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P5;

public class M4 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds. It is also the base of the duration * 10 divisor that turns
     * remaining time into a percentage for the bar.
     */
    private int duration;
    private TextView textView;

    /**
     * Read from Dia19's 04 fields for this screen. ejercicioNext, from ejercicio05, is only used
     * in spoken cues.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this fragment starts and by the handlers that stop them. Each tick
     * checks both flags before it touches any views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds at the last unpaused tick. This is the starting point for any
     * resumed countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Suffix 04 selects this step's content and 05 the name announced next. These must stay in
        // step with the P5 screen that follows.
        ejercicio = Dia19.ejercicio04;
        desc = Dia19.desc04;
        gif = Dia19.gif04;
        video = Dia19.video04;
        ejercicioNext = Dia19.ejercicio05;

        TextView titleView = (TextView) view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies for the info listener, which passes them to DetailActCls as the titulo,
        // desc, gif and video extras.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Marks ejer4 with the ic_tool_8 drawable. Its layout height is set to 100 pixels by
        // changing its params in place.
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses this one. The countdown stops on its next tick, and
                // continue resumes it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie parses as an int.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView imageViewX = (ImageView) view.findViewById(R.id.continuar);
        imageViewX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isPaused and isCanceled first keeps the new timer's first tick from
                // cancelling it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume from the time left when the countdown was paused
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // The percentage is relative to the full duration, not the resumed
                            // span. With duration 45 and 9000 ms left, 9000 / 450 gives 20.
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

                // ttsManager is non-null here because it is created later in onCreateView, before
                // any click can be handled.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String dialogMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dialogMessage);
                }
            }
        });

        ImageView imageViewPausa = (ImageView) view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flags the pause. The running timer notices it on its next tick, and
                // timeRemaining keeps the last unpaused value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true) == true) {
                    String dialogMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dialogMessage);
                }

                isPaused = true;
            }
        });

        ImageView tab_left = (ImageView) view.findViewById(R.id.left);
        tab_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the old countdown cancels itself at its next tick while P4
                // takes over content_main.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    // Announces ejercicio, this screen's own exercise, while the screen loaded is
                    // P4.
                    String dialogMessage = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(dialogMessage);
                }

                loadFragment(new P4());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    // The same announcement and destination as onCountdownFinish, without the
                    // whistle.
                    String dialogMessage = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(dialogMessage);
                }

                loadFragment(new P5());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the direction in which the falling progress value shrinks
        // the bar.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Set up after the click listeners, which only run once this method has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 45 this is 45000 ms, split into 100 ms ticks.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 44100 ms left displays 44.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Remaining time as a percentage of the full duration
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onPause left isPaused set, so only the animation comes back here. The countdown needs
        // the continue button.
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
        // Leaving the screen pauses the countdown just as the pause button does.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The pito and voz preferences default to true when unset. Navigation to P5 happens even
        // when both are off.
        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true) == true) {
            String dialogMessage = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(dialogMessage);
        }
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main. The transaction is committed asynchronously, so
        // this method returns before P5 is shown.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
