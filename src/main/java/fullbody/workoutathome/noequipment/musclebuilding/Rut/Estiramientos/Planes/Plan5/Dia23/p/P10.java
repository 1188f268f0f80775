/*
 * Shows a rest countdown before the tenth exercise of this day. The screen shows that exercise's
 * title and animated gif and marks its step icon in red, while a timer counts down Dia23.timePause
 * seconds and then replaces this fragment with M10. The pausa button stops the countdown,
 * continuar restarts it from the last ticked time, left goes back to M9 and right skips ahead to
 * M10. The timers and click handlers share isPaused, isCanceled and timeRemaining. No handler
 * stops a timer directly: each timer checks the flags on every tick and cancels itself when either
 * is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.fragments.M9;

public class P10 extends Fragment  {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back; the
     * other four describe the upcoming exercise and are copied from Dia23 static fields in
     * onCreateView.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Set by pause, info, both navigation buttons and onPause. Timers read it on every tick, so a
     * running countdown stops within about 100 ms of it turning true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through left or right; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick. Continuar starts a new timer from this value, so it
     * is the resume point after a pause; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio09;
        ejercicioName = Dia23.ejercicio10;
        ejercicioDesc = Dia23.desc10;
        ejercicioGif = Dia23.gif10;
        ejercicioVideo = Dia23.video10;
        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif)
                .into(gifImageView);

        // The ejer10 icon in the shared layout marks this step's place; it is tinted red and given
        // a height of 100 pixels before the view is first laid out.
        ImageView icon10 = (ImageView) v.findViewById(R.id.ejer10);
        icon10.setImageResource(R.drawable.ic_ejercicios);
        icon10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon10.getLayoutParams().height = 100;

        // Copied into locals so the anonymous listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v1 = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown. It does not resume on return, because
                // onStart restarts only the gif.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number. The value is
        // in seconds, so "30" gives 30000 ms below.
        duration = Integer.parseInt(Dia23.timePause);
        this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as progress falls.
        this.progressBar.setRotation(180);
        this.textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milliseconds = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only sets the flag. The running timer sees it on its next tick and cancels
                // itself, which leaves timeRemaining at the last ticked value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well, so a timer still running cancels on its next tick
                // instead of reaching onFinish and loading a second fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, since the user is returning to M9.
                    String voz0 = ejercicio0Name;
                    ttsManager.initQueue(voz0);
                }

                Fragment nextFragment = new M9();
                loadFragment(nextFragment);

            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz0 = ejercicioName;
                    ttsManager.initQueue(voz0);
                }

                Fragment nextFragment = new M10();
                loadFragment(nextFragment);

            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer resumes from timeRemaining with the same tick logic. Unlike the
                // first timer, its onFinish plays no whistle and speaks nothing before it moves to
                // M10.
                CountDownTimer mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Time left as a share of the full pause: with duration 30, 30000 ms
                            // gives 30000 / 300 = 100, 15000 gives 50 and 0 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment nextFragment = new M10();
                        loadFragment(nextFragment);
                    }
                };
                mCountDownTimer.start();
            }
        });

        // This timer starts as soon as the view is built, so the countdown runs without any tap.
        CountDownTimer mCountDownTimer = new CountDownTimer(milliseconds, 100) {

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

            public void onFinish() {
                // The whistle and the spoken exercise name follow the "pito" and "voz" settings;
                // each is on unless stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz0 = ejercicioName;
                    ttsManager.initQueue(voz0);
                }

                // Empties the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                Fragment nextFragment = new M10();
                loadFragment(nextFragment);
            }
        };
        mCountDownTimer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation. A countdown halted by onPause stays stopped until
        // continuar is pressed.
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
        // Leaving the screen halts the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main of the host activity with the given fragment.
     * getActivity is used, so this fragment must still be attached, and commit() schedules the
     * change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
