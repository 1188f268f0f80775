/*
 * Runs the rest countdown shown before the eighth exercise of this routine. It fills a shared
 * pause layout with that exercise's title, GIF, description and video, taken from static fields of
 * M4_4Activity. A timer of timePause seconds ticks every 100 ms, updating the seconds label and
 * the progress bar and saving what is left in timeRemaining. Every listener and timer shares the
 * flags isPaused and isCanceled: when either is set, a running timer cancels on its next tick, and
 * the continue button starts a new timer from timeRemaining. When time runs out, or on the right
 * arrow, M8 replaces this fragment; the left arrow goes back to M7.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M8;

public class P8 extends Fragment {

    /**
     * Started in onStart and stopped by pause, info, onStop and onPause, so the GIF moves only
     * while the countdown is meant to run.
     */
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * The timers are local and not kept as fields, so setting this flag is the only way to stop
     * one; each timer reads it on every tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; the continue button restarts the countdown from here.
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
     * Name of the previous exercise, spoken when the left arrow steps back.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 07 is the exercise before this pause, and index 08 is the one it leads into.
        ejercicio0Name = M4_4Activity.ejercicio07;
        ejercicioName = M4_4Activity.ejercicio08;
        ejercicioDesc = M4_4Activity.desc08;
        ejercicioGif = M4_4Activity.gif08;
        ejercicioVideo = M4_4Activity.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView drawableImageView = (ImageView) view.findViewById(R.id.ejer8);
        drawableImageView.setImageResource(R.drawable.ic_ejercicios);

        int desiredColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN keeps the drawable's shape and replaces its colours with the red.
        drawableImageView.setColorFilter(desiredColor, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = drawableImageView.getLayoutParams();
        // Pixels, not dp; the view is freshly inflated, so the new height takes effect at the
        // first layout pass.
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
                // Stops the countdown on its next tick, so time doesn't run out while DetailActCls
                // is open; the user resumes with the continue button.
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
        // Throws NumberFormatException if timePause is not a whole number, and then the view is
        // never built.
        duration = Integer.parseInt(timeString);
        progressBar = view.findViewById(R.id.progressBar);

        // Flipped so the bar drains toward the other side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 10 gives 10000 ms.
        long timeMilliseconds = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the user turns it off; the
                // same key gates every spoken line here.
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
                // Setting both flags makes the running timer cancel at its next tick instead of
                // carrying on after the fragment is replaced.
                isCanceled = true;

                boolean msg = sharedPref.getBoolean("voz", true);
                if (msg) {
                    String stringTr = ejercicio0Name;
                    ttsManager.initQueue(stringTr);
                }
                // Announces the previous exercise, then moves back to its fragment.
                loadFragment(new M7());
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
                // Skips the rest of the pause and goes straight to exercise 8, announcing its
                // name.
                loadFragment(new M8());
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

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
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
                            // Share of the whole pause still left. With duration 10 and 7500 ms
                            // left, this gives 7500 / 100 = 75, and the label shows 7500 / 1000 =
                            // 7 seconds.
                            int progress = (int) (millisUntilFinished1 / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished1;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle and speaks
                        // no name; it only moves to M8.
                        loadFragment(new M8());
                    }
                };
                countDownTimer1.start();
            }
        });

        // Starts as soon as the view is built, with the same tick logic as the resume timer above.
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
                // "pito" defaults to true, so the whistle plays unless the user turns it off.
                boolean msgWhistle = sharedPref.getBoolean("pito", true);
                if (msgWhistle) {
                    SoundPool.playWhistle(getContext());
                }
                boolean msg = sharedPref.getBoolean("voz", true);
                if (msg) {
                    String stringTr = ejercicioName;
                    ttsManager.initQueue(stringTr);
                }
                // The last tick can come up to 100 ms before the end and leave some progress
                // showing, so the bar is emptied here.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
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
        // Stops the countdown when the fragment leaves the foreground, for example when
        // DetailActCls opens.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main; commit queues the change to run later on the main
     * thread.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
