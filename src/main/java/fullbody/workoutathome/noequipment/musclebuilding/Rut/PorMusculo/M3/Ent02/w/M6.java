/*
 * Runs one timed exercise step: it shows the exercise held in M3_2Activity's 06 fields, counts
 * down a set whose length comes from M3_2Activity.timeSerie, then replaces itself with P7. All of
 * its CountDownTimer objects share isPaused, isCanceled and timeRemaining. A pause only raises a
 * flag that the running timer checks and obeys by cancelling itself at its next tick. A resume
 * starts a new timer from timeRemaining. Going back, going forward and running out of time each
 * leave through loadFragment, with optional speech through TTSManager under the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p.P7;

public class M6 extends Fragment {

    String ejercicio;
    String gif;
    private GifImageView gifImageView;
    String desc;
    String video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set; multiplied by 1000 it sizes the first timer, and multiplied by 10 it
     * divides remaining milliseconds into a 0 to 100 progress value.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Checked on every tick; setting either one makes the running timer call cancel() at its next
     * tick rather than update the screen. Only the left and right buttons raise isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the most recent unpaused tick, used by continuar as the resumed
     * timer's length; it stays 0 until one such tick has run.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M3_2Activity.ejercicio06;
        desc = M3_2Activity.desc06;
        gif = M3_2Activity.gif06;
        video = M3_2Activity.video06;
        ejercicioNext = M3_2Activity.ejercicio07;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView1 = view.findViewById(R.id.ejer6);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView1.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Showing details stops the animation and raises isPaused, so the countdown halts until
        // continuar is pressed; the extras are keyed titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as a decimal integer; otherwise Integer.parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(M3_2Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        // Clears both flags and starts a new timer for timeRemaining milliseconds with the same
        // tick body, continuing from the last unpaused tick; sn_weiter is spoken only when "voz"
        // is on, which is its default.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 20: 20000 ms left gives 100, 10000 gives 50,
                            // and 199 gives 0, since the long division truncates.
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
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String utext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utext);
                }
            }
        });

        ImageView ph = view.findViewById(R.id.pausa);

        ph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        // Going back raises both flags so the running timer cancels itself, speaks the pausa
        // string followed by this exercise's name when "voz" is on, and loads P6.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    ttsManager.initQueue(text+text2);

                }
                loadFragment(new P6());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        // Works like going back, but it announces ejercicioNext and loads P7, the same target as
        // onCountdownFinish but with no whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text+text2);
                }
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar from the opposite end, so it shrinks toward that
        // end as progress drops from 100 to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Must exist before the first timer starts, since onCountdownFinish speaks through it;
        // click handlers read the field only at click time.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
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
        };

        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown paused by onPause stays stopped until continuar
        // is pressed.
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
        isPaused = true;
    }

    /**
     * Sets the bar to 0, whistles when "pito" is on, speaks the pausa string plus ejercicioNext
     * when "voz" is on, and loads P7; unset preferences count as on.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text+text2);
        }
        loadFragment(new P7());
    }

    /**
     * Puts the given fragment in place of whatever fills the host activity's content_main
     * container; getActivity() must be non-null, so this needs the fragment attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
