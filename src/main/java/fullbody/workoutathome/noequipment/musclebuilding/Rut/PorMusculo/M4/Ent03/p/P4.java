/*
 * Runs the rest period before the exercise stored as ejercicio04. It shows that exercise's name,
 * GIF and step marker, counts down the pause length from M4_3Activity, and opens the M4 fragment
 * when the time runs out. The countdown and the button handlers share isPaused, isCanceled and
 * timeRemaining. Pause, info and navigation set the flags, and the running timer checks them on
 * each 100 ms tick and stops itself. The play button then starts a fresh timer from the remembered
 * time. Spoken cues and the whistle depend on the "voz" and "pito" preferences, both on by
 * default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M4;

public class P4 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause. Every timer tick reads both flags and stops its
     * timer when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, which the play button resumes from. It stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the previous exercise (03) so the back arrow can announce it. The
        // other four fields describe exercise 04, shown on this screen.
        ejercicio0Name = M4_3Activity.ejercicio03;
        ejercicioName = M4_3Activity.ejercicio04;
        ejercicioDesc = M4_3Activity.desc04;
        ejercicioGif = M4_3Activity.gif04;
        ejercicioVideo = M4_3Activity.video04;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // Marks the fourth position of the step indicator. SRC_IN keeps the icon's shape and
        // replaces its colors with dark red.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams4 = ejer4.getLayoutParams();
        // Height is in raw pixels, not dp.
        layoutParams4.height = 100;

        // Copies handed to the detail screen under the keys titulo, desc, gif and video.
        String titu = ejercicioName; String des = ejercicioDesc;String g = ejercicioGif;String v = ejercicioVideo;
        LinearLayout shap = view.findViewById(R.id.info);
        shap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen freezes the GIF and halts the countdown, which
                // restarts only through the play button.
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
        // timePause must be a decimal integer string of seconds, otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(M4_3Activity.timePause);
        ImageView pause = view.findViewById(R.id.pausa);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains from the opposite end as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds, e.g. a pause of 30 gives 30000.
        long countDownTime = duration * 1000;

        //////PAUSAR
        pause.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gifImageView.stopAnimation();
            // Only sets the flag. The running timer sees it on its next tick, up to 100 ms later,
            // and stops, leaving timeRemaining at the last shown value.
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
                // Both flags stop the running timer on its next tick, so it cannot reach onFinish
                // and load M4 after the user has gone back to M3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String previousName = ejercicio0Name;
                    ttsManager.initQueue(previousName);
                }
                loadFragment(new M3());
            }
        });
        //////////SIGUIENTE EJERCICIO
        ImageView  right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the rest: the timer is stopped the same way and M4 is loaded at once.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextName=ejercicioName;
                    ttsManager.initQueue(nextName);
                }
                loadFragment(new M4());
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
                // Clearing both flags lets the new timer run. The old one has already stopped
                // itself after seeing the flags.
                isCanceled=false;
                // A fresh timer runs only for what was left, e.g. 12400 ms if the last live tick
                // reported that.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with a pause of 30, 15000 ms remaining gives 15000
                            // / 300 = 50, and a full 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // nothing before moving on.
                        loadFragment(new M4());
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
                // At the natural end: whistle, then the exercise name, then the empty bar, then
                // the switch to M4.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nextName=ejercicioName;
                    ttsManager.initQueue(nextName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();








        return view;
    }
    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF. isPaused, set in onPause, stays true, so after returning the
        // countdown waits for the play button.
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
        // Halts the countdown whenever the fragment leaves the foreground, including when the
        // detail screen covers it.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity. The transaction is not added to
     * the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
