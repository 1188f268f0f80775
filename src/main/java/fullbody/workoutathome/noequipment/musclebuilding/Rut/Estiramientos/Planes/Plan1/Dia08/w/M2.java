/*
 * Runs the timed screen for exercise 02 of the Dia08 stretch plan, reading its texts and media,
 * plus the next exercise's name, from static fields of Dia08. onCreateView wires the info,
 * continue, pause and arrow controls. It then starts a countdown of Dia08.timeSerie seconds whose
 * 100 ms ticks update a seconds label and a progress bar. The controls and lifecycle methods steer
 * the countdown only through the isPaused, isCanceled and timeRemaining fields, which each tick
 * checks. Reaching zero or pressing right loads P3 and pressing left loads P2, both through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p.P3;

public class M2 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Countdown length in seconds; it gives the starting milliseconds and also divides each tick's
     * remaining time into the bar's 0 to 100 value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * A timer that finds this set on a tick cancels itself; pause, info, the arrows and onPause
     * set it, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before the fragment swap; continuar clears it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unflagged, which is where continuar restarts
     * the countdown.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio02;
        desc = Dia08.desc02;
        gif = Dia08.gif02;
        video = Dia08.video02;
        ejercicioNext = Dia08.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener, so the detail screen receives the values
        // read when this view was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imaInfo = view.findViewById(R.id.ejer2);
        imaInfo.setImageResource(R.drawable.ic_tool_8);
        imaInfo.getLayoutParams().height = 100;

        LinearLayout linInfo = view.findViewById(R.id.info);
        linInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The flag stops the countdown while the detail screen is open; nothing clears it
                // on return, so the countdown waits for continuar even though onStart restarts the
                // GIF.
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
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming builds a new timer from the saved time: pausing at 12400 ms left with a
                // 30-second duration restarts a 12400 ms countdown, and its first update puts the
                // bar at about 41.
                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {
                    @Override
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
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)){
                    String val = getResources().getString(R.string.sn_weiter);
                    // The prompt depends on the voz preference, which defaults to on; ttsManager
                    // is already set by then because onCreateView assigns it before returning, and
                    // clicks come later.
                    ttsManager.initQueue(val);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String val = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(val);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up before the swap so the timer still running stops at its next
                // tick instead of writing to this fragment's views.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String val = getResources().getString(R.string.pausa);
                    String word = ejercicio;
                    ttsManager.initQueue(val + word);
                }
                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String val = getResources().getString(R.string.pausa);
                    String word = ejercicioNext;
                    ttsManager.initQueue(val + word);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        //VOICE
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown timer
        long millis = duration * 1000;
        // The first countdown starts only after progressBar and textView are assigned, since its
        // ticks write to both.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining share of the total on a 0 to 100 scale: with
                    // duration 30 the divisor is 300, so 15000 ms left gives 50 and 29999 ms gives
                    // 99, while the label shows 29999 / 1000 = 29.
                    int progress = (int) (millisUntilFinished / (duration * 10));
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; isPaused keeps whatever onPause set, so the countdown stays
        // stopped until continuar.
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
        // Leaving the foreground uses the same flag as the pause button, so timeRemaining keeps
        // the point to resume from.
        isPaused = true;
    }

    /**
     * Shared end point of both timers: it empties the bar, whistles if pito is on and announces
     * the next exercise if voz is on, each defaulting to on, then loads P3 as the right arrow
     * does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String val = getResources().getString(R.string.pausa);
            String word = ejercicioNext;
            ttsManager.initQueue(val + word);
        }
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into the activity's content_main container without a back-stack
        // entry; it relies on the fragment still being attached, because getActivity() supplies
        // the fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
