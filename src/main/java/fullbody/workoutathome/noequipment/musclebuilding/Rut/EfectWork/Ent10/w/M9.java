/*
 * Runs the timed work phase of the ninth exercise, reading its data from the fields numbered 09 in
 * Ent10Act and the next name from ejercicio10. The view is built in onCreateView, and the
 * countdown starts there with timeSerie seconds. Each unpaused tick shows the whole seconds left,
 * sets a percent-style progress value and stores timeRemaining for resuming. Every timer checks
 * the shared isPaused and isCanceled flags and stops itself when either is set. Completion or the
 * right arrow moves to P10, and the left arrow moves to P9, with optional whistle and speech
 * first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P9;

public class M9 extends Fragment {
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Series seconds parsed from Ent10Act.timeSerie, shared by the first timer length and the
     * progress math.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared stop signal for whichever timer is running; cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * True only after an arrow press, which keeps a timer from acting after this fragment is
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds kept by unpaused ticks; begins at 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video,
            ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent10Act.ejercicio09;
        desc = Ent10Act.desc09;
        gif = Ent10Act.gif09;
        video = Ent10Act.video09;
        ejercicioNext = Ent10Act.ejercicio10;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the listener below.
        String titu =ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, because layout parameter sizes are in pixels.
        imageView.getLayoutParams().height = 100;


        LinearLayout laCard = (LinearLayout) view.findViewById(R.id.info);
        laCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The detail screen stops both the gif and the countdown until continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }});

        // Retrieve the default SharedPreferences instance
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration of the series in seconds
        duration = Integer.parseInt(Ent10Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming uses what was left, e.g. 20 500 ms, and not the full series.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;

                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by milliseconds per percent: duration 20 gives 200, so 10
                            // 000 ms left shows 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();

                // All voice prompts require "voz", which defaults to true when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The countdown stops at its next tick check, within 100 ms.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so no running timer later calls onCountdownFinish and
                // replaces the new screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String e = ejercicio;
                    ttsManager.initQueue(pausa + e);
                }
                // Back: announces the pause phrase with this exercise's name and loads P9.
                loadFragment(new P9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String e = ejercicioNext;
                    ttsManager.initQueue(pausa + e);
                }
                // Forward skip to P10, the same target as completion, without the whistle.
                loadFragment(new P10());
            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // Mirrors the fill direction of the bar by rotating it 180 degrees.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Listeners registered earlier cannot fire yet, since the view has not been returned, so
        // ttsManager is set before any use.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full countdown, e.g. 20 s gives 20 000 ms, ticking every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();

            }
        }.start();

        return view;
    }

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
        // Stops the countdown while the fragment is in the background; only continue restarts it.
        isPaused = true;

    }

    /**
     * Called when either the first timer or a resumed timer runs out.
     */
    private void onCountdownFinish() {

        // Forces the bar to empty, since the last tick may stop above zero.
        progressBar.setProgress(0);
        // The whistle plays unless "pito" is turned off; it counts as on when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String en = ejercicioNext;
            ttsManager.initQueue(pausa + en);
        }

        loadFragment(new P10());

    }


    public void loadFragment(Fragment fragment) {
        // The fragment must be attached for getActivity(); the replace happens when the committed
        // transaction is run, not immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
