/*
 * Runs a timed exercise screen. It shows exercise 13 of Dia03 with its GIF, counts down
 * Dia03.timeSerie seconds and then moves on to the P14 screen. One CountDownTimer starts in
 * onCreateView and each press of the start button starts another. All timers share the isPaused,
 * isCanceled and timeRemaining fields. Pausing only sets a flag: the running timer stops itself on
 * its next tick, timeRemaining keeps the last value, and start builds a fresh timer from it. Voice
 * cues and the whistle follow the default preferences "voz" and "pito", both on when absent.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p.P14;

public class M13 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, from Dia03.timeSerie. It gives the total in milliseconds and is
     * the divisor that turns remaining time into a percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Set by the pause button, the info panel, navigation and onPause, and cleared only by the
     * start button.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right navigation buttons, so a timer still ticking after a screen
     * change stops.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither paused nor cancelled. It stays 0
     * until the first tick and seeds any resumed timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data comes from static fields on Dia03. This screen uses entry 13, and
        // ejercicioNext takes entry 14 for the spoken announcement.
        ejercicio = Dia03.ejercicio13;
        desc = Dia03.desc13;
        gif = Dia03.gif13;
        video = Dia03.video13;
        ejercicioNext = Dia03.ejercicio14;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info click listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer13 = rootView.findViewById(R.id.ejer13);
        // Switches the ejer13 image to ic_tool_8 and sets its layout height to 100 pixels.
        ejer13.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer13.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown first; the user resumes with the
                // start button on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia03.timeSerie);
        ImageView start = rootView.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from where it was paused
                long timeRemaining = M13.this.timeRemaining;
                // The local copy only seeds the new timer. Each tick writes back through M13.this,
                // so a later pause can be resumed again.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // No reference to any timer is kept, so cancelling from inside onTick is
                        // how a paused or cancelled timer stops.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full length. With duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration* 10));
                            progressBar.setProgress(progress);
                            M13.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is assigned later in onCreateView, which has returned before any
                // click can arrive.
                if(sharedPref.getBoolean("voz",true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops on its next tick once this
                // fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String msg = getResources().getString(R.string.pausa);
                    String rest = (ejercicio);
                    ttsManager.initQueue(msg + rest);
                }
                // Reloads P13, the screen for this same exercise, and speaks its name after the
                // pausa string.
                Fragment a = new P13();
                loadFragment(a);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String msg = getResources().getString(R.string.pausa);
                    String rest = (ejercicioNext);
                    ttsManager.initQueue(msg + rest);
                }
                // Skips to P14 and announces the next exercise, as the finished countdown does but
                // without the whistle.
                Fragment b = new P14();
                loadFragment(b);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Drawn rotated 180 degrees, so the bar fills from the opposite edge.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The views and ttsManager are assigned before this timer starts because onTick and
        // onFinish use them. Duration 30 gives 30000 ms, ticking every 100 ms.
        long totalDuration = duration* 1000;
        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration* 10));
                    progressBar.setProgress(progress);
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
        // Only the GIF restarts here; the countdown resumes only through the start button.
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

        // Leaving the screen pauses the countdown, and nothing resumes it automatically.
        isPaused = true;

    }

    /**
     * Runs when a timer reaches its end. It empties the bar, whistles if pito is on, announces the
     * next exercise if voz is on and replaces this screen with P14.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito",true)){

            SoundPool.playWhistle(getContext());

        }
        if(sharedPref.getBoolean("voz",true)){

            String msg = getResources().getString(R.string.pausa);
            String rest = (ejercicioNext);
            ttsManager.initQueue(msg + rest);

        }
        Fragment a = new P14();
        loadFragment(a);
    }

    public void loadFragment(Fragment fragment) {

        // Replaces whatever fragment is in content_main. getActivity() must be non-null, so the
        // fragment has to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
