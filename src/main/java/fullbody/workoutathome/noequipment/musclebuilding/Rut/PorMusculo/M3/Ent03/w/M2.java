/*
 * Runs the timed screen for the second exercise of the M3_3Activity routine. It reads that
 * exercise's name, description, animation and video from static fields of M3_3Activity, shows the
 * animation with Glide, and counts down timeSerie seconds on a label and a progress bar. The
 * button listeners and the timer callbacks share three fields: isPaused, isCanceled and
 * timeRemaining. Setting either flag makes a running timer cancel itself on its next tick, and
 * play builds a new timer from timeRemaining. When the countdown finishes, or next is tapped, P3
 * replaces this fragment; previous replaces it with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P3;

public class M2 extends Fragment {

    /**
     * ejercicioNext is the following exercise's name, spoken when this screen hands over to P3.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds in one set, parsed from M3_3Activity.timeSerie, and also the base of the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are read on every timer tick, and either being true makes that timer
     * cancel itself; pause, info, navigation and onPause all stop the countdown this way.
     */
    private boolean isPaused = false;

    private SharedPreferences sharedPref;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, and the starting length of the timer
     * that play builds; it stays 0 until such a tick stores a value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 02 of M3_3Activity's static exercise data feeds this screen, and slot 03 supplies
        // the name announced next.
        ejercicio = M3_3Activity.ejercicio02;
        desc = M3_3Activity.desc02;
        gif = M3_3Activity.gif02;
        video = M3_3Activity.video02;
        ejercicioNext = M3_3Activity.ejercicio03;


        TextView tit_ejer = (TextView) view.findViewById(R.id.titulo);
        tit_ejer.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Copies captured by the info listener and sent as extras to DetailActCls.
        final String title = ejercicio;
        final String description = desc;
        final String urlHttp = gif;
        final String urlVideo = video;

        ImageView image = (ImageView) view.findViewById(R.id.ejer2);
        image.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // The height is set before the view is attached, so the 100 pixel value applies at first
        // layout.
        params.height = 100;


        LinearLayout btn_info = view.findViewById(R.id.info);
        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open, and the user resumes it
                // with play.
                isPaused = true;
                Intent pagInfo = new Intent(getContext(), DetailActCls.class);
                pagInfo.putExtra("titulo", title);
                pagInfo.putExtra("desc", description);
                pagInfo.putExtra("gif", urlHttp);
                pagInfo.putExtra("video", urlVideo);
                startActivity(pagInfo);
            }

        });


        /** *********************  CRONOMETRO *************************** **/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a whole number, and
        // the progress formula needs it nonzero.
        duration = Integer.parseInt(M3_3Activity.timeSerie);

        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each play press builds a fresh timer starting from the time saved by the
                // previous timer's last active tick.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress falls from 100 to 0 by integer division: with duration 30,
                            // 30000 ms left gives 30000 / 300 = 100, and 15000 ms gives 50.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once a flag is set the timer stops itself, leaving timeRemaining at
                            // its last active value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The running timer sees this flag at its next tick and cancels.
                isPaused = true;
            }
        });

        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Both flags are set first so the running timer cancels itself instead of counting
                // on after this screen is replaced. The speech is the pausa string followed by
                // this exercise's name.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(texto+ejer);
                }
                loadFragment(new P2());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(texto+ejer);
                }
                loadFragment(new P3());
            }
        });

        // The bar, the label and the TTSManager are assigned before the first timer starts,
        // because its ticks write to the first two and the listeners use the third.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so its shrinking fill recedes from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial length in milliseconds, for example 30 seconds gives 30000.
        long l = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(l, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();

            }
        };

        // The countdown starts as soon as the view is built, without waiting for play.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This only restarts the animation; the timer state is left untouched.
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
        // Leaving the foreground pauses the countdown, so the user must press play to continue.
        isPaused = true;
    }

    /**
     * Both timers' onFinish call this. It empties the bar, whistles if the pito preference is on
     * (default true), announces the next exercise if voz is on, and moves to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(texto+ejer);
        }
        loadFragment(new P3());
    }

    /**
     * Replaces whatever is in R.id.content_main and commits without adding to the back stack. It
     * needs the fragment to be attached, because it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }
}
