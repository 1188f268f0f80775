/*
 * Shows the next timed exercise of the same day, with the title, image and video read from Dia22's
 * ninth slot. A countdown of Dia22.timeSerie seconds drives a progress bar and a seconds label.
 * When it ends, or when the user taps forward, the screen is replaced by P10, and tapping back
 * loads P9. Pausing, opening details and leaving the foreground all set a shared flag that the
 * running timer checks per tick. The continue button restarts counting from the saved remainder,
 * and the "voz" and "pito" preferences gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p.P9;

public class M9 extends Fragment {

    /**
     * Seconds per exercise, taken from the day's shared timeSerie string. It is used for both the
     * initial timer and the percentage math.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * This flag is shared with every timer created here. An unpaused tick updates the display, and
     * a paused tick cancels that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick. The continue handler uses it as the new timer's length, and
     * it is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The ninth exercise's data is displayed, and the tenth's title is kept for the forward
        // announcement.
        ejercicio = Dia22.ejercicio09;
        desc = Dia22.desc09;
        gif=Dia22.gif09;
        video=Dia22.video09;
        ejercicioNext=Dia22.ejercicio10;
        TextView textViewEj = root.findViewById(R.id.titulo);
        textViewEj.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These snapshot copies let the anonymous info listener pass the values as extras to
        // DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageBall = root.findViewById(R.id.ejer9);
        imageBall.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageBall.getLayoutParams();
        params.height = 100;

        LinearLayout imageViewInfo = root.findViewById(R.id.info);
        imageViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is paused before leaving for the details, so the exercise cannot
                // finish in the background.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This throws NumberFormatException when timeSerie holds anything but an integer string.
        duration = Integer.parseInt(Dia22.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is needed because the old one cancelled itself when it saw the
                // pause. It covers only what was left, for example 7,800 ms, which shows as 7.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining, for example with duration 20: 10,000 ms divided
                            // by 200 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();  // Detiene el temporizador si está en pausa o cancelado
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Each spoken cue checks the "voz" preference, which defaults to true when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sNext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sNext);
                }
            }
        });

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sPause);
                }
                // The pause handler does not stop the timer directly. The timer sees the flag on
                // its next tick and cancels itself.
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating, so the old timer quits on its next tick
                // instead of driving the replaced screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sNext = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sNext+ejercicio);
                }
                loadFragment(new P9());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sNext = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sNext+ejercicioNext);
                }
                // Forward and natural completion both lead to P10.
                loadFragment(new P10());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // The bar is turned upside down so that the shrinking value empties from the other end.
        progressBar.setRotation(180f);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Built last, after all the views it touches have been looked up. Its length is duration
        // times 1,000 milliseconds.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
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
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resuming the fragment restarts only the GIF. The countdown waits on isPaused until
        // continue is tapped.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is reset to 0 here, and P10 is loaded after the optional whistle and
        // announcement.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sNext = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sNext+ejercicioNext);
        }
        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // This swaps whatever occupies content_main for the given fragment, and it requires the
        // fragment to be attached to an activity.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
