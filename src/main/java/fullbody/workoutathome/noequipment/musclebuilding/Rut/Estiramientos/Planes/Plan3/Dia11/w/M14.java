/*
 * Runs one timed exercise screen. onCreateView reads the ejercicio14, desc14, gif14 and video14
 * fields of Dia11, along with Dia11.timeSerie, shows them, and immediately starts a countdown that
 * drives a seconds label and a reversed progress bar. Listeners, lifecycle callbacks and timers
 * share the isPaused and isCanceled flags. A timer whose tick finds either flag set calls
 * cancel(), and timeRemaining keeps the last tick so the continue button can restart from it. A
 * finished timer runs onCountdownFinish, which may whistle and speak, then loads P15. The arrow
 * buttons load P14 or P15 directly.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P15;

public class M14 extends Fragment {

    /**
     * Seconds label, rewritten on each accepted tick.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds from Dia11.timeSerie. It gives the first timer's length and the 100
     * % reference for progress in every timer.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, the arrows and onPause. It takes effect at the timer's next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before leaving. The continue button clears it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick. It is 0 before the first tick and is the length
     * of any timer started by the continue button.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * Filled from Dia11 in onCreateView. ejercicioNext only feeds spoken text.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia11.ejercicio14;
        desc = Dia11.desc14;
        gif = Dia11.gif14;
        video = Dia11.video14;
        ejercicioNext = Dia11.ejercicio15;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from gif. Playback is then started and stopped on this view by the
        // listeners and lifecycle methods.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener, holding the values read at creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // This screen's own slot in the shared layout; the id differs on each screen.
        ImageView  ej = view.findViewById(R.id.ejer14);
        ej.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ej.getLayoutParams();
        // Changes the existing params in place before the first layout pass, which applies the 100
        // pixel height.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Showing details stops the GIF and sets isPaused, so the countdown halts on its next tick
        // while the activity is open.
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

        // Default preferences hold the "voz" switch for speech and the "pito" switch for the
        // whistle, each taken as on when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie throws NumberFormatException. A value of "20" gives a 20000 ms
        // first timer.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView myImageViewContinue = view.findViewById(R.id.continuar);

        // Clears both flags and starts a new timer from timeRemaining rather than reusing the old
        // one. For example, a pause at 7800 ms shows 7 and resumes from 7800.
        myImageViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The tick body matches the first timer's, so progress is still measured against
                // the full duration.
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

                // The ttsManager assignment comes later in onCreateView, but it runs before any
                // click can be delivered.
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceOutText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceOutText);
                }

            }
        });

        ImageView myImageViewPause = view.findViewById(R.id.pausa);
        // Only the flag changes. The timer cancels on its next tick, and timeRemaining keeps the
        // value needed to resume.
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
        // The flags are set first, so the running timer's next tick calls cancel() instead of
        // touching views that are being replaced.
        myImageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string followed by this screen's own exercise name
                    // before loading P14.
                    String voiceOutText = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(voiceOutText);
                }

                loadFragment(new P14());
            }
        });

        ImageView myImageViewRight = view.findViewById(R.id.right);
        // Mirrors the left button but names ejercicioNext and loads P15, the same target
        // onCountdownFinish uses.
        myImageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voiceOutText = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(voiceOutText);
                }

                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the decreasing progress empties the bar from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Built before the view is returned, so the click and timer callbacks never see it unset.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms.
        long durationInMillis = duration * 1000;

        // The countdown begins right after the view is built, with no button press.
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
     * Runs from onFinish of the timer that expires. It clears the bar, may whistle and name the
     * next exercise, then loads P15.
     */
    private void onCountdownFinish() {

        // A final tick can leave a small value, for example 3 at 650 ms with duration 20, so zero
        // is set explicitly.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el efecto de sonido del pito cuando el temporizador llega a cero
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String voiceOutText = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(voiceOutText);
        }

        loadFragment(new P15());
    }

    /**
     * Swaps the fragment in content_main of the host activity without adding to the back stack. It
     * needs the fragment to be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
