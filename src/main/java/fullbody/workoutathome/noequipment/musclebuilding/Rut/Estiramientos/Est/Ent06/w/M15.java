/*
 * Runs the last timed step of the sequence, entry 15 of WEnt06: it shows its title and GIF and
 * counts down WEnt06.timeSerie seconds on a counter and a progress bar. The forward button is
 * hidden, so the only ways out are back to P15 or the end of the countdown. At the end it shows
 * and optionally speaks the end text, then loads MFinal. Pause, info and onPause set isPaused,
 * back sets isCanceled as well, and a running timer checks both on each tick before cancelling
 * itself. Continue starts a new timer from timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p.P15;

public class M15  extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Step length in seconds from WEnt06.timeSerie; it sets the first timer's length and the
     * progress scale.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by the back button in this step, so the running timer stops instead of finishing
     * and loading MFinal after P15 has been shown.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the starting point of each resumed
     * timer.
     */
    private long timeRemaining = 0;
    /**
     * No next-exercise name is kept, since this step announces the end text instead.
     */
    String ejercicio, desc, gif, video;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        this.ejercicio = WEnt06.ejercicio15;
        this.desc = WEnt06.desc15;
        this.gif = WEnt06.gif15;
        this.video = WEnt06.video15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        // The loaded animation is started in onStart and stopped by pause, info, onPause, onStop
        // and the end of the countdown.
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        // Final copies captured by the info listener for the detail Intent extras.
        final String v = video;
        ImageView img = root.findViewById(R.id.ejer15);

        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;




        LinearLayout info = root.findViewById(R.id.info);
        // The detail screen pauses the countdown; after returning, only continue restarts it.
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
        // A non-numeric timeSerie makes this parse throw, so the view is not created.
        duration = Integer.parseInt(WEnt06.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The flags are cleared before this new timer starts so its first tick runs; its
                // ticks keep timeRemaining current for the next pause.
                long timeRemainingCopy = timeRemaining;
                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 60, 30000 ms left gives 30000 / 600 = 50, the
                            // percentage of the step remaining.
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
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String title = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(title);

                }
                // Only the flag is set; the timer cancels itself on its next tick, at most 100 ms
                // later.
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        // Back announces this step's own name and loads P15; isCanceled keeps the old timer from
        // reaching onFinish and replacing P15 with MFinal.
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

                    fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        // With no later exercise, the forward control is removed from the layout, and GONE also
        // frees its space.
        right.setVisibility(View.GONE);




        // Assigned before the timer starts, because its ticks write the counter and the bar.
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For timeSerie "30", 30000 ms counted in 100 ms ticks; the text shows whole seconds.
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
     * Setting isPaused makes the countdown stop on its next tick whenever the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Unlike the earlier steps, it also writes the end text and stops the GIF before the whistle,
     * the optional spoken end text and the switch to MFinal.
     */
    private void onCountdownFinish() {
        // Implementación de acciones a realizar cuando el contador llega a cero.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        boolean isSoundOn = sharedPref.getBoolean("pito", true);
        if (isSoundOn) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String title = getResources().getString(R.string.end);
            ttsManager.initQueue(title);

        }

        Fragment fragment = new MFinal();

        loadFragment(fragment);

    }

    /**
     * Replaces the content_main fragment and commits; getActivity() returns null once the fragment
     * is detached, so it must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
