/*
 * Shows the rest screen that comes before exercise 14 of this day's plan. It reads the exercise's
 * name, description, GIF and video from static fields of Dia15, counts down Dia15.timePause
 * seconds, and then puts M14 in content_main. The shared flags isPaused and isCanceled stop a
 * running countdown: each tick checks them and calls cancel() once either is set. timeRemaining
 * keeps the last ticked value so the continue button can start a new timer from there. The left
 * and right buttons skip the rest and jump to M13 or M14, and may speak a name through TTSManager
 * first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M14;

public class P14 extends Fragment {
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise.
     */
    String ejercicioName,ejercicio0Name,ejercicioGif,ejercicioDesc,ejercicioVideo;
    /**
     * Set by the pause, info, left and right buttons and by onPause; only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; it stays 0 until a tick runs, so pressing
     * continue before then starts a zero-length timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name= Dia15.ejercicio13;
        ejercicioName = Dia15.ejercicio14;
        ejercicioDesc = Dia15.desc14;
        ejercicioGif = Dia15.gif14;
        ejercicioVideo = Dia15.video14;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the Dia15.gif14 string, while play and stop of the animation
        // are driven through GifImageView in onStart, onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints all of it in the red color, marking this
        // exercise's slot.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Writes a 100-pixel height straight into the existing layout params object.
        params.height = 100;

        // Local copies that the anonymous info listener below captures.
        String title14 = ejercicioName, desc14 = ejercicioDesc, gif14 = ejercicioGif, video14 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown; the user has to press continue to
                // resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds; parseInt throws NumberFormatException if timePause is not a
        // plain integer string.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long timerDuration = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues play unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz",true)) {
                    String getText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(getText);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled too makes the running timer cancel itself at its next tick
                // instead of later firing onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String getText = ejercicio0Name;
                    ttsManager.initQueue(getText);
                }
                loadFragment(new M13());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String getText = ejercicioName;
                    ttsManager.initQueue(getText);
                }
                loadFragment(new M14());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String getText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(getText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is built from timeRemaining because the earlier one cancelled
                // itself when paused; it also ticks every 100 ms.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the full rest still left: with 30 s,
                            // 12000 ms remaining gives 12000 / 300 = 40, so the value falls from
                            // 100 to 0.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // This finish goes straight to M14, without the whistle or spoken name that
                    // the first timer's finish plays.
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };
                timer.start();
            }
        });

        // The first countdown starts as soon as the view is created.
        CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                // Once paused or canceled, a tick only calls cancel(), so timeRemaining keeps the
                // value from the last active tick.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String getText = ejercicioName;
                    ttsManager.initQueue(getText);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible; isPaused stays as onPause left it,
        // so the countdown waits for continue.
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
        // Leaving the foreground halts the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; no back stack entry is added,
     * so Back does not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
