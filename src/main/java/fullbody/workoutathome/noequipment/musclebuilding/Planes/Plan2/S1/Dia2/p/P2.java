/*
 * Shows the rest countdown before exercise 02 of day 2, with its title, GIF and an info button,
 * then swaps in M2 when the countdown ends or the user skips forward, or M1 when they go back. A
 * countdown starts as the view is built. While isPaused and isCanceled are both false, its ticks
 * update the timer text, the progress bar and timeRemaining; otherwise the timer cancels itself.
 * Pause, info and onPause raise isPaused, back and next also raise isCanceled, and continue clears
 * both and starts a new countdown from timeRemaining. Spoken cues are queued only while the "voz"
 * preference is true, its default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, parsed from Dia02ActTime.timePause and reused as the progress
     * divisor.
     */
    private int duration;
    /**
     * Read by every tick; isCanceled is raised only by back and next, and continue clears both
     * flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TextView textView;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from it, and it stays 0 until
     * such a tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ***** Ejercicio
        ejercicio0Name = Dia02ActTime.ejercicio01;
        ejercicioName = Dia02ActTime.ejercicio02;
        ejercicioDesc = Dia02ActTime.desc02;
        ejercicioGif = Dia02ActTime.gif02;
        ejercicioVideo = Dia02ActTime.video02;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ***** INFO TEXT
        ImageView icon = view.findViewById(R.id.ejer2);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer2 icon with color_rojo_dark and sets its layout height to 100 pixels.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        //String pass titre, desc, video
        String finalTitu = ejercicioName;
        String finalDes = ejercicioDesc;
        String finalG = ejercicioGif;
        String finalV = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Returning from the detail screen runs onStart, which restarts only the GIF, so
                // the countdown waits for continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitu);
                intent.putExtra("desc", finalDes);
                intent.putExtra("gif", finalG);
                intent.putExtra("video", finalV);
                startActivity(intent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar flipped.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For a timePause of 30 this gives 30 * 1000 = 30000 ms.
        long millis = duration * 1000;

// *** PAUSA
        ImageView button_pause = view.findViewById(R.id.pausa);
        button_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the running timer sees it on its next tick and cancels,
                // leaving timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        //back
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops the running timer at its next tick rather than letting it count
                // on to onFinish.
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M1());

            }
        });
        //next
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Same stop as back, but speaks the exercise 02 name and moves forward to M2.
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });
        //continue
        ImageView button_continue = view.findViewById(R.id.continuar);
        button_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming from the last recorded tick leaves out the paused time; pausing at
                // 12340 ms left starts a 12340 ms countdown.
                long millis = timeRemaining;

                new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration is unchanged, so the scale matches the first timer: 12340 /
                            // (30 * 10) = 41 on a 30 second rest.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown only loads M2, without the whistle, the spoken name
                        // or the reset bar of the first timer.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });
        // Counts down from millis with 100 passed as the tick interval.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29950 ms left displays 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining share of the pause in percent
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 30 the divisor is 300, so 30000 ms left gives 100 and 15000 ms
                    // gives 50.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false; like "voz" it defaults
                // to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped while isPaused is true.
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
        // Stops the countdown when the fragment leaves the foreground; only continue resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main of the host activity; getActivity is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaccion = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaccion.replace(R.id.content_main, fragment);
        fragmentTransaccion.commit();
    }
}
