/*
 * Runs the timed step for entry 14 of WEnt06: it shows its title and GIF and counts down
 * WEnt06.timeSerie seconds on a text counter and a progress bar. When the count reaches zero, it
 * optionally whistles and announces entry 15, then swaps in P15. Every control, and the onPause
 * lifecycle hook, steers the countdown only through the shared isPaused and isCanceled flags,
 * which a running timer checks on each 100 ms tick before cancelling itself. Resuming builds a new
 * timer from timeRemaining, the value saved by the last unpaused tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.WEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p.P15;

public class M14  extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per step; the initial timer runs duration * 1000 ms, and progress is scaled by
     * duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Distinguishes leaving the step (back or forward) from a plain pause; either flag makes the
     * timer cancel itself instead of updating the views.
     */
    private boolean isCanceled = false;
    /**
     * Last observed milliseconds left; only ticks that ran while neither flag was set update it.
     */
    private long timeRemaining = 0;
    /**
     * ejercicioNext is used only in spoken text, for the forward button and the end of the
     * countdown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        this.ejercicio = WEnt06.ejercicio14;
        this.desc = WEnt06.desc14;
        this.gif = WEnt06.gif14;
        this.video = WEnt06.video14;
        this.ejercicioNext = WEnt06.ejercicio15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        // The GIF starts animating from onStart and is stopped by pause, info, onPause and onStop.
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        // Final locals captured by the info listener and sent as the titulo, desc, gif and video
        // extras.
        final String v = video;
        ImageView img = root.findViewById(R.id.ejer14);

        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;




        LinearLayout info = root.findViewById(R.id.info);
        // Showing details pauses the step; returning does not resume it, since onStart restarts
        // only the animation.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // Obtener las preferencias y el tiempo de duración del ejercicio.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The parse must succeed before any timer is created; a non-numeric timeSerie aborts
        // onCreateView.
        duration = Integer.parseInt(WEnt06.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume restarts the animation, clears both flags and counts down from the saved
                // timeRemaining; the "sn_weiter" prompt is queued only when "voz" is on.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemainingCopy = timeRemaining;
                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full step still left: with duration 20,
                            // 10000 ms left gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)){
                    String title = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(title);
                }

            }
        });


        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voice feedback is queued before the flag is set; the timer notices the pause on
                // its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String title = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(title);

                }
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        // Back announces this step's own name after the pausa text and reloads P14; setting
        // isCanceled keeps the old timer from finishing and pushing P15 over it.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String title = getResources().getString(R.string.pausa);
                    title = title+ejercicio;
                    ttsManager.initQueue(title);

                }
                Fragment fragment;
                fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        // Forward announces entry 15 and loads P15, the same destination as onCountdownFinish,
        // without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String title = getResources().getString(R.string.pausa);
                    title = title+ejercicioNext;
                    ttsManager.initQueue(title);

                }
                Fragment fragment;

                    fragment = new P15();
                loadFragment(fragment);
            }
        });



        // Assigned before the timer below starts, because its ticks write to both views.
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised here, after the click listeners are attached; those listeners can only run
        // once the view has been returned.
        ttsManager.init(getContext());

        // For timeSerie "45" this gives 45000 ms; the counter text shows millisUntilFinished /
        // 1000, so 44900 ms displays 44.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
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

    /**
     * Leaving the foreground sets isPaused, so the countdown halts on its next tick and waits for
     * continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Shared end path of both timers: it zeroes the bar, plays the whistle if "pito" is on,
     * announces ejercicioNext if "voz" is on, and replaces this fragment with P15.
     */
    private void onCountdownFinish() {
        // Implementación de acciones a realizar cuando el contador llega a cero.
        progressBar.setProgress(0);
        boolean isSoundOn = sharedPref.getBoolean("pito", true);
        if (isSoundOn) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String title = getResources().getString(R.string.pausa);
            title = title+ejercicioNext;
            ttsManager.initQueue(title);

        }
        Fragment fragment;

            fragment = new P15();
        loadFragment(fragment);

    }

    /**
     * Swaps the given fragment into content_main; getActivity() is null once the fragment is
     * detached, so it must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
