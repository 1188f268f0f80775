/*
 * A rest countdown screen for one exercise in this routine: onCreateView reads the exercise's
 * name, description, gif and video from static WEnt07 fields, shows them, and starts a timer of
 * WEnt07.timePause seconds that refreshes a numeric label and a progress bar every 100 ms. Click
 * handlers, lifecycle callbacks and timers share the isPaused and isCanceled flags; each tick
 * checks them and cancels its timer if either is set, so stopping always waits for the next tick.
 * The continue button starts a new timer from the saved timeRemaining. When a countdown ends, or
 * left or right is pressed, loadFragment replaces this screen with M15 or M14 in content_main,
 * with spoken cues depending on the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M15;

public class P15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from WEnt07.timePause; multiplied by 10 it becomes the divisor that
     * maps milliseconds left to a percentage.
     */
    private int duration;
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any of pause, info, left, right or onPause sets this; the active timer cancels on its
     * following tick.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right handlers set this, just before replacing the fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick that runs; continue restarts from it, and it remains 0 until the first
     * such tick.
     */
    private long timeRemaining = 0;
    public P15() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is spoken when left is pressed; the rest belong to the exercise this
        // screen introduces.
        ejercicio0Name = WEnt07.ejercicio14;
        ejercicioName = WEnt07.ejercicio15;
        ejercicioDesc = WEnt07.desc15;
        ejercicioGif = WEnt07.gif15;
        ejercicioVideo = WEnt07.video15;

        TextView ejer = view.findViewById(R.id.titulo); ejer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejercicioImage = view.findViewById(R.id.ejer15);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, so 100 px on every screen density.
        ejercicioImage.getLayoutParams().height = 100;
        // Final locals are what the anonymous info listener captures for the intent extras.
        final String titu = ejercicioName; final String des = ejercicioDesc;final String g = ejercicioGif;final String v = ejercicioVideo;

        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The countdown stays stopped after the detail screen closes until continue is
                // pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView txtPause = view.findViewById(R.id.textPausa); txtPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException results if timePause does not parse as an int.
        duration = Integer.parseInt(WEnt07.timePause);
        progressBar =  view.findViewById(R.id.progressBar); progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long pauseTime = duration*1000;

        ImageView pauseImageView = view.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; its next tick sees the flag and
                // cancels it.
                isPaused = true;
                if ( sharedPref.getBoolean("voz", true) ) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes the pending countdown cancel rather
                // than reach onFinish and load M15 after M14.
                isCanceled = true;
                if ( sharedPref.getBoolean("voz", true) ) {
                    String exName = ejercicio0Name;
                    ttsManager.initQueue(exName);
                }
                loadFragment(new M14());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                isPaused = true;
                isCanceled = true;
                if ( sharedPref.getBoolean("voz", true) ) {
                    String exName = ejercicioName;
                    ttsManager.initQueue(exName);
                }
                loadFragment(new M15());
            }
        });

        ImageView imgContinuar = view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if ( sharedPref.getBoolean("voz", true) ) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }
                gifImageView.startAnimation();
                // Both flags must be false or the new timer would cancel on its first tick.
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining, and on finish moves to M15 with no whistle or spoken
                // name, unlike the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if ( isPaused || isCanceled) { cancel(); }
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps milliseconds left to a percentage, for example duration 30 with
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() { loadFragment(new M15()); }
                }.start();
            }
        });

        // Started directly in onCreateView, so the pause runs from the moment the view is created.
        new CountDownTimer(pauseTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if ( isPaused || isCanceled) { cancel(); }
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Both cues default to on when their preference key has never been stored.
                if (sharedPref.getBoolean("pito", true) ) {  SoundPool.playWhistle(getContext()); }
                if ( sharedPref.getBoolean("voz", true) ) {
                    String exName = ejercicioName;
                    ttsManager.initQueue(exName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() { super.onStart(); gifImageView.startAnimation(); }
    @Override
    public void onStop() { super.onStop(); gifImageView.stopAnimation(); }
    @Override
    public void onPause() { super.onPause(); gifImageView.stopAnimation(); isPaused = true; }

    /**
     * getActivity() must be non-null, so this works only while attached, and the replace is
     * applied when the transaction executes.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
