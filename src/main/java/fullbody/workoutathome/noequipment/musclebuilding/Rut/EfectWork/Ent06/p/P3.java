/*
 * Counts down a pause for the exercise held in Ent06Act's ...03 fields. It shows that exercise's
 * name and GIF, counts Ent06Act.timePause seconds down on a text view and a progress bar, and then
 * swaps in M3. When that first countdown ends it can also whistle and speak the name, depending on
 * preferences. Button listeners, lifecycle callbacks and timer ticks share isPaused, isCanceled
 * and timeRemaining: a tick that sees either flag set cancels its own timer, and the continue
 * button starts a fresh timer from the last recorded timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M3;

public class P3 extends Fragment {

    /**
     * Built and initialised in onCreateView; every spoken cue goes through its initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Copied from static Ent06Act fields each time the view is created, so they hold whatever
     * Ent06Act had at that moment; ejercicio0Name takes the ...02 name, which is spoken when the
     * left button is pressed.
     */
    String ejercicioName, ejercicioDesc;
    String ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; it also serves as the divisor in the progress formula.
     */
    private int duration;
    /**
     * Written by the buttons and onPause and read on every tick; either one being true makes the
     * next tick cancel its timer.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick; it stays 0 until the first tick and is the
     * length the continue button gives its new timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent06Act.ejercicio02;
        ejercicioName = Ent06Act.ejercicio03;
        ejercicioDesc = Ent06Act.desc03;
        ejercicioGif = Ent06Act.gif03;
        ejercicioVideo = Ent06Act.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only sets the GIF source here; animation is started and stopped by onStart,
        // onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Marks indicator ejer3 with the red tint and a height of 100 raw pixels, since
        // layout-param heights are in pixels.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Effectively final copies, so the anonymous click listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Freezes the countdown: the next tick cancels the running timer, so after
                // returning from DetailActCls the user must press continue to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textTitulo = view.findViewById(R.id.textPausa);
        textTitulo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        String timePause = Ent06Act.timePause;
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException; it
        // must also be positive, because duration * 10 divides every tick.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half turn flips the bar so it drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // The product is formed in int and then widened; for example, "30" becomes 30000 ms.
        long timeInMillis = duration * 1000;

        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonz);
                }

            }
        });

        ImageView imgLeft = view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes any running timer cancel itself on its next tick rather
                // than keep writing to this fragment's views.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks ejercicio0Name (Ent06Act.ejercicio02) just before M2 replaces this
                    // fragment.
                    String sonz = ejercicio0Name;
                    ttsManager.initQueue(sonz);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this screen's own exercise name before M3 replaces the fragment
                    // early.
                    String sonz = ejercicioName;
                    ttsManager.initQueue(sonz);
                }

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView imgF = view.findViewById(R.id.continuar);
        imgF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sonz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonz);
                }

                // Clearing both flags lets the new timer's ticks update the display; a timer that
                // already cancelled stays cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded value; for example, a pause at 12400 ms left
                // starts a 12400 ms timer whose first tick shows 12.
                long timerInMillis = timeRemaining;

                new CountDownTimer(timerInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percentage: with duration 30 and 15000 ms left,
                            // 15000 / 300 = 50, and a full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer's finish swaps in M3 without the whistle or spoken
                        // name that the first timer's finish plays.
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first timer runs the full pause and ticks every 100 ms, with the same display logic
        // as the resumed timer.
        CountDownTimer mCountDown = new CountDownTimer(timeInMillis, 100) {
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

                    // The "pito" preference (default true) gates the whistle, and "voz" (default
                    // true) gates speaking the exercise name.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        String sonz = ejercicioName;
                        ttsManager.initQueue(sonz);
                    }


                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        };
        // Started here rather than in onStart, so it runs once per view creation.
        mCountDown.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays as the flags left it.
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
        // The running timer cancels on its next tick, and counting resumes only through the
        // continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity; getActivity() must be
     * non-null, so call it only while attached, and commit schedules the swap rather than running
     * it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
