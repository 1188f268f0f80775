/*
 * Runs the timed rest before the fifth exercise of a workout sequence, taking that exercise's
 * details and the rest length from static fields of M2_2Activity. A countdown ticks every 100 ms,
 * updating the seconds text and the progress bar, and at zero it may whistle and speak the
 * upcoming exercise before replacing the screen with a new M5. Every control that stops the rest
 * only raises the isPaused or isCanceled flags, which the running timer checks on each tick before
 * cancelling itself. Continue builds a new timer starting from the remaining time recorded by the
 * last unpaused tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w.M5;

public class P5 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by the buttons, onPause and every timer; a timer only notices it on its next tick, up
     * to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick, so it holds the point where continue picks up again.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the exercise before this rest, announced when going back; the rest
     * describe the exercise that comes next.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The fifth exercise's data, paired with the fourth name as the previous one, is copied
        // once when the view is built.
        ejercicio0Name = M2_2Activity.ejercicio04;
        ejercicioName = M2_2Activity.ejercicio05;
        ejercicioDesc = M2_2Activity.desc05;
        ejercicioGif = M2_2Activity.gif05;
        ejercicioVideo = M2_2Activity.video05;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        final String title, desc, gifName, videoName;

        title =  ejercicioName;
        desc =  ejercicioDesc;
        gifName =  ejercicioGif;
        videoName =  ejercicioVideo;


        // Highlights the fifth slot of the indicator, tinted dark red and set to 100 pixels high.
        ImageView ej4 = view.findViewById(R.id.ejer5);
        ej4.setImageResource(R.drawable.ic_ejercicios);
        ej4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ej4.getLayoutParams();
        params.height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening the details leaves the countdown paused until continue is tapped.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView tagLayoutText = view.findViewById(R.id.textPausa);
        tagLayoutText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; a non-numeric timePause makes parseInt throw, and zero would make the
        // per-tick division by duration times 10 fail.
        duration = Integer.parseInt(M2_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains toward the other side as its value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long totalDuration = duration * 1000;


        final ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference counts as on if it has never been saved.
                if (sharedPref.getBoolean("voz", true)){
                    String tag = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tag);
                }
            }
        });

        final ImageView previo = view.findViewById(R.id.left);
        previo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the current countdown on its next tick, so it cannot finish and
                // replace the screen a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        final ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Announces the exercise after this rest, the same name the finished countdown
                    // would speak.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String tag = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tag);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer has already cancelled itself, so a fresh one runs from
                // timeRemaining; its finish loads M5 with no whistle or spoken cue.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the rest scaled to 100: with duration 20 and 5000
                            // ms left, 5000 / 200 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Begins right after the view is built, so the rest counts down with no tap needed.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String tag = ejercicioName;
                    ttsManager.initQueue(tag);
                }
                // Cleared so the bar shows empty regardless of the value from the last tick.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a countdown stopped by onPause waits for continue.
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



    // Método para cargar un Fragmento en el contenedor principal.
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() must not be null; commit queues the swap
        // into content_main rather than doing it immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



}
