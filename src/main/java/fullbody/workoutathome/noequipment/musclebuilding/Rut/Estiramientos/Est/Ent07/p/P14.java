/*
 * A rest screen shown before an exercise: onCreateView reads the exercise's name, description, gif
 * and video from static fields of WEnt07, shows the title and gif, and starts a countdown of
 * WEnt07.timePause seconds that updates a text timer and a progress bar. The isPaused and
 * isCanceled flags are shared by the click handlers, the lifecycle callbacks and the timers, and a
 * running timer cancels itself on the first tick that sees either flag set. timeRemaining keeps
 * the last ticked value so the continue button can start a fresh timer from there. Finishing a
 * countdown, or pressing left or right, calls loadFragment to put M14 or M13 in the activity's
 * content_main container, with optional spoken cues gated by the "voz" preference.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M14;

public class P14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from WEnt07.timePause; it also sets the divisor used to turn
     * milliseconds left into a progress value.
     */
    private int duration;
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right handlers and by onPause; a running timer only notices
     * it on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so the timer stops before this fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that passed the flag check; it stays 0 if no such tick
     * has run.
     */
    private long timeRemaining = 0;
    public P14() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the name spoken when going back with left; the other four fields
        // describe the exercise shown on this screen.
        ejercicio0Name = WEnt07.ejercicio13;
        ejercicioName = WEnt07.ejercicio14;
        ejercicioDesc = WEnt07.desc14;
        ejercicioGif = WEnt07.gif14;
        ejercicioVideo = WEnt07.video14;

        TextView ejer = view.findViewById(R.id.titulo); ejer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejercicioImage = view.findViewById(R.id.ejer14);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so this is 100 px whatever the screen density.
        ejercicioImage.getLayoutParams().height = 100;
        // Final copies let the anonymous listener pass these values into the detail intent.
        final String titu = ejercicioName; final String des = ejercicioDesc;final String g = ejercicioGif;final String v = ejercicioVideo;

        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and only the continue button
                // restarts it.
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
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(WEnt07.timePause);
        progressBar =  view.findViewById(R.id.progressBar); progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds, for example a timePause of "10" gives 10000.
        long pauseTime = duration*1000;

        ImageView pauseImageView = view.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Only sets the flag; the countdown stops on its next tick, leaving timeRemaining
                // at the last shown value.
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
                // Both flags are set before the replace so the running countdown cancels instead
                // of also finishing into M14.
                isCanceled = true;
                if ( sharedPref.getBoolean("voz", true) ) {
                    String exName = ejercicio0Name;
                    ttsManager.initQueue(exName);
                }
                loadFragment(new M13());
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
                loadFragment(new M14());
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
                // Clearing both flags lets the new timer tick, and the new timer picks up from
                // timeRemaining.
                isPaused = false;
                isCanceled = false;

                // This resumed timer goes to M14 on finish without the whistle or voice cue that
                // the first timer gives.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if ( isPaused || isCanceled) { cancel(); }
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the pause still left, for example duration 10
                            // with 7500 ms left gives 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() { loadFragment(new M14()); }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, ticking every 100 ms.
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
                // Whistle and voice are each on by default when the "pito" or "voz" preference is
                // unset.
                if (sharedPref.getBoolean("pito", true) ) {  SoundPool.playWhistle(getContext()); }
                if ( sharedPref.getBoolean("voz", true) ) {
                    String exName = ejercicioName;
                    ttsManager.initQueue(exName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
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
     * Needs the fragment to be attached, because getActivity() supplies the fragment manager; the
     * replace takes effect when the committed transaction runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
