/*
 * Counts down a pause before the exercise held in Dia05's ejercicio05, desc05, gif05 and video05
 * fields, showing its title and gif. Listeners and timers share the isPaused, isCanceled and
 * timeRemaining fields. A tick that sees either flag set cancels its timer, and continue restarts
 * counting from the last saved remaining time. The end of the countdown, or the next button,
 * replaces this fragment with M5, and back replaces it with M4. Voice prompts and the whistle
 * follow the "voz" and "pito" preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M5;

public class P5 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Stop requests for whichever timer is running. They are read on each tick and are cleared
     * again only by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every active tick. It is still 0 if no tick has run and serves as the length of
     * the timer started by continue.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the ejercicio04 entry, which is announced by the back button. The
        // rest describe the exercise this pause counts down to.
        ejercicio0Name = Dia05.ejercicio04;
        ejercicioName = Dia05.ejercicio05;
        ejercicioDesc = Dia05.desc05;
        ejercicioGif = Dia05.gif05;
        ejercicioVideo = Dia05.video05;

        TextView textV = view.findViewById(R.id.titulo);
        textV.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif is fetched asynchronously by Glide. Its animation is toggled by the lifecycle
        // methods and buttons below.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Colors the ejer5 icon with color_rojo_dark and sets its layout height to 100 pixels
        // through the existing params.
        ImageView img = view.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous listener can pass them as Intent extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout exer = view.findViewById(R.id.info);
        exer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details halts the countdown, and it does not resume on return until
                // continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class );
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textx = view.findViewById(R.id.textPausa);
        textx.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds stored as a string. parseInt throws NumberFormatException if the string is not
        // an integer.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it drains from the other end as the value
        // drops.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full pause in milliseconds; for example, 20 seconds gives 20000.
        final long secondsInMilli = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so timeRemaining keeps the point that continue will resume
                // from.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the current timer cancel at its next tick rather than running on
                // after M4 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M4());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer like back does, speaks the upcoming exercise name and skips
                // straight to M5.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags must be false before the new timer starts, or its first tick would
                // cancel it.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long interval = 100;

                // Resumes with the time saved by the last tick. For instance, 3200 ms left when
                // paused gives a 3200 ms timer.
                new CountDownTimer(timeRemaining, interval) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Self-cancel is the only stop path for these timers. The text and bar
                        // keep their last values.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining milliseconds to 0 to 100 of the pause. With
                            // duration 20 and 5000 ms left, this gives 5000 / 200 = 25.
                            int timeSpanSec = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(timeSpanSec);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer ends with no whistle or spoken name and goes straight to
                        // M5.
                        loadFragment(new M5());
                    }

                }.start();
            }
        });

        long interval = 100;

        // The initial countdown runs the whole secondsInMilli from the moment the view is created.
        new CountDownTimer(secondsInMilli, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int timeSpanSec = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(timeSpanSec);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Each sound plays unless false has been saved under "pito" or "voz".
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears any leftover progress from the final tick before handing over to M5.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts, and isPaused is untouched, so a canceled countdown waits for
        // continue.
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
        // Makes the running timer cancel on its next tick, so it does not keep counting while the
        // fragment is paused.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this needs an attached fragment.
        // It replaces the content of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
