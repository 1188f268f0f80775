/*
 * Runs the timed step for Ent03Act's 08 fields: it shows the title and gif and counts down
 * Ent03Act.timeSerie seconds. Each running tick refreshes the label, the progress bar and
 * timeRemaining, and a tick that sees isPaused or isCanceled cancels its timer. The pause and info
 * buttons and onPause set isPaused, and continue starts a new timer from timeRemaining. A finished
 * countdown goes through onCountdownFinish, which can whistle and speak the next name, then loads
 * P9. The left button reloads P8 and the right button loads P9 without waiting.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p.P9;

public class M8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise from Ent03Act.timeSerie; the progress divisor is this value times 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked by each running timer on each tick, so a timer stops only on the tick after this is
     * set.
     */
    private boolean isPaused = false;
    /**
     * Only left and right set this, just before navigating; continue resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick. It is 0 until the first tick, and continue uses
     * it as its starting time.
     */
    private long timeRemaining = 0;
    /**
     * ejercicioNext comes from the 09 set; it is announced on finish and on the right button.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so changes to Ent03Act's statics after this point are not
        // shown.
        ejercicio = Ent03Act.ejercicio08;
        desc = Ent03Act.desc08;
        gif = Ent03Act.gif08;
        video = Ent03Act.video08;
        ejercicioNext = Ent03Act.ejercicio09;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals for the info listener to capture.
        String titulo = ejercicio;
        String description = desc;
        String imageUrl = gif;
        String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Pixel height written to the layout params before the first layout pass, so it applies
        // without a relayout call.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown while DetailActCls is in front. Coming back restarts only
                // the gif in onStart; the timer waits for continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", imageUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Ent03Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is created on each continue. The copy captures timeRemaining at
                // click time, since running ticks keep overwriting the field.
                long timeRemainingCopy = timeRemaining;
                new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the initial timer, so the bar resumes at the level
                            // where it stopped.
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
                // Speech stays on unless the "voz" preference is set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the current timer cancel itself at its next tick instead of
                // running on behind the replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // Speaks the pausa string joined directly to the current exercise name.
                    ttsManager.initQueue(text + eje);
                }
                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    ttsManager.initQueue(text + eje);
                }
                loadFragment(new P9());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the timer starts. The click listeners above only run later, after this
        // field exists.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timeSerie "45", this starts at 45 * 1000 = 45000 ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share of the series scaled by 100: with timeSerie "45" and 9000 ms
                    // left, 9000 / 450 = 20.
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

    // Fragment lifecycle methods

    @Override
    public void onStart() {
        super.onStart();
        // Resume gifImageView animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause gifImageView animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause gifImageView animation
        gifImageView.stopAnimation();
        // Going off screen stops the countdown at its next tick, and only continue restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset progress bar, announce the next exercise and move on
        progressBar.setProgress(0);
        // The whistle plays unless the "pito" preference is false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(text + eje);
        }
        // Same target as the right button, reached after the whistle and the speech.
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() must be non-null.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // There is no back-stack entry, so this fragment is simply replaced, and commit()
        // schedules the change rather than running it at once.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
