/*
 * Runs one timed screen of a cool-down sequence. It shows the fifth exercise's name and animation
 * from CoolEnt02, counts down CoolEnt02.timeSerie seconds, then replaces itself with P6.
 * onCreateView wires the buttons and starts the first countdown. Pause, info, the arrow buttons
 * and onPause only set isPaused or isCanceled, and a running timer cancels itself on its next tick
 * when either flag is set. Continue starts a fresh timer from timeRemaining. Voice cues go through
 * TTSManager and the whistle through SoundPool, each only when its preference (voz or pito) is
 * true or absent.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P6;

public class M5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    /**
     * Set only when leaving for P5 or P6, so a timer still running cancels itself on its next tick
     * instead of updating this screen's views; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from here, and it
     * stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * Texts of the fifth exercise plus the sixth one's name, copied from CoolEnt02 in
     * onCreateView.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = CoolEnt02.ejercicio05;
        desc = CoolEnt02.desc05;
        gif = CoolEnt02.gif05;
        video = CoolEnt02.video05;
        ejercicioNext = CoolEnt02.ejercicio06;



        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalvideo = video;

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);

        // Edits the inflated params object in place; the view has not been laid out yet, so the
        // 100-pixel height is used when it is.
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        params.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Setting isPaused makes the countdown stop at its next tick, and it resumes only through
        // continue.
        info.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", finalTitulo);
            intent.putExtra("desc", finalDesc);
            intent.putExtra("gif", finalGif);
            intent.putExtra("video", finalvideo);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise; parseInt throws NumberFormatException if timeSerie is not a whole
        // number.
        duration = Integer.parseInt(CoolEnt02.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // The paused timer has already cancelled itself, so a new one is started from
        // timeRemaining. Example: paused at 12400 ms, it counts down from 12400 and shows 12.
        continuar.setOnClickListener(v -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long millisInFuture = timeRemaining;
            new CountDownTimer(millisInFuture, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Uses the full duration, not the resumed length, so the bar continues
                        // from where it stopped.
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
            }.start();
            if (sharedPref.getBoolean("voz", true)) {
                String msg = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(msg);
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Only sets the flag; the running timer sees it on its next tick and cancels without
        // storing that tick's time.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if(sharedPref.getBoolean("voz", true)){
                String msg = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(msg);
            }
            isPaused = true;
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced so the timer stops itself;
                // the cue is the pausa string followed by this exercise's name.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.pausa);
                    String ejerc = ejercicio;
                    ttsManager.initQueue(msg+ejerc);
                }
                loadFragment(new P5());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Goes to P6, the same screen onCountdownFinish opens, and announces the next exercise.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.pausa);
                    String ejerc = ejercicioNext;
                    ttsManager.initQueue(msg+ejerc);
                }
                isPaused = true;
                isCanceled = true;
                loadFragment(new P6());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated, so as progress falls from 100 the bar empties from the mirrored end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The listeners above use ttsManager, but clicks only arrive after onCreateView returns,
        // by which time it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        long millisInFuture = duration * 1000;

        // Ticks every 100 ms. With duration 30: at 30000 ms the bar gets 30000 / 300 = 100 and the
        // text 30; at 15700 ms it gets 52 and the text 15, both by integer division.
        new CountDownTimer(millisInFuture, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
            // Restarts only the animation; after onPause the timer stays stopped until continue is
            // pressed.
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
            // Stops the countdown whenever the fragment leaves the foreground, including when
            // DetailActCls opens.
            isPaused = true;
    }

    /**
     * Called when a timer reaches zero: empties the bar, whistles, announces the next exercise,
     * then moves on to P6.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            String ejercc = ejercicioNext;
            ttsManager.initQueue(msg+ejercc);
        }

        loadFragment(new P6());
    }

    /**
     * Replaces the fragment in R.id.content_main; getActivity() must be non-null, so the fragment
     * has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
