/*
 * Runs the rest countdown before the third exercise of the WEnt07 routine, reading that exercise's
 * details from WEnt07's static fields and the pause length in seconds from WEnt07.timePause. A
 * CountDownTimer ticks every 100 ms, updating a seconds label and a progress bar; at the end it
 * whistles, speaks the exercise name and loads M3. The isPaused and isCanceled flags are shared by
 * the timers and every button, and setting either one makes the active timer cancel itself on its
 * next tick. Continue resets the flags and starts a new timer from timeRemaining; left goes back
 * to M2 and right skips ahead to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M3;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name is the second exercise's name, spoken by the left button; the other strings
     * belong to the third exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * The flags are checked on each tick, so any listener can stop the active timer within about
     * 100 ms by setting one.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent tick; it is 0 until the first tick, and continue
     * starts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt07.ejercicio02;
        ejercicioName = WEnt07.ejercicio03;
        ejercicioDesc = WEnt07.desc03;
        ejercicioGif = WEnt07.gif03;
        ejercicioVideo = WEnt07.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the third exercise icon in dark red at 100 px height to show progress through
        // the routine.
        ImageView ejercicio1 = view.findViewById(R.id.ejer3);
        ejercicio1.setImageResource(R.drawable.ic_ejercicios);
        ejercicio1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio1.getLayoutParams().height=100;

        // Values copied for the detail Intent's "titulo", "desc", "gif" and "video" extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses both the GIF and the countdown until continue is
                // pressed.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Sounds
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //timer
        duration = Integer.parseInt(WEnt07.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the bar's direction, so it shrinks toward the other
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // timePause is parsed as whole seconds and throws NumberFormatException if it is not an
        // integer; for 15 s the timer starts at 15000 ms.
        final long[] milliseconds = {duration * 1000};
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds[0],100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long millisecond = millisUntilFinished;
                    // Shows floored seconds: 14999 ms displays 14.
                    textView.setText(String.valueOf(millisecond/1000));

                    // The ms left over duration*10 is the percentage of the pause remaining; with
                    // duration 15, 7500 ms gives 7500/150 = 50.
                    int progress = (int) (millisecond / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved for continue to resume from.
                    timeRemaining = millisUntilFinished;

                } else {
                    // Paused or cancelled ticks stop the timer instead of touching the view.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice both default to on when "pito" or "voz" is unset.
                if (sharedPref.getBoolean("pito",true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz",true)){
                    String say = ejercicioName;
                    ttsManager.initQueue(say);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };

        ImageView pauseLay = (ImageView) view.findViewById(R.id.pausa);
        pauseLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Cancels the active timer on its next tick; the remaining time stays in
                // timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }
            }
        });

        ImageView leftLay = (ImageView) view.findViewById(R.id.left);
        leftLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer before it can reach onFinish and load M3 on
                // its own.
                isPaused = true;
                isCanceled = true; // Establecer la bandera de cancelación
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, matching the move back to M2.
                    String say = ejercicio0Name;
                    ttsManager.initQueue(say);
                }
                loadFragment(new M2());
            }
        });

        ImageView rightLay = (ImageView) view.findViewById(R.id.right);
        rightLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early: it cancels the same way, speaks this exercise and loads M3
                // immediately.
                isPaused = true;
                isCanceled = true; // Establecer la bandera de cancelación
                if (sharedPref.getBoolean("voz", true)) {
                    String say = ejercicioName;
                    ttsManager.initQueue(say);
                }
                loadFragment(new M3());
            }
        });

        ImageView contLay = (ImageView) view.findViewById(R.id.continuar);
        contLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)){
                    String say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(say);
                }
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer la bandera de cancelación

                // Resumes with a new timer from timeRemaining; its onFinish goes straight to M3
                // with no whistle or voice, and progress is still measured against the full
                // duration.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long millisecond = millisUntilFinished;
                            textView.setText(String.valueOf(millisecond/1000));

                            int progress = (int) (millisecond / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible.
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
        // Pausing the fragment also halts the countdown; onStart does not clear isPaused, so
        // continue is needed to resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the next fragment into the host activity's content_main; getActivity() must be
        // non-null.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
