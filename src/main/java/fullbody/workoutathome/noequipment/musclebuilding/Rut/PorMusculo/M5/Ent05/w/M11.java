/*
 * Drives the timed page for the entries numbered 11 in M5_5Activity: it copies the name,
 * description, GIF and video from static fields, displays them, and starts a countdown of
 * timeSerie seconds that ticks every 100 ms. Each tick refreshes the seconds label and progress
 * bar and stores timeRemaining, unless isPaused or isCanceled is set, in which case the timer
 * cancels itself. Pause, info, the arrows and onPause set only those flags, and the continue
 * button starts a new timer from timeRemaining. At the end of the count it may whistle and speak
 * the next name, then loads P12; the arrows load P11 or P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.M5_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P12;

public class M11 extends Fragment {
    /**
     * Copied from M5_5Activity's fields numbered 11; ejercicioNext comes from ejercicio12 and is
     * spoken when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked only in onTick, so a pause takes effect on the next 100 ms tick, and the continue
     * button alone clears both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last tick's remaining milliseconds, the starting point for a resumed timer; it is 0 before
     * any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M5_5Activity.ejercicio11;
        desc = M5_5Activity.desc11;
        gif = M5_5Activity.gif11;
        video = M5_5Activity.video11;
        ejercicioNext = M5_5Activity.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final copies captured by the info listener and sent as extras to DetailActCls.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tools = view.findViewById(R.id.ejer11);
        tools.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tools.getLayoutParams();
        // Sets the ejer11 icon's height in its layout params to 100 pixels.
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown through the flag; it does not
                // resume by itself.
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

        // Whole seconds per page; parseInt throws NumberFormatException if timeSerie is not a
        // number.
        duration = Integer.parseInt(M5_5Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Restarts from the stored remainder: a pause at 8300 ms gives a new 8300 ms
                // timer.
                final long totalDuration = timeRemaining;

                // A fresh timer is needed each time, because a timer that cancelled itself stays
                // cancelled.
                CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // The "voz" setting defaults to true when it was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so the old timer ends on its next tick while this fragment is
                // replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    // Announces this page's own name after the pausa string, then reloads P11;
                    // moving forward announces ejercicioNext.
                    ttsManager.initQueue(s + ejercicio);
                }

                loadFragment(new P11());


            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(s + ejercicioNext);
                }

                loadFragment(new P12());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored as its value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built before onCreateView returns, so any listener that runs later finds it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // timeSerie of 45 gives 45000 ms.
        final long totalDuration = duration * 1000;
        // Started after progressBar and textView are set, because onTick uses both.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Shows whole seconds, truncated: 9999 ms shows "9".
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Percent of time left: for duration 45 the divisor is 450, so 45000 ms gives 100
                // and 22500 ms gives 50. duration must be above zero, because it forms the
                // divisor.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Called only when the count runs out without having been cancelled by a flag.
                onCountdownFinish();
            }
        };

        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Animation runs between onStart and onStop.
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
        // No onResume restarts the timer, so the count stays stopped until continue is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to empty, because the last tick may have stopped just above zero.
        progressBar.setProgress(0);

        // "pito" defaults to true, so the whistle plays unless disabled.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String s= getResources().getString(R.string.pausa);
            ttsManager.initQueue(s+ ejercicioNext);
        }

        // Same destination as the right arrow: P12.
        loadFragment(new P12());
    }

    /**
     * Swaps the fragment into R.id.content_main; the fragment must still be attached, because
     * getActivity() is not checked.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
