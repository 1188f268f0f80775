/*
 * Shows the rest countdown before the third exercise of Dia17, then loads the M3 fragment. The
 * exercise data and the pause length are read from static fields on Dia17. onCreateView builds the
 * screen, sets up the buttons and starts a CountDownTimer that updates the number and the progress
 * bar every 100 ms. Timers are never stored: the buttons set isPaused or isCanceled, and the
 * running timer cancels itself on its next tick. continuar restarts from the milliseconds saved in
 * timeRemaining. A finished countdown or the right arrow opens M3, and the left arrow returns to
 * M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Built anew in every onCreateView. It speaks only when the "voz" preference is on, and that
     * preference defaults to true when unset.
     */
    private TTSManager ttsManager = null;

    /**
     * Whole seconds from Dia17.timePause. Ticks divide by duration * 10, so it has to be positive
     * once ticks happen.
     */
    private int duration;

    /**
     * The pause, info and arrow buttons and onPause all set this flag, and only continuar clears
     * it. Every tick of a live timer checks it.
     */
    private boolean isPaused = false;
    /**
     * The arrows raise it alongside isPaused before leaving this screen, and continuar resets it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds remaining at the last uncancelled tick, used by continuar as the new countdown
     * length. It may be up to about one tick interval behind the real remaining time.
     */
    private long timeRemaining = 0;

    /**
     * The exercise before this pause, spoken by the left arrow. The following fields describe the
     * exercise about to start.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 02 is the previous exercise and slot 03 the upcoming one.
        ejercicio0Name = Dia17.ejercicio02;
        ejercicioName = Dia17.ejercicio03;
        ejercicioDesc = Dia17.desc03;
        ejercicioGif = Dia17.gif03;
        ejercicioVideo = Dia17.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif of the upcoming exercise. The lifecycle methods below start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer3 slot with the tinted icon and sets that view's layout height to 100
        // pixels.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ejer3.getLayoutParams().height=100;

        // Final copies captured by the info listener and sent to DetailActCls under the keys
        // titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and the countdown while details are shown. The countdown
                // does not restart by itself on return, because only the animation restarts in
                // onStart.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        final String timePause = Dia17.timePause;
        // A non-numeric timePause throws NumberFormatException. For example, "20" yields a 20000
        // ms countdown.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation, so the bar fills from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int before widening to long.
        long mainTimeLeft = duration *1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer reacts on its next tick, within about 100 ms, by cancelling itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before switching stops the old timer at its next tick, so it
                // cannot later replace M2 with M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicio0Name;
                    ttsManager.initQueue(ej);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The first timer has already cancelled itself, so a new one starts from the saved
                // remainder. Clearing the flags first keeps the new timer from stopping
                // immediately.
                long timeLeft = timeRemaining;
                new CountDownTimer(timeLeft, 100) {

                    @Override
                    public void onTick(long timeLeft) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Worked example for a 20 s pause: a tick at 7900 ms shows 7 and sets
                            // progress to 7900 / 200 = 39, truncated in both cases.
                            long secs = timeLeft / 1000;
                            // remaining time as a percentage of the whole pause
                            int progressTime = (int) (timeLeft / (duration * 10));
                            textView.setText(String.valueOf(secs));
                            progressBar.setProgress(progressTime);
                            timeRemaining = timeLeft;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Switches to M3 without the whistle or spoken name that the first timer's
                        // finish uses.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        new CountDownTimer(mainTimeLeft, 100) {

            @Override
            public void onTick(long timeLeft) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long secs = timeLeft / 1000;
                    // remaining time as a percentage of the whole pause
                    int progressTime = (int) (timeLeft / (duration * 10));
                    textView.setText(String.valueOf(secs));
                    progressBar.setProgress(progressTime);
                    timeRemaining = timeLeft;
                }

            }
            @Override
            public void onFinish() {

                // Both the whistle and the voice default to on when the preferences are absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }

                // Resets the bar to empty, since the last tick handled may have left a small
                // value.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The countdown stays stopped while isPaused is set.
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
        // Leaving the foreground flags a pause, and the timer cancels on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main. It needs an attached fragment because
     * getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
