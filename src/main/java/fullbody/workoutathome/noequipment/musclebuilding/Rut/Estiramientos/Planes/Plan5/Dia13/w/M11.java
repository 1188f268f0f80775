/*
 * Runs one timed exercise of day 13, the one in Dia13 slot 11: it shows its title and gif, and
 * counts down Dia13.timeSerie seconds in 100 ms ticks that update a seconds label and a progress
 * bar. When time runs out it plays the whistle, queues a spoken cue naming the next exercise with
 * TTSManager and swaps in P12. The pause, continue, info, left and right buttons share isPaused,
 * isCanceled and timeRemaining: a flagged timer cancels itself at its next tick, and continue
 * starts a new timer from timeRemaining. Left loads P11 and right loads P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p.P12;

public class M11 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, from Dia13.timeSerie; timers run duration*1000 ms and each tick
     * divides by duration*10 to get progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause, left and right; each running timer checks it at every tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; continue restarts from this value, so it is
     * still 0 before any tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data comes from Dia13 slot 11; ejercicioNext takes slot 12 for the cues spoken
        // on finish and on the right button.
        ejercicio = Dia13.ejercicio11;
        desc = Dia13.desc11;
        gif = Dia13.gif11;
        video = Dia13.video11;

        ejercicioNext = Dia13.ejercicio12;
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // The running timer cancels at its next tick; coming back restarts the gif in
                // onStart, but counting waits for continue.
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
        // parseInt throws NumberFormatException if timeSerie is not an integer, which aborts view
        // creation.
        duration = Integer.parseInt(Dia13.timeSerie);

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Shadows the duration field with the milliseconds left, so the progress formula
                // below reaches the field through M11.this.
                final long duration = M11.this.timeRemaining;

                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled by the full series length so the bar carries on where it
                            // stopped: duration 20 with 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (M11.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A tick after pause or cancel stops this timer instead of updating
                            // the screen.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken cues play unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)){
                    String viewListPref = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(viewListPref);
                }
            }
        });

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String viewListPref = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(viewListPref);
                }
                isPaused = true;
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the current timer before the swap; the cue names the current
                // exercise and P11 takes over.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String viewVozPause = getResources().getString(R.string.pausa);
                    String viewEjer = ejercicio;
                    ttsManager.initQueue(viewVozPause + viewEjer);
                }

                P11 pauseFragment = new P11();
                loadFragment(pauseFragment);
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Like left, but the cue names ejercicioNext and P12 is loaded, as
                // onCountdownFinish does.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String viewVozPause = getResources().getString(R.string.pausa);
                    String viewEjer = ejercicioNext;
                    ttsManager.initQueue(viewVozPause + viewEjer);
                }

                P12 pauseFragment = new P12();
                loadFragment(pauseFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Drawn flipped, so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);
        // Created after the listeners that use it are registered, which works because they only
        // run after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timeSerie of 20 gives 20000 ms, and progress starts at 20000
        // / 200 = 100.
        final long d = this.duration*1000;

        new CountDownTimer(d, 100) {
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts; a countdown halted by onPause waits for continue.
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
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish; it does what the right button does, plus zeroing the
     * bar and the whistle unless "pito" is stored as false.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String viewVozPause = getResources().getString(R.string.pausa);
            String viewEjer = ejercicioNext;
            ttsManager.initQueue(viewVozPause + viewEjer);
        }

        P12 pauseFragment = new P12();
        loadFragment(pauseFragment);
    }
    
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is null once detached; commit schedules
        // the replacement of content_main rather than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
