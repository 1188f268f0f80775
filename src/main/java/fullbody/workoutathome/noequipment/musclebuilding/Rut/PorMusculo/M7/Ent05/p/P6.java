/*
 * Shows the rest countdown before exercise six of this routine, taking its name, description, GIF
 * and video from static fields of M7_5Activity. A countdown of timePause seconds updates a seconds
 * label and a progress bar every 100 ms, then replaces the host's content_main with M6. The pause
 * button, the info panel and onPause set isPaused, which makes the running timer cancel itself on
 * its next tick, while timeRemaining keeps the last time left. continuar builds a new timer from
 * that value. The arrows jump back to M5 or ahead to M6, and spoken cues go through TTSManager
 * only while the "voz" preference is true, its default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Every timer tick reads isPaused and isCanceled, and setting either one makes the running
     * timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it starts at 0 and is where any timer built by
     * continuar starts counting from.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the exercise that follows this rest.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 05 is the exercise before this rest and 06 the one after it; these static fields
        // are read once, when the view is created.
        ejercicio0Name = M7_5Activity.ejercicio05;
        ejercicioName = M7_5Activity.ejercicio06;
        ejercicioDesc = M7_5Activity.desc06;
        ejercicioGif = M7_5Activity.gif06;
        ejercicioVideo = M7_5Activity.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the sixth entry of the exercise strip with a red tint; the height of 100 is
        // raw pixels, because LayoutParams values are pixels.
        ImageView plank = view.findViewById(R.id.ejer6);
        plank.setImageResource(R.drawable.ic_ejercicios);
        plank.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        plank.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below read the values taken now.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view2){
                // Opening the detail screen pauses the countdown; returning does not resume it,
                // the user has to press continuar.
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

        // timePause is a string of whole seconds; a non-numeric value makes parseInt throw, so the
        // view is not created.
        duration = Integer.parseInt(M7_5Activity.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so it shrinks from the other end as the percent left
        // falls.
        progressBar.setRotation(180);

        textView = (TextView)view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first countdown; a timePause of 30 gives 30000. The product is
        // computed in int and then widened to long.
        long en10Sec = 1000 * duration;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The spoken prompt depends on the "voz" preference, which counts as on when it
                // was never set.
                if (sharedPref.getBoolean("voz", true)) {
                String ttsText = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(ttsText);}
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);

        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels at its next tick and stops
                // writing to this view.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise by name before M5 replaces this
                    // fragment.
                    String ttsText = ejercicio0Name;
                    ttsManager.initQueue(ttsText);}
                Fragment fragment2;
                fragment2 = new M5();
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
                    // Skipping the rest announces the coming exercise, the same cue the first
                    // countdown gives when it ends.
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);}
                Fragment fragment2;
                fragment2 = new M6();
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
                // Flags are cleared before the new timer starts, since its first tick would
                // otherwise cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes from the value saved by the last tick; if no tick has run yet it is
                // still 0, so the new timer starts at zero.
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
                        fragment1 = new M6();

                        loadFragment(fragment1);

                    }
                };

                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(en10Sec, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent left: millis / (duration * 10) equals millis * 100 / (duration *
                    // 1000); with duration 30 and 15000 ms left, 15000 / 300 = 50.
                    int progressTick = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressTick);

                    // Saved only on unpaused ticks, so after a pause it holds the time shown at
                    // the last tick.
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {

                // The whistle and the spoken name use separate preferences, "pito" and "voz", both
                // true by default.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);}

                // The last tick can leave a small value on the bar, so it is cleared before
                // leaving.
                progressBar.setProgress(0);

                Fragment fragment1;
                    fragment1 = new M6();

                loadFragment(fragment1);

            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; isPaused stays as onPause left it, so the countdown waits
        // for continuar.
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
        // Leaving the screen pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Swaps the host's content_main container for the given fragment; getActivity() is
     * dereferenced, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
