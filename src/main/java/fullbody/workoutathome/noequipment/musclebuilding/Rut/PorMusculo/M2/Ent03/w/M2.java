/*
 * Runs one timed exercise step of a workout. It reads the exercise's name, description, animation
 * and video from static fields of M2_3Activity, shows them, and counts down M2_3Activity.timeSerie
 * seconds with a 100 ms CountDownTimer. The timer ticks, the buttons and onPause share the fields
 * isPaused, isCanceled and timeRemaining. Raising either flag makes the running timer cancel
 * itself on its next tick, and continue starts a new timer from timeRemaining. A finished count or
 * the right button swaps in P3, and left swaps in P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.M2_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p.P3;

public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the exercise in whole seconds, parsed from M2_3Activity.timeSerie; it sets the
     * first timer's length and scales the progress percentage.
     */
    private int duration;

    /**
     * Copied from M2_3Activity when the view is built; ejercicioNext is the following exercise's
     * name, spoken when moving forward.
     */
    String video, gif, ejercicio, desc, ejercicioNext;
    private GifImageView gifImageView;

    /**
     * Created near the end of onCreateView; handlers only run after the view is returned, so it is
     * set before any of them use it.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Either flag makes the next tick cancel its timer; continue clears both, and left and right
     * raise both before navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, used as the start of the resumed
     * timer; stays 0 until a tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once here, so later changes to the static fields do not reach this fragment.
        ejercicio = M2_3Activity.ejercicio02;
        desc = M2_3Activity.desc02;
        gif = M2_3Activity.gif02;
        video = M2_3Activity.video02;
        ejercicioNext = M2_3Activity.ejercicio03;

        TextView title = view.findViewById(R.id.titulo);

        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener, so the extras carry the values seen when the
        // view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicioImg = view.findViewById(R.id.ejer2);
        // Gives the ejer2 slot the ic_tool_8 icon and a height of 100 pixels, since layout params
        // are in pixels.
        ejercicioImg.setImageResource(R.drawable.ic_tool_8);
        ejercicioImg.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the animation and pauses the countdown; the
                // user presses continue to resume after returning.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer, so it
        // must be set before this fragment is created.
        duration = Integer.parseInt(M2_3Activity.timeSerie);

        // Boton continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Continuar el ejercicio
                isPaused = false;
                // Clearing both flags lets the new timer's ticks run; an earlier timer has already
                // cancelled itself once it saw a flag.
                isCanceled = false;

                // Resumes from the last unpaused tick: paused at 12 400 ms of a 30 s step, it
                // restarts at 12 400 and the bar shows 12 400 / 300 = 41.
                CountDownTimer resumeCountDown = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // A flag was raised by pause, info or navigation, so this timer stops
                            // itself here.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                resumeCountDown.start();

                // The "voz" preference defaults to true, so spoken cues are on unless switched
                // off.
                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes; the running timer keeps going until its next 100 ms tick
                // sees it and cancels.
                gifImageView.stopAnimation();

                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

                isPaused = true;

            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels itself on its next tick
                // rather than keep updating after the swap to P2.
                isPaused = true;
                isCanceled = true;

                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {
                    String texto = getResources().getString(R.string.pausa);
                    // Going back speaks the current exercise's name after the pausa string; the
                    // forward paths speak the next one.
                    String ejerNext = ejercicio;
                    ttsManager.initQueue(texto + ejerNext);
                }

                loadFragment(new P2());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    ttsManager.initQueue(texto + ejerNext);
                }

                loadFragment(new P3());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the fill is drawn from the opposite side as progress falls.
        progressBar.setRotation(180);
        // Found before the timer starts, because onTick writes to these views.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timeSerie of 30 gives 30 000 ms.
        long duration2 = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds shown: 2 999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // millis / (duration * 10) is the percent left: with duration 30, 15 000 / 300
                    // = 50, and 30 000 would give 100.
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation when the fragment becomes visible; the countdown stays as it
        // was.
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
        // Leaving the screen pauses the countdown until the user presses continue.
        isPaused = true;

    }
    private void onCountdownFinish() {
        // Empties the bar, since the last tick may have left it above zero.
        progressBar.setProgress(0);

        // The "pito" preference also defaults to true.
        boolean Pito = sharedPref.getBoolean("pito", true);
        if (Pito) {
            SoundPool.playWhistle(getContext());
        }

        boolean Voz = sharedPref.getBoolean("voz", true);
        if (Voz) {
            String texto = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            ttsManager.initQueue(texto + ejerNext);
        }

        // A finished count goes to P3, the same target as the right button.
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, as getActivity() is null otherwise; commit schedules the
        // replace of content_main rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
