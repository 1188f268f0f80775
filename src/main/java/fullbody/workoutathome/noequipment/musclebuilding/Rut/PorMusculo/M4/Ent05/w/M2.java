/*
 * Runs one exercise of the routine (the 02 entries of M4_5Activity) as a timed screen: it shows
 * the name and GIF, then counts down the series time, refreshing a seconds label and a progress
 * bar every 100 ms. The isPaused and isCanceled flags are shared by the click handlers, lifecycle
 * callbacks and timers. A tick that sees either flag set cancels its own timer, and timeRemaining
 * keeps the last value so continuing can start a new timer from there. When time runs out, or the
 * user steps left or right, it speaks a cue and replaces itself with P3 or P2 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p.P3;

public class M2 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left/right and onPause; a running timer only notices it on its next
     * tick. Only the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; starts at 0 and is the start value of the
     * timer made by continue.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields must be filled before this fragment is shown; the next exercise name
        // is only used in spoken cues.
        ejercicio = M4_5Activity.ejercicio02;
        desc = M4_5Activity.desc02;
        gif = M4_5Activity.gif02;
        video = M4_5Activity.video02;
        ejercicioNext = M4_5Activity.ejercicio03;
        TextView ejerciciotext = view.findViewById(R.id.titulo);
        ejerciciotext.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copies captured by the info click lambda and sent as Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imgTool = view.findViewById(R.id.ejer2);
        imgTool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imgTool.getLayoutParams();
        layoutParams.height = 100; // Alto en píxeles
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown and stops the GIF; returning does not resume
        // it, the continue button must be pressed.
        info.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as whole seconds: non-numeric text throws NumberFormatException,
        // and 0 makes the divisor duration * 10 zero.
        duration = Integer.parseInt(M4_5Activity.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        // The old timer cancelled itself on its last tick, so resuming builds a new one from
        // timeRemaining; flags are cleared first so its ticks are not cancelled at once.
        continuar.setOnClickListener(v1 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 30 the progress starts at 30000 / 300 = 100 and at 15000
                        // ms left it is 50, reaching 0 at the end.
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
            if (sharedPref.getBoolean("voz", true)){
                String texto = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(texto);
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only raises the flag; the timer cancels itself on its next tick, at most 100 ms
        // later.
        pausa.setOnClickListener(v12 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)){
                String texto = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(texto);
            }
            isPaused = true;
        });
        ImageView o = view.findViewById(R.id.left);
        // Both flags are set so the running timer stops instead of updating a replaced view; the
        // cue names this exercise and P2 is shown.
        o.setOnClickListener(v13 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)){
                String texto = getResources().getString(R.string.pausa);
                ttsManager.initQueue( texto + ejercicio);
            }
                loadFragment(new P2());
        });
        ImageView n = view.findViewById(R.id.right);
        n.setOnClickListener(v14 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)){
                String texto = getResources().getString(R.string.pausa);
                ttsManager.initQueue( texto + ejercicioNext);
            }
            loadFragment(new P3());
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the filled part shrinks from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created here, before any click or timer callback can call initQueue, since those run
        // only after this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        int duration1 = duration * 1000;
        new CountDownTimer(duration1, 100) {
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
        // Nothing clears this on return, so the countdown stays stopped until continue is pressed.
        isPaused = true;
    }
    /**
     * Shared by both timers' onFinish: zeroes the bar, whistles if "pito" is on (default on),
     * announces the next exercise and shows P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String texto = getResources().getString(R.string.pausa);
            ttsManager.initQueue( texto + ejercicioNext);
        }
        loadFragment(new P3());
    }
    /**
     * Needs the fragment still attached, since getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
