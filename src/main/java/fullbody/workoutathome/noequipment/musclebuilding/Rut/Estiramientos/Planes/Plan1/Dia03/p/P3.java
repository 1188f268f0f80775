/*
 * Shows the rest countdown before the third exercise of Dia03, built from that exercise's static
 * fields in Dia03, and moves on to M3 once Dia03.timePause seconds have elapsed. All work happens
 * in onCreateView: it fills the pause layout, wires the info, pause, back, forward and continue
 * controls, and starts the countdown. The controls and timers coordinate only through the isPaused
 * and isCanceled flags, which each tick checks before cancelling itself, and through
 * timeRemaining, which continue uses to start a replacement timer. The back control leads to M2,
 * the forward control to M3, and onPause and onStop stop the gif, with onPause also halting the
 * countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any tick that finds this true cancels its timer, so a pause lands within one 100 ms
     * interval; only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised by the back and forward buttons so the countdown ends itself instead of continuing
     * after the switch to another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; it is the start value for the
     * timer created by continue.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * The preceding exercise's name, announced when going back to M2.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // ejercicio02 only feeds the back announcement; the 03 entries describe the exercise this
        // screen prepares.
        ejercicio0Name = Dia03.ejercicio02;
        ejercicioName = Dia03.ejercicio03;
        ejercicioDesc = Dia03.desc03;
        ejercicioGif = Dia03.gif03;
        ejercicioVideo = Dia03.video03;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        // The gif is loaded by Glide; whether it animates is then controlled through
        // startAnimation and stopAnimation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Highlights the third step indicator, ejer3, with the exercise icon tinted
        // color_rojo_dark at 100 pixels high.
        ImageView imageView = (ImageView) root.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Captured by the info click listener with the values read at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Otra actividad
                gifImageView.stopAnimation();
                // Opening details pauses the countdown, and since onStart only restarts the gif,
                // it stays paused until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });


        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; a non-numeric Dia03.timePause makes Integer.parseInt throw
        // NumberFormatException. With 20 here, time becomes 20000 ms.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so the countdown fills it in the reversed direction.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long time = duration * 1000;


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues are all gated on the "voz" preference, on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);
                }
            }
        });


        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the live timer at its next tick so it cannot still reach its own switch to
                // M3 once M2 is showing.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());

            }
        });


        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping ahead announces this screen's exercise and replaces the fragment with
                // M3.
                loadFragment(new M3());

            }
        });


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is created because the previous one cancelled itself on pause; its
                // finish loads M3 directly, skipping the whistle and spoken name.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Yields the percent of rest remaining, 0 to 100: with duration 20,
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved for a later continue.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M3());

                    }
                }.start();
            }
        });


        // Starts immediately with a 100 ms tick interval, counting down the full rest time.
        CountDownTimer timer = new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // When the full rest runs out, it whistles if "pito" is on and announces the
                // exercise if "voz" is on. It then resets the bar and shows M3.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());

            }
        };
        timer.start();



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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown halts while the fragment is not in the foreground and does not resume by
        // itself afterwards.
        isPaused = true;
    }

    /**
     * Replaces the content_main container of the host activity; it needs an attached fragment,
     * since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
