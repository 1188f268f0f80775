/*
 * Runs the last exercise of the day's routine (slot 15). It shows the exercise's name and GIF from
 * Dia17 and counts down Dia17.timeSerie seconds with a progress bar and a label. Pause, continue,
 * the info panel, the back arrow and onPause all act on the timer through shared flags that each
 * tick checks. Continue starts a new timer from the last remaining time. On finish it shows and
 * speaks the end text and hands content_main to MFinal; the back arrow returns to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.fragments.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds from Dia17.timeSerie; it is also the divisor for the progress
     * percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Slot 15's values from Dia17; unlike the earlier slots there is no next-exercise name, since
     * nothing follows.
     */
    String ejercicio, video, gif, desc;
    private SharedPreferences sharedPref;
    /**
     * When true, the running timer cancels itself at its next tick; it is set by pause, info, the
     * back arrow and onPause.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back arrow before leaving; continue clears it with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last displayed tick, used by continue to restart; it is 0
     * until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia17.ejercicio15;
        desc = Dia17.desc15;
        gif = Dia17.gif15;
        video = Dia17.video15;

        TextView daya = view.findViewById(R.id.titulo);
        daya.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info listener.
        final String titu = ejercicio;
        final String des= desc;
        final String g = gif;
        final String v = video;

        // Marks slot ejer15 in the shared layout with ic_tool_8 and a height of 100 pixels.
        final ImageView ej = view.findViewById(R.id.ejer15);
        ej.setImageResource(R.drawable.ic_tool_8);
        ej.getLayoutParams().height = 100;
        LinearLayout in = view.findViewById(R.id.info);
        in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown stays paused while the detail screen is open and after returning,
                // until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView con = view.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer of timeRemaining ms; for example, 5,200 ms left restarts a 5,200
                // ms count.
                startCountdown(timeRemaining);
                // Spoken cues depend on the "voz" preference, on by default.
                if(sharedPref.getBoolean("voz", true)){
                    String announcement = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(announcement);
                }
            }
        });

        ImageView pa = view.findViewById(R.id.pausa);
        pa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String announcement = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(announcement);
                }
                // Stops the timer indirectly: its next tick sees the flag and cancels.
                isPaused = true;
            }
        });

        ImageView iz = view.findViewById(R.id.left);
        iz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up before the swap so this timer stops on its next tick and does not
                // keep running behind P15.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String announcement = getResources().getString(R.string.pausa);
                    String proxE = ejercicio;
                    ttsManager.initQueue(announcement + proxE);
                }
                loadFragment(new P15());
            }
        });

        // last exercise of the day: no next exercise
        ImageView der = view.findViewById(R.id.right);
        // Hidden, so the back arrow and the countdown's end are the only ways this fragment
        // navigates.
        der.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation, so the bar fills from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Needed only by click handlers and onCountdownFinish, all of which run after onCreateView
        // returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, "20" in timeSerie gives 20,000 ms.
        startCountdown(duration * 1000);
        return view;
    }

    /**
     * Each call creates a separate 100 ms-tick timer of time milliseconds; only the flags stop
     * earlier ones.
     */
    private void startCountdown(long time) {
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncated seconds: 19,950 ms left shows 19.
                    textView.setText(String.valueOf(l / 1000));
                    // remaining time as a percentage of the full duration
                    int process = (int) (l / (duration * 10));
                    // For duration 20, the divisor is 200, so 10,000 ms left gives 50, and 20,000
                    // gives 100.
                    progressBar.setProgress(process);
                    // Frozen at the last active tick while paused or cancelled.
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the timer stays stopped after onPause until continue.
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
        // Backgrounding stops the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Called when the count runs out uncancelled. It resets the display to the end state and then
     * moves to MFinal, with the whistle gated by "pito" and the spoken end text by "voz".
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String announcement = getResources().getString(R.string.end);
            ttsManager.initQueue(announcement);
        }

        loadFragment(new MFinal());
    }

    /**
     * Puts the given fragment into content_main without a back-stack entry; getActivity() must be
     * non-null, so this needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
