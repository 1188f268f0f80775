/*
 * Runs the rest countdown shown before exercise 10. It reads that exercise's name, description,
 * GIF and video from static fields of M3_4Activity and the pause length in seconds from
 * M3_4Activity.timePause. A CountDownTimer ticking every 100 ms updates the seconds label and a
 * rotated progress bar. When it finishes, it optionally whistles and speaks the name, then
 * replaces this fragment with M10. Pause, info, skip and onPause stop a running timer through the
 * shared isPaused and isCanceled flags. Continue starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.timer.M9;

public class P10 extends Fragment {

    /**
     * Name of the preceding exercise, spoken when the user steps back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Created in onCreateView, and every spoken cue goes through its initQueue.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds. It is also the divisor that turns remaining milliseconds into a
     * progress percentage.
     */
    private int duration;
    /**
     * Set by pause, info, the skip buttons and onPause. Every tick checks this flag and isCanceled
     * and cancels its own timer when either is true. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when navigating to another fragment. Ticks treat both flags the
     * same.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick, and continue resumes from this value. It stays 0
     * until a tick has run.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M3_4Activity.ejercicio09;
        ejercicioName = M3_4Activity.ejercicio10;
        ejercicioDesc = M3_4Activity.desc10;
        ejercicioGif = M3_4Activity.gif10;
        ejercicioVideo = M3_4Activity.video10;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //  gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the ejercicioGif string. The animation itself is started in
        // onStart.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView logo = view.findViewById(R.id.ejer10);
        logo.setImageResource(R.drawable.ic_ejercicios);
        logo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp.
        logo.getLayoutParams().height = 100;

        // Final copies captured by the info listener. DetailActCls receives them under the extras
        // titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the countdown cancel at its next tick while the detail
                // screen is open. The user must press continue to resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String defaultTime = M3_4Activity.timePause;
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(defaultTime);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 10 s pause gives a 10000 ms timer.
        final long durationTimer = duration * 1000;

        // Pausa
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so cues are spoken unless the setting was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before the replace, so the running timer's next tick
                // cancels it instead of updating a fragment that is being removed.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = ejercicio0Name;
                    ttsManager.initQueue(exercise);
                }
                loadFragment(new M9());
            }
        });

        // Ejercicio siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = ejercicioName;
                    ttsManager.initQueue(exercise);
                }
                // Skipping goes straight to M10, the same screen the countdown leads to when it
                // ends.
                loadFragment(new M10());
            }
        });

        // Continuar
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(next);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored remaining time rather than the full duration. For
                // example, pausing with 4300 ms left makes the new timer run 4300 ms.
                long mills = timeRemaining; //Initial Countdown Timer Time
                // A new timer is built on each press. Earlier timers keep no reference here and
                // stop only through the flags.
                new CountDownTimer(mills, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full pause. With duration 10
                            // and 7500 ms left, this gives 7500 / 100 = 75.
                            int i2 = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i2);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks no
                        // name.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // This first timer starts as soon as the view is created and runs the full durationTimer.
        CountDownTimer countDownTimer = new CountDownTimer(durationTimer, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i2 = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i2);
                    timeRemaining = millisUntilFinished;
                }
            }
            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                // "pito" toggles the whistle and defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = ejercicioName;
                    ttsManager.initQueue(exercise);
                }
                // The last tick can leave a nonzero value, so the bar is cleared explicitly. For
                // example, 150 ms left with a 10 s pause shows 1.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here. A countdown stopped by onPause stays stopped until continue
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
        // Raising isPaused stops the countdown whenever the fragment leaves the foreground,
        // including while DetailActCls is shown.
        isPaused = true;
    }

    /**
     * getActivity() must be non-null, so call this only while the fragment is attached. commit
     * schedules the replacement in content_main rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
