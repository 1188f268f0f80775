/*
 * Runs the timed work phase of one exercise, taking its name, description, gif, video and the next
 * exercise's name from static fields of Ent10Act. onCreateView fills the screen, wires the buttons
 * and starts a countdown of timeSerie seconds. Each unpaused tick shows the seconds left, sets the
 * progress bar and stores timeRemaining. The shared isPaused and isCanceled flags make any running
 * timer cancel itself on its next tick, and the continue button starts a new timer from
 * timeRemaining. When time runs out, or an arrow is pressed, optional whistle and speech cues play
 * and the fragment replaces itself in content_main with P7 or P8.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P8;

public class M7 extends Fragment {
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Series length in seconds, parsed from Ent10Act.timeSerie; it also sets the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info card, onPause and both arrows; a timer that sees it true
     * stops on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still ticking after this fragment is replaced
     * stops instead of updating views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; stays 0 until the first such tick, and it is
     * where a resumed timer starts.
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

        ejercicio = Ent10Act.ejercicio07;
        desc = Ent10Act.desc07;
        gif = Ent10Act.gif07;
        video = Ent10Act.video07;
        ejercicioNext = Ent10Act.ejercicio08;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies that the anonymous click listener below captures.
        String titu =ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout parameter heights are in pixels, so this fixes the icon at 100 px.
        imageView.getLayoutParams().height = 100;


        LinearLayout laCard = (LinearLayout) view.findViewById(R.id.info);
        laCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the exercise, and the user resumes with the
                // continue button.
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
                // Resumes from the stored remainder rather than the full duration; pausing at 12
                // 400 ms left restarts with a 12 400 ms timer.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;

                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of milliseconds per percent, so this
                            // gives the percent of time left: with duration 30 the divisor is 300,
                            // and 12 000 ms left gives 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();

                // The "voz" preference controls every spoken cue and counts as on when unset.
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
                // Only the timer reads this flag, so the countdown halts at its next tick, up to
                // 100 ms later.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so a live timer cancels itself and does not reach
                // onCountdownFinish after the replace.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String e = ejercicio;
                    ttsManager.initQueue(pausa + e);
                }
                // Going back speaks the pause phrase with this exercise's name and shows P7.
                loadFragment(new P7());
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
                // Skipping forward reaches the same P8 as a finished countdown, but without the
                // whistle.
                loadFragment(new P8());
            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors the side it fills from, so the falling value drains
        // toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set but before any can run, because clicks arrive only
        // once the returned view is shown.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown over the full series, e.g. 30 s gives 30 000 ms, ticking every 100 ms.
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
        // The countdown stops while the fragment is in the background, and resuming needs the
        // continue button.
        isPaused = true;

    }

    private void onCountdownFinish() {

        // Empties the bar, since the last tick may have left a small nonzero value.
        progressBar.setProgress(0);
        // The "pito" preference controls the whistle and, like "voz", counts as true when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String en = ejercicioNext;
            ttsManager.initQueue(pausa + en);
        }

        loadFragment(new P8());

    }


    public void loadFragment(Fragment fragment) {
        // getActivity() supplies the manager, so the fragment must still be attached; commit()
        // schedules the replace rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
