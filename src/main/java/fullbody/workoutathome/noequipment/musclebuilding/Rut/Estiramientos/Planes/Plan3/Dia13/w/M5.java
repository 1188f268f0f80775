/*
 * Runs one timed step of a day's stretching sequence: it shows the exercise held in Dia13's 05
 * fields, animates its GIF and counts down Dia13.timeSerie seconds on a label and a progress bar.
 * Pause, the info panel and onPause set isPaused, and the running timer then cancels itself on its
 * next tick; continue builds a new timer from the remainder saved in timeRemaining. When the
 * countdown ends it may whistle and announce exercise 06, then replaces itself with P6, while the
 * left and right arrows jump straight to P5 or P6. Voice and whistle cues follow the "voz" and
 * "pito" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P6;

public class M5 extends Fragment {

    String ejercicio, desc, gif, video,ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private int duration;


    private TTSManager ttsManager = null;

    /**
     * Every tick of a timer checks both flags, and either one being true makes that timer cancel
     * itself; only continue clears them, and isCanceled is set only by the arrow buttons.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from it. It stays 0
     * until a first tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia13.ejercicio05;
        desc = Dia13.desc05;
        gif = Dia13.gif05;
        video = Dia13.video05;

        ejercicioNext = Dia13.ejercicio06;

        TextView titu = v.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);


        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        String titulo = ejercicio;
        String desc_ = desc;
        String gif_ = gif;
        String video_ = video;

        ImageView ejer = v.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc_);
                intent.putExtra("gif", gif_);
                intent.putExtra("video", video_);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer, and
        // the view is then never returned.
        duration = Integer.parseInt(Dia13.timeSerie); // Duration in seconds

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;



                // No reference to the old timer is kept, so resuming makes a new one from the
                // saved remainder: pausing with 12400 ms left restarts at 12400 and shows 12.
                long timeToResume = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0: with duration 30 the full 30000 ms
                            // gives 30000 / 300 = 100, and 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing works through this check instead of a held reference, so the
                            // label and bar freeze at the last values written.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();


                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });



        ImageView pausar = v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;

            }
        });

        // Going back sets both flags so the timer stops itself, announces R.string.pausa followed
        // directly by the current exercise name, and shows P5.
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(msg + ejercicio);
                }

                loadFragment(new P5());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(msg + ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        // progressBar and textView are assigned before the first countdown starts because every
        // tick writes to them.
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);



        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Start countdown timer
        long milliseconds = duration * 1000;
        // Starts at once with the full duration and a 100 ms interval; duration * 1000 is int
        // arithmetic widened to long, so 30 s gives 30000.
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();


        return v;
    }

    /**
     * Only the GIF restarts here; a countdown paused by onPause stays stopped until continue is
     * tapped.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        isPaused = true;
    }

    /**
     * End-of-countdown path for every timer this fragment starts: zero the bar, whistle if "pito"
     * is on, announce R.string.pausa plus exercise 06 if "voz" is on, then move to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            ttsManager.initQueue(msg + ejercicioNext);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever sits in R.id.content_main of the host activity; getActivity() must be
     * non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }



}
