/*
 * Runs the rest between exercises six and seven, filling its screen from the static exercise
 * fields of M7_5Activity. A countdown of timePause seconds refreshes a seconds label and a
 * progress bar every 100 ms and, on finishing, puts M7 into content_main. Pausing, opening the
 * info panel or onPause sets isPaused, so the running timer cancels itself on the next tick while
 * timeRemaining holds what was left. continuar starts a fresh timer from that value. The left
 * arrow returns to M6 and the right arrow skips ahead to M7, with spoken cues only while "voz" is
 * true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Each timer tick checks isPaused and isCanceled; either one set stops the timer that is
     * running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds at the last tick that ran unpaused; it stays 0 until a tick runs
     * and seeds any timer continuar creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name names the exercise before this rest and is spoken on going back; the other
     * fields belong to the exercise after it.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 06 is the exercise just done and 07 the next one; the static fields are copied
        // once, when the view is built.
        ejercicio0Name = M7_5Activity.ejercicio06;
        ejercicioName = M7_5Activity.ejercicio07;
        ejercicioDesc = M7_5Activity.desc07;
        ejercicioGif = M7_5Activity.gif07;
        ejercicioVideo = M7_5Activity.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the seventh slot of the exercise strip in red; the height of 100 is raw pixels,
        // since LayoutParams values are in pixels.
        ImageView plank = view.findViewById(R.id.ejer7);
        plank.setImageResource(R.drawable.ic_ejercicios);
        plank.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        plank.getLayoutParams().height = 100;

        // Captured as finals so the info listener can read them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view2){
                // Viewing the details stops the GIF and pauses the timer; coming back leaves both
                // stopped until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView instruc = view.findViewById(R.id.textPausa);
        instruc.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds kept as a string; parseInt throws on anything non-numeric, and the view
        // then fails to build.
        duration = Integer.parseInt(M7_5Activity.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the opposite end.
        progressBar.setRotation(180);

        textView = (TextView)view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown in milliseconds, e.g. a timePause of 45 gives 45000; the multiply
        // happens in int before widening.
        long en10Sec = 1000 * duration;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech plays only if "voz" is true; an unset preference counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                String ttsText = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(ttsText);}
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);

        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting both flags makes the current timer cancel at its next tick, so it stops
                // updating this view.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks the previous exercise's name, then M6 takes over the
                    // container.
                    String ttsText = ejercicio0Name;
                    ttsManager.initQueue(ttsText);}
                Fragment fragment2;
                fragment2 = new M6();
                loadFragment(fragment2);
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead speaks the next exercise's name, as the first countdown does
                    // on finishing.
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);}
                Fragment fragment2;
                fragment2 = new M7();
                loadFragment(fragment2);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                String ttsText = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(ttsText);}
                gifImageView.startAnimation();
                // Cleared first, because a set flag would make the new timer cancel on its first
                // tick.
                isPaused = false;
                isCanceled = false;

                // Starts from the last saved tick; pressed before any tick ran, this is 0 and the
                // new timer starts at zero.
                long timeRemain = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemain, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressTick = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressTick);

                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {

                        Fragment fragment1;
                        fragment1 = new M7();

                        loadFragment(fragment1);

                    }
                };

                countDownTimer.start();
            }
        });

        // The initial countdown starts right away and ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(en10Sec, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining percentage: millis / (duration * 10); with duration 45 and 9000 ms
                    // left, 9000 / 450 = 20.
                    int progressTick = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressTick);

                    // Written only while unpaused, so after a pause it holds the time of the last
                    // tick shown.
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {

                // The whistle follows "pito" and the spoken name follows "voz"; both are on by
                // default.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);}

                // A final tick may leave a small remainder on the bar, so it is set to zero here.
                progressBar.setProgress(0);

                Fragment fragment1;
                    fragment1 = new M7();

                loadFragment(fragment1);

            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the animation; isPaused keeps the value onPause gave it, so the countdown
        // resumes only through continuar.
        super.onStart();
        // start animating Gif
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
        // Backgrounding the fragment pauses the countdown through the pause button's flag.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of whatever fills content_main; getActivity() is
     * dereferenced, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
