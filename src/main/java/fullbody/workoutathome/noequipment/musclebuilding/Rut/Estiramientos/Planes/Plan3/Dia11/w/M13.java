/*
 * Runs one timed exercise screen. onCreateView reads the ejercicio13, desc13, gif13 and video13
 * fields of Dia11, along with the shared series length Dia11.timeSerie, shows them, and at once
 * starts a countdown that updates a seconds label and a reversed progress bar. The button
 * listeners, lifecycle callbacks and timers share the isPaused and isCanceled flags. Setting
 * either flag makes the running timer call cancel() on its next tick. timeRemaining keeps the last
 * tick's value, so the continue button can start a fresh timer from it. When a timer finishes,
 * onCountdownFinish may whistle and speak, then puts P14 in place through loadFragment. The arrow
 * buttons put P13 or P14 in place directly.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P14;

public class M13 extends Fragment {

    /**
     * Seconds label, rewritten on every tick that is accepted while the flags are clear.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in whole seconds, parsed from Dia11.timeSerie. It sets the first timer's
     * length and is also the 100 % reference in the progress formula, including for resumed
     * timers.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and arrow buttons and by onPause. A pause takes effect on the timer's
     * next tick, not instantly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before navigating away. The continue button clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last accepted tick. It stays 0 until the first tick and is the
     * starting length of the timer made by the continue button.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * Copied from Dia11 in onCreateView. ejercicioNext is used only in spoken announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia11.ejercicio13;
        desc = Dia11.desc13;
        gif = Dia11.gif13;
        video = Dia11.video13;
        ejercicioNext = Dia11.ejercicio14;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif value. The listeners and lifecycle methods then call
        // startAnimation and stopAnimation on this same view.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener below, holding the values read from Dia11 at
        // creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marks this exercise's slot in the shared layout; each screen uses its own id here.
        ImageView  ej = view.findViewById(R.id.ejer13);
        ej.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ej.getLayoutParams();
        // The params object is changed in place before the view's first layout pass, which picks
        // up the 100 pixel height.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown halts on its
        // next tick while the activity is shown.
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

        // The "voz" key gates speech and "pito" gates the whistle. Both read as on when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string. With "30", the first
        // timer is given 30000 ms.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView myImageViewContinue = view.findViewById(R.id.continuar);

        // Resumes by clearing both flags and starting a new timer from timeRemaining. For example,
        // a pause at 12400 ms left shows 12 and later resumes from 12400.
        myImageViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Uses the same tick logic as the first timer, so a resumed countdown keeps the
                // progress scale of the full duration.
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

                // ttsManager is created later in onCreateView, but before any click can arrive, so
                // it is ready here.
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceOutText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceOutText);
                }

            }
        });

        ImageView myImageViewPause = view.findViewById(R.id.pausa);
        // Pausing only sets the flag. The timer calls cancel() on its next tick and leaves
        // timeRemaining at its last value for the continue button.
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
        // Both flags are set before the swap, so the running timer's next tick calls cancel()
        // instead of updating views that are being replaced.
        myImageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by this screen's own exercise name.
                    String voiceOutText = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(voiceOutText);
                }

                loadFragment(new P13());
            }
        });

        ImageView myImageViewRight = view.findViewById(R.id.right);
        // Works like the left button but announces ejercicioNext and loads P14, which matches
        // onCountdownFinish.
        myImageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voiceOutText = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(voiceOutText);
                }

                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value drains the bar from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the view is returned, so every click and timer callback finds it
        // initialized.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 45 gives 45000 ms.
        long durationInMillis = duration * 1000;

        // The first countdown starts as soon as the view is built, without waiting for any button.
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
     * Called from onFinish of whichever timer runs out. It clears the bar, may whistle and
     * announce the next exercise, then moves to P14.
     */
    private void onCountdownFinish() {

        // The last tick can leave a small value, for example 2 at 650 ms with duration 30, so the
        // bar is cleared explicitly.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el efecto de sonido del pito cuando el temporizador llega a cero
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String voiceOutText = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(voiceOutText);
        }

        loadFragment(new P14());
    }

    /**
     * Replaces whatever fills content_main in the host activity, without adding to the back stack.
     * getActivity() is dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
