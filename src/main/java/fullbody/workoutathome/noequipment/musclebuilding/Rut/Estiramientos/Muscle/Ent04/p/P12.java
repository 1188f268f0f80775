/*
 * Runs the rest countdown shown before exercise 12 of the M04Act routine, using that exercise's
 * name, description, gif and video from M04Act's static fields. A CountDownTimer ticks every 100
 * ms. Each tick writes whole seconds to the timer label, a value to the progress bar and the
 * remaining milliseconds to timeRemaining. Pause, info, left, right and onPause set isPaused
 * and/or isCanceled, and the running timer checks both on its next tick before calling cancel().
 * Continue clears both flags and starts a new timer from timeRemaining. A finished timer or the
 * right button swaps content_main to M12, and left swaps it to M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w.M12;

public class P12 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Rest length in seconds, parsed from M04Act.timePause. It sets the first timer's length and
     * is the divisor in both progress formulas.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * These three fields are shared by the click listeners, onPause and both timers. A true value
     * in either flag makes a timer stop itself on its next tick. timeRemaining keeps the
     * milliseconds left at the last tick so continue can resume from there, and it stays 0 until
     * the first tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 11's name is kept only so the left button can speak it when stepping back.
        ejercicio0Name = M04Act.ejercicio11;
        ejercicioName = M04Act.ejercicio12;
        ejercicioDesc = M04Act.desc12;
        ejercicioGif = M04Act.gif12;
        ejercicioVideo = M04Act.video12;

        TextView nameEjer = view.findViewById(R.id.titulo);
        nameEjer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads ejercicioGif into the view, and onStart and onStop then start and stop its
        // animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView exerciseEjer = view.findViewById(R.id.ejer12);
        exerciseEjer .setImageResource(R.drawable.ic_ejercicios);
        exerciseEjer .setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This slot's icon is tinted dark red and given a fixed height of 100, which LayoutParams
        // reads as pixels.
        exerciseEjer .getLayoutParams().height = 100;

        // Copies handed to DetailActCls as extras by the info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening details stops the gif and sets isPaused before starting DetailActCls, so the
        // rest period does not run out while that screen is open. The countdown resumes only
        // through continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }});

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(M04Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn flipped while its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed as an int before widening to long, e.g. 30 seconds gives
        // 30000 ms.
        long timerDuration = duration * 1000;

        ImageView bPause = view.findViewById(R.id.pausa);
        // Pause sets only isPaused, so the timer stops on its next tick but this screen stays.
        // Speech is gated by the "voz" preference, which defaults to true.
        bPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String wort = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(wort);
                }
            }});

        ImageView bIzq = view.findViewById(R.id.left);
        // Left sets both flags so this screen's timer stops, speaks exercise 11's name and
        // replaces the screen with M11.
        bIzq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String wort = ejercicio0Name;
                    ttsManager.initQueue(wort);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }});

        ImageView bDer = view.findViewById(R.id.right);
        // Right skips the rest. It stops the timer the same way, speaks exercise 12's name and
        // replaces the screen with M12.
        bDer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String wort = ejercicioName;
                    ttsManager.initQueue(wort);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }});

        ImageView bCont = view.findViewById(R.id.continuar);
        bCont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String wort = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wort);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer runs for the milliseconds saved at the last tick, and the stopped
                // timer is not reused.
                long timerDuration = timeRemaining;
                new CountDownTimer(timerDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Dividing by duration * 10 maps the remaining time onto 100 down to
                            // 0. With duration 30, 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer's finish, this one moves to M12 without the whistle
                    // or the spoken name.
                    public void onFinish() {
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();

            }});

        // The first countdown starts as soon as the view is created and runs for the full rest
        // period.
        new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 4900 ms left shows "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int)(millisUntilFinished / (duration * 10));// calculate progress as a percentage
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {

                // The whistle depends on the "pito" preference, which defaults to true. The
                // exercise name is then spoken if "voz" allows.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String wort = ejercicioName;
                    ttsManager.initQueue(wort);
                }
                // The bar is cleared here because the tick callbacks set it only while time
                // remains.
                progressBar.setProgress(0);

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif animation restarts when the fragment becomes visible, but the countdown does
        // not. A timer stopped by onPause needs continue.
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
        // Setting isPaused here makes the running timer cancel on its next tick once the fragment
        // leaves the foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity with the given fragment and
     * commits. There is no addToBackStack call, so the swap is not recorded on the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_main, fragment);
        t.commit();
    }
}
