/*
 * Runs the rest countdown shown before one exercise of a workout day. It takes the next exercise's
 * name, description, GIF and video from static fields of Dia04ActTime and displays them, then
 * counts down the pause length given by Dia04ActTime.timePause. The click listeners and the timers
 * share three fields: isPaused, isCanceled and timeRemaining. A listener sets a flag, and a
 * running timer cancels itself at its next tick when it sees one, leaving timeRemaining at the
 * last ticked value so the continue button can resume from there. When a countdown ends or an
 * arrow is tapped, loadFragment puts a new M5 or M6 into R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {

    /**
     * ejercicio0Name holds the exercise before this pause and is spoken by the left arrow; the
     * other four describe the exercise that comes next.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by the pause, info and arrow listeners and by onPause; every tick checks it and cancels
     * its own timer when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; the continue button starts a new
     * timer from this value. It stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copied once per view creation, so later changes to the Dia04ActTime fields do not reach
        // a screen that is already shown.
        ejercicio0Name = Dia04ActTime.ejercicio05;
        ejercicioName = Dia04ActTime.ejercicio06;
        ejercicioDesc = Dia04ActTime.desc06;
        ejercicioGif = Dia04ActTime.gif06;
        ejercicioVideo = Dia04ActTime.video06;
        TextView ejercicioText = view.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ej6 = view.findViewById(R.id.ejer6);
        ej6.setImageResource(R.drawable.ic_ejercicios);
        ej6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Marks this exercise's slot in the row of exercise icons with a red-tinted icon; the
        // height is in pixels and is set before the first layout pass.
        ej6.getLayoutParams().height = 100;
        // Local copies so the anonymous info listener can capture them.
        String title=ejercicioName;
        String desc=ejercicioDesc;
        String gif=ejercicioGif;
        String w=ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown at its next tick while the detail screen is open; only the
                // continue button starts it again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", w);
                startActivity(intent);
            }
        });
        TextView ProximoText = view.findViewById(R.id.textPausa);
        ProximoText.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; Integer.parseInt throws NumberFormatException if
        // timePause is not plain integer text.
        duration = Integer.parseInt(Dia04ActTime.timePause); // seconds
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties toward the opposite side as progress falls to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a 30 second pause gives 30000 ms.
        long millisInFuture = duration * 1000;
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself at its next tick instead
                // of finishing and loading a fragment over the one chosen here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Shadows the outer millisInFuture: a resumed count covers only the time left at
                // the last tick, not the whole pause.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // duration * 10 is the number of milliseconds in one percent of the
                            // pause, so the value runs from 100 down to 0; with a 30 second pause
                            // and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Unlike the first countdown, finishing after a resume moves on without
                        // the whistle or the spoken exercise name.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 4900 ms left displays "4".
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar whatever value the last tick left in it.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a halted countdown stays stopped until continue is tapped.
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
        // Leaving the screen halts the countdown at its next tick instead of letting it run on in
        // the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps out whatever fragment fills R.id.content_main in the hosting activity; commit
        // schedules the change rather than applying it immediately.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
