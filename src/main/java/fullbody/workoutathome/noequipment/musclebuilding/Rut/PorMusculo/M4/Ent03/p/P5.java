/*
 * Runs the rest period before the exercise stored as ejercicio05. It shows that exercise's name,
 * GIF and highlighted step marker, counts down the pause length from M4_3Activity, and opens the
 * M5 fragment when the time is up. Button handlers and timers share the isPaused, isCanceled and
 * timeRemaining fields. Handlers set the flags, each 100 ms tick checks them and stops its own
 * timer, and the play button starts a new timer from the saved remainder. The "voz" and "pito"
 * preferences, on by default, gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M5;

public class P5 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Written by pause, info, the arrows and onPause. Any tick that finds either one true stops
     * its timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds from the latest live tick, used as the length of the resumed
     * timer. It is 0 before any tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise (04) is kept only for the back arrow's announcement. The rest
        // describe exercise 05.
        ejercicio0Name = M4_3Activity.ejercicio04;
        ejercicioName = M4_3Activity.ejercicio05;
        ejercicioDesc = M4_3Activity.desc05;
        ejercicioGif = M4_3Activity.gif05;
        ejercicioVideo = M4_3Activity.video05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the fifth indicator position. SRC_IN paints the icon's shape in dark red.
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams4 = ejer5.getLayoutParams();
        // Raw pixel height, not dp.
        layoutParams4.height = 100;

        // Values passed to the detail screen as the extras titulo, desc, gif and video.
        String titu = ejercicioName; String des = ejercicioDesc;String g = ejercicioGif;String v = ejercicioVideo;
        LinearLayout shap = view.findViewById(R.id.info);
        shap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Viewing details stops the animation and the countdown. Only the play button
                // resumes them.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });
        TextView prepare = view.findViewById(R.id.textPausa);
        prepare.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds as an integer string. A non-numeric value makes parseInt throw before the view
        // is returned.
        duration = Integer.parseInt(M4_3Activity.timePause);
        ImageView pause = view.findViewById(R.id.pausa);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties from the other end as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer, e.g. 45 seconds gives 45000.
        long countDownTime = duration * 1000;

        //////PAUSAR
        pause.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gifImageView.stopAnimation();
            // The timer is not stopped here. It cancels itself on its next tick, within 100 ms,
            // and timeRemaining keeps the last displayed time.
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String sn4 = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sn4);
            }
        }});

        ////////ANTERIOR
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the running timer from reaching onFinish and loading M5
                // after the switch back to M4.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String previousName = ejercicio0Name;
                    ttsManager.initQueue(previousName);
                }
                loadFragment(new M4());
            }
        });
        //////////SIGUIENTE EJERCICIO
        ImageView  right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Ends the rest early: the countdown is stopped the same way and M5 opens
                // immediately.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextName=ejercicioName;
                    ttsManager.initQueue(nextName);
                }
                loadFragment(new M5());
            }
        });
        /////////////////////CONTINUAR CON HORA ACORDADA
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn4 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn4);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared, or the new timer would cancel itself on its first
                // tick.
                isCanceled=false;
                // Resumes from the saved remainder, e.g. 8300 ms if that was the last value
                // recorded.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage remaining: for a pause of 20, 10000 ms left gives 10000 /
                            // 200 = 50, and the full 20000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed path skips the whistle and the spoken name that the first
                        // timer's finish gives.
                        loadFragment(new M5());
                    }

                }.start();

            }
        });

        /////////////////COUNTDOWN
        // Start the countdown timer
        new CountDownTimer(countDownTime, 100) {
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
                // Natural end of the rest: whistle, spoken name, cleared bar, then the move to M5.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nextName=ejercicioName;
                    ttsManager.initQueue(nextName);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();








        return view;
    }
    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts. The countdown stays halted after onPause until the play button is
        // used.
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
        // Leaving the foreground, for example to the detail screen, halts the countdown.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main of the host activity without adding the change to
     * the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
