/*
 * Runs the last timed exercise screen of the sequence. onCreateView reads the ejercicio15, desc15,
 * gif15 and video15 fields of Dia11, along with Dia11.timeSerie, shows them, and starts a
 * countdown at once. The isPaused and isCanceled flags are shared by listeners, lifecycle
 * callbacks and timers; a tick that finds either set calls cancel(). timeRemaining lets the
 * continue button restart from the last tick. Unlike the other screens, this one hides the forward
 * arrow and has no next exercise. Its onCountdownFinish shows and speaks the end text, then loads
 * MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P15;

public class M15 extends Fragment {

    /**
     * Seconds label, replaced by the end text when the countdown finishes.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds from Dia11.timeSerie, used for the first timer and as the
     * full-scale reference for progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, the back arrow and onPause. It is honored at the timer's next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back arrow before leaving. Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, 0 before any tick. Continue starts its timer
     * from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * No next-exercise name is kept, because nothing follows this screen.
     */
    String ejercicio, desc, gif, video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Left unattached for the fragment manager to add.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia11.ejercicio15;
        desc = Dia11.desc15;
        gif = Dia11.gif15;
        video = Dia11.video15;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads gif into the view. The listeners, lifecycle methods and onCountdownFinish
        // start and stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // This screen's slot in the shared layout.
        ImageView  ej = view.findViewById(R.id.ejer15);
        ej.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ej.getLayoutParams();
        // Set in place before the first layout pass, which applies the 100 pixel height.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and sets isPaused, so the countdown stops on its next tick while details
        // are shown.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        // "voz" gates speech and "pito" gates the whistle, both defaulting to on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie throws NumberFormatException. A value of "40" gives a 40000 ms
        // first timer.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView myImageViewContinue = view.findViewById(R.id.continuar);

        // Starts a fresh timer from timeRemaining after clearing both flags. For example, a pause
        // at 3500 ms shows 3 and resumes from 3500.
        myImageViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Shares the first timer's tick logic, keeping the full-duration progress scale.
                new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            // Calcula el tiempo restante en segundos
                            long secondsRemaining = l / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Calcula el progreso según el tiempo restante (de 0 a 100)
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress); // Configura el progreso inverso
                            timeRemaining = l; // Guarda el tiempo restante

                        } else {
                            // Si está en pausa o cancelado, el temporizador se cancela
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // ttsManager is assigned later in onCreateView, which completes before any click.
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceOutText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceOutText);
                }

            }
        });

        ImageView myImageViewPause = view.findViewById(R.id.pausa);
        // Only flags the pause. The timer cancels on its next tick and timeRemaining is kept for
        // resuming.
        myImageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceOutText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voiceOutText);
                }
                isPaused = true;
            }
        });

        ImageView myImageViewLeft = view.findViewById(R.id.left);
        myImageViewLeft.setOnClickListener(new View.OnClickListener() {
            // The flags are set before the swap, so the running timer cancels on its next tick
            // instead of finishing into MFinal.
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voiceOutText = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(voiceOutText);
                }

                // Reloads P15 after announcing this screen's own exercise name.
                loadFragment(new P15());
            }
        });

        ImageView myImageViewRight = view.findViewById(R.id.right);
        // Removed from layout because this screen has no following exercise.
        myImageViewRight.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the falling progress drains the bar from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the view is returned, so callbacks always find it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        // For example, a duration of 40 gives a 40000 ms countdown starting at once.
        new CountDownTimer(durationInMillis,100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    // Calcula el tiempo restante en segundos
                    long secondsRemaining = l / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Calcula el progreso según el tiempo restante (de 0 a 100)
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress); // Configura el progreso inverso
                    timeRemaining = l; // Guarda el tiempo restante

                } else {
                    // Si está en pausa o cancelado, el temporizador se cancela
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
     * Runs from onFinish of the expiring timer. It shows the end text, stops the GIF, may whistle
     * and speak the end string, then loads MFinal.
     */
    private void onCountdownFinish() {

        // A final tick can leave a small value, for example 1 at 650 ms with duration 40, so the
        // bar is zeroed explicitly.
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        // Stops the GIF because the exercise has ended.
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el efecto de sonido del pito cuando el temporizador llega a cero
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String voiceOutText = getResources().getString(R.string.end);
            ttsManager.initQueue(voiceOutText);
        }

        loadFragment(new MFinal());
    }

    /**
     * Replaces the content of content_main in the host activity without a back-stack entry.
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
