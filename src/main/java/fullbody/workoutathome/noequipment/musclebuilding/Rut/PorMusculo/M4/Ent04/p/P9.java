/*
 * Runs the rest countdown shown before the ninth exercise of this routine. It fills a shared pause
 * layout with that exercise's title, GIF, description and video, taken from static fields of
 * M4_4Activity. A timer of timePause seconds ticks every 100 ms, showing whole seconds and a
 * draining bar and saving the time left in timeRemaining. Pause, info and the arrows set isPaused
 * or isCanceled, which makes a running timer cancel itself on its next tick; continue starts a
 * fresh timer from timeRemaining. Running out of time, or the right arrow, loads M9; the left
 * arrow goes back to M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M9;

public class P9 extends Fragment {

    /**
     * Runs only between onStart and any pause, info click, onStop or onPause.
     */
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * No timer is kept as a field, so this flag, checked on every tick, is what stops a running
     * countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; the continue button resumes from this value.
     */
    private long timeRemaining = 0;

    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from M4_4Activity.timePause.
     */
    private int duration;
    private TextView textView;

    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Previous exercise's name, spoken when the left arrow steps back.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 08 is the exercise before this pause, and index 09 is the one it leads into.
        ejercicio0Name = M4_4Activity.ejercicio08;
        ejercicioName = M4_4Activity.ejercicio09;
        ejercicioDesc = M4_4Activity.desc09;
        ejercicioGif = M4_4Activity.gif09;
        ejercicioVideo = M4_4Activity.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView drawableImageView = (ImageView) view.findViewById(R.id.ejer9);
        drawableImageView.setImageResource(R.drawable.ic_ejercicios);

        int desiredColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN keeps the drawable's outline and fills it with the red.
        drawableImageView.setColorFilter(desiredColor, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = drawableImageView.getLayoutParams();
        // Pixels, not dp; the view has not been laid out yet, so the first layout pass uses this
        // height.
        layoutParams.height = 100;

        // Copies captured by the info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halts the countdown at its next tick while the detail screen is open; the
                // continue button resumes it.
                isPaused = true;

                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeString = M4_4Activity.timePause;
        // A non-numeric timePause throws NumberFormatException here, and then the view is never
        // built.
        duration = Integer.parseInt(timeString);
        progressBar = view.findViewById(R.id.progressBar);

        // Turned around so the bar empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 15 gives 15000 ms.
        long timeMilliseconds = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true; the same key gates every spoken line in this fragment.
                boolean msgSnoozer = sharedPref.getBoolean("voz", true);
                if (msgSnoozer) {
                    String stringTr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringTr);
                }
            }
        });

        ImageView imgLeft = (ImageView) view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the running timer cancels on its next tick and does not
                // outlive this screen.
                isCanceled = true;

                boolean msg = sharedPref.getBoolean("voz", true);
                if (msg) {
                    String stringTr = ejercicio0Name;
                    ttsManager.initQueue(stringTr);
                }
                // Announces the previous exercise, then returns to its fragment.
                loadFragment(new M8());
            }
        });

        ImageView imgRight = (ImageView) view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean msg = sharedPref.getBoolean("voz", true);
                if (msg) {
                    String stringTr = ejercicioName;
                    ttsManager.initQueue(stringTr);
                }
                // Cuts the pause short and opens exercise 9, announcing its name.
                loadFragment(new M9());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean msgSnoozer = sharedPref.getBoolean("voz", true);
                if (msgSnoozer) {
                    String stringTr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringTr);
                }

                // Both flags are cleared first, or the new timer would cancel itself on its first
                // tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from the time left when it was paused
                CountDownTimer countDownTimer1 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished1) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished1 / 1000));
                            // Share of the pause left. With duration 15 and 6000 ms left, this
                            // gives 6000 / 150 = 40, and the label reads 6000 / 1000 = 6 seconds.
                            int progress = (int) (millisUntilFinished1 / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished1;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // No whistle or spoken name here, unlike the first timer's onFinish; it
                        // only moves to M9.
                        loadFragment(new M9());
                    }
                };
                countDownTimer1.start();
            }
        });

        // Starts as soon as the view is built; its tick logic matches the resume timer above.
        CountDownTimer countDownTimer = new CountDownTimer(timeMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless the user disables it.
                boolean msgWhistle = sharedPref.getBoolean("pito", true);
                if (msgWhistle) {
                    SoundPool.playWhistle(getContext());
                }
                boolean msg = sharedPref.getBoolean("voz", true);
                if (msg) {
                    String stringTr = ejercicioName;
                    ttsManager.initQueue(stringTr);
                }
                // The final tick can come up to 100 ms early and leave a sliver of progress, so
                // the bar is cleared here.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause needs the continue button to run
        // again.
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
        // Stops the countdown whenever the fragment leaves the foreground, for example when
        // DetailActCls opens.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills content_main; commit only queues the change, which runs
     * later on the main thread.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
