/*
 * Runs one timed step of the Dia26 routine. It shows the twelfth exercise's title and animated
 * image, taken from static fields of Dia26, counts down Dia26.timeSerie seconds, and then moves on
 * to P13. There can be two CountDownTimer objects: one started in onCreateView and one made on
 * each press of play. Both share isPaused, isCanceled and timeRemaining, and a tick that finds
 * either flag set cancels its own timer instead of updating the screen. Pause, info and onPause
 * only set the flag, while play resumes by building a new timer from timeRemaining. The left and
 * right buttons and the end of the countdown all leave through loadFragment, with spoken and
 * whistle cues switched by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p.P13;

public class M12 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, left, right and onPause, and read on each tick, so a running timer stops
     * at its next 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right before they leave. It likewise makes the next tick cancel the
     * timer, and play clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen. Play starts its new timer from
     * here, so a pause at 21700 ms resumes from 21700 ms.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia26.ejercicio12;
        desc = Dia26.desc12;
        gif = Dia26.gif12;
        video = Dia26.video12;
        ejercicioNext = Dia26.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copies captured by the info listener, so the intent carries the values the fields held
        // at this point.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer     = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before the view is laid out, so the first layout pass uses it.
        ejer.getLayoutParams().height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown the same way the pause button
                // does, but without speaking; play resumes it.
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

        sharedPref        = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds for this exercise, parsed from text in Dia26. Text that is not a whole number
        // makes parseInt throw NumberFormatException, and no view is returned.
        duration          = Integer.parseInt(Dia26.timeSerie);

        ImageView play     = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer that starts from the saved remaining time and ticks every 100 ms.
                // Its tick logic repeats that of the first timer below.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the duration left. With duration 40 this is 40000 / 400 =
                            // 100 at the start and 10000 / 400 = 25 with ten seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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

                countDownTimer.start();

                // ttsManager is built near the end of onCreateView, which has returned before any
                // click can arrive, so it is set when this runs.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView pause     = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                // Only the flag changes. The running timer sees it on its next tick and cancels
                // itself, which keeps timeRemaining at the last value shown.
                isPaused = true;
            }
        });

        ImageView left     = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving so the running timer cancels itself on its
                // next tick instead of going on to update this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this exercise's name, since left loads
                    // P12 rather than moving on.
                    sn = sn + ejercicio;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new P12());
            }
        });

        ImageView right     = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    // Announces ejercicio13, held in ejercicioNext, before P13 is loaded.
                    sn = sn + ejercicioNext;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite side as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is in seconds and the timer takes milliseconds, so 40 becomes 40000.
        long durationInMillis = duration * 1000;

        // This first countdown starts as soon as the view is created; no press of play is needed.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 39950 ms reads as 39.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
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

        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown stopped by onPause is not resumed here.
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
        // Leaving the screen pauses the countdown through the flag, so play can resume it from
        // timeRemaining.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Clears the bar, since the last tick can leave it slightly above 0.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn = getResources().getString(R.string.pausa);
            sn = sn + ejercicioNext;
            ttsManager.initQueue(sn);
        }
        // The end of the countdown moves forward the same way the right button does, but the
        // optional whistle plays first.
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this needs the fragment to still be attached. The
        // transaction is not added to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
