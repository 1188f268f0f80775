/*
 * Drives the countdown screen for the eleventh exercise of Dia19, whose title, description, GIF
 * and video are read from static Dia19 fields when the view is created. A timer of Dia19.timeSerie
 * seconds starts straight away. The pause, info, left and right controls stop it by setting shared
 * flags that its next tick checks. Play starts a replacement timer from the saved timeRemaining.
 * On expiry onCountdownFinish whistles, names the next exercise and replaces this screen with P12,
 * the same target as the right button.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P12;

public class M11 extends Fragment {
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Seconds per series from Dia19.timeSerie. It sets the first timer's length and the progress
     * divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Null until onCreateView builds it. Every spoken cue in this class goes through it.
     */
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Makes every live timer cancel itself on its next tick. Pause, info, left, right and onPause
     * raise it; play alone lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised along with isPaused when navigating away with left or right, and reset by play.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the most recent unpaused tick. It is the length of any
     * timer that play starts.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 11 fills this screen, and slot 12 supplies the name announced when handing off
        // forward.
        ejercicio = Dia19.ejercicio11;
        desc = Dia19.desc11;
        gif = Dia19.gif11;
        video = Dia19.video11;
        ejercicioNext= Dia19.ejercicio12;

        TextView tGuia = view.findViewById(R.id.titulo);
        tGuia.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values captured for the info listener as they stood when the view was created.
        String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView ej = view.findViewById(R.id.ejer11);
        ej.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        // Gives the ejer11 icon a fixed height of 100 pixels through its current LayoutParams.
        params.height = 100;


        LinearLayout lInfo = view.findViewById(R.id.info);
        lInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Freezes the GIF and the countdown, then opens DetailActCls with titulo, desc,
                // gif and video extras.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsing fails with NumberFormatException if timeSerie holds anything but an integer.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Copies the field into a local before the timer starts. A pause at 8 300 ms
                // restarts as an 8 300 ms timer.
                long timeRemaining = M11.this.timeRemaining;

                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // When duration is 20 the divisor is 200, so 20 000 ms maps to progress
                        // 100 and 4 000 ms to 20. The label shows seconds rounded down, so 4 000
                        // ms reads 4.
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Updating progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the time remaining
                            M11.this.timeRemaining = millisUntilFinished;
                        }else {
                            // Self-cancel on a set flag. The timer ends one tick after the pause,
                            // without overwriting timeRemaining.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speaks R.string.sn_weiter unless the voz preference is false; the preference is
                // treated as on when it is unset.
                if(sharedPref.getBoolean("voz", true)) {
                    String repTimes = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(repTimes);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String repTimes = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(repTimes);
                }
                // Only isPaused changes here. The timer halts at its next tick and the saved time
                // waits for play.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Both flags go up before the fragment swap, so the abandoned timer never reaches
                // onCountdownFinish.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String repTimes = getResources().getString(R.string.pausa);
                    // The current exercise name is appended to the pausa text directly, even
                    // though the screen loaded is P11.
                    repTimes = repTimes + ejercicio;
                    ttsManager.initQueue(repTimes);
                }
                loadFragment(new P11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String repTimes = getResources().getString(R.string.pausa);
                    repTimes = repTimes + ejercicioNext;
                    ttsManager.initQueue(repTimes);
                }
                loadFragment(new P12());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Built before the first timer starts, so the first onFinish already has a manager to
        // speak through.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The int product is widened to long, so a 20-second series becomes 20 000 ms.
        long timeRemaining = duration * 1000;

        // This timer runs from view creation onward, before the user presses anything.
        new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Updating progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the time remaining
                    M11.this.timeRemaining = millisUntilFinished;
                }else {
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
        // Only the animation resumes here. The countdown stays halted until play is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF whenever the fragment leaves the screen.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag also stops the countdown at its next tick, so returning to the fragment needs a
        // press on play.
        isPaused = true;
    }

    /**
     * Reached when any timer expires. It clears the bar, whistles unless pito is false, announces
     * ejercicioNext and loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String repTimes = getResources().getString(R.string.pausa);
            repTimes = repTimes + ejercicioNext;
            ttsManager.initQueue(repTimes);
        }
        loadFragment(new P12());
    }

    /**
     * Replaces the content of content_main through the host activity's support fragment manager.
     * It needs an attached fragment, and commit() only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
