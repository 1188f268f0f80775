/*
 * Presents exercise twelve of the day as a timed screen. onCreateView fetches its title,
 * description, animation and video from static fields of Dia03, displays them, and starts a
 * Dia03.timeSerie-second countdown that redraws the timer text and progress bar every 100 ms.
 * Pause, continue, info, arrow and lifecycle handlers communicate with the countdown only through
 * the isPaused and isCanceled flags; a timer that finds either set on a tick cancels itself, and
 * timeRemaining keeps its last shown value so continuar can restart from there. When the time
 * ends, or an arrow is tapped, optional whistle and voice cues play and loadFragment moves to P12
 * or P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P13;

public class M12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds for this exercise from Dia03.timeSerie, also the base of the progress calculation.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. The countdown reacts on its next tick by
     * cancelling itself, which is the only way it is stopped.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows as they leave; continuar lowers it again along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds seen at the last running tick; a restart begins from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String video;
    String gif;
    String desc;
    String ejercicio;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);

        // Exercise twelve and the next exercise's name are taken from static fields that Dia03
        // must fill before this screen appears.
        ejercicio = Dia03.ejercicio12;
        desc = Dia03.desc12;
        gif = Dia03.gif12;
        video = Dia03.video12;
        ejercicioNext = Dia03.ejercicio13;
        
        TextView tit = rootView.findViewById(R.id.titulo);
        tit.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Captured by the info listener below; these values are what the detail screen receives.
        String titu = ejercicio;
        String des = desc;
        String g= gif;
        String v= video;
        
        ImageView imageView12 = rootView.findViewById(R.id.ejer12);
        imageView12.setImageResource(R.drawable.ic_tool_8);
        // The height value of 100 is in pixels.
        imageView12.getLayoutParams().height = 100;
        LinearLayout imageInfo = rootView.findViewById(R.id.info);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going to the detail screen pauses via the flag, so the timer ends at its next
                // tick and continuar must be pressed afterwards.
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
        // parseInt throws NumberFormatException here if timeSerie holds anything but a whole
        // number.
        duration = Integer.parseInt(Dia03.timeSerie);
        
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // A fresh timer is built from timeRemaining because a cancelled timer cannot
                // restart. Both flags are cleared first so the new timer's ticks are not cancelled
                // at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds only, for example 1999 ms left shows 1.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // duration * 10 ms make one percent. With duration 45 the divisor is
                            // 450, so 22500 ms left gives 50.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true when missing, so the cue is spoken unless
                // it was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The countdown notices this on its next tick, up to 100 ms later.
                isPaused = true;
            }
        });
        
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer before it can reach onFinish, which would
                // otherwise load P13 over whatever this button loads.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The pausa string and the current exercise name are joined with no separator.
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P12());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces exercise thirteen, the same target the finished timer uses.
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P13());
            }
        });
        
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Created after the listeners are registered, which still works because they look up the
        // field only when tapped.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total milliseconds for the first timer, which ticks every 100 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown stays stopped while isPaused is true.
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
        // The flag stays set after the fragment returns, because no lifecycle callback clears it.
        isPaused = true; // Pausar la lógica de la aplicación
    }
    
    /**
     * Invoked from a timer's onFinish. It zeroes the bar, which the last tick may leave slightly
     * above 0, then plays the whistle unless "pito" is saved as false.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }
      
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() has to return the host, so this is only valid while the fragment is
        // attached; the new fragment replaces content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
