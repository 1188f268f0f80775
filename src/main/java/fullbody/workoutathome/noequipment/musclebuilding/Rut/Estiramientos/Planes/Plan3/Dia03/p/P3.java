/*
 * Counterpart of P2 for the rest before exercise 3: a countdown of Dia03.timePause seconds that
 * ends with a whistle, the spoken exercise name and a switch to M3. The left arrow returns to M2
 * and announces exercise 2, and the right arrow skips ahead to M3. Timers and buttons coordinate
 * only through isPaused, isCanceled and timeRemaining. Each fragment change goes through
 * loadFragment, while the info button opens DetailActCls as a separate activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w.M3;

/**
 * Pause screen that sits between M2 and M3 in the day's sequence.
 */
public class P3 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Dia03.timePause; it also sets the scale for the
     * progress value.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Zero until the first live tick; after that, the milliseconds left at the most recent
     * uninterrupted tick.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio02 is kept only to be spoken when going back; the other fields describe
        // exercise 3.
        ejercicio0Name = Dia03.ejercicio02;
        ejercicioName = Dia03.ejercicio03;
        ejercicioDesc = Dia03.desc03;
        ejercicioGif = Dia03.gif03;
        ejercicioVideo = Dia03.video03;

        TextView ejerc = view.findViewById(R.id.titulo);

        ejerc.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the third marker, ejer3, in dark red at a height of 100 pixels.
        ImageView ejerCount = view.findViewById(R.id.ejer3);
        ejerCount.setImageResource(R.drawable.ic_ejercicios);
        ejerCount.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerCount.getLayoutParams().height = 100;

        // Copies captured by the info click listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown and GIF; DetailActCls receives the title,
                // description, GIF and video under the keys titulo, desc, gif and video.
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

        // Holds the "voz" and "pito" switches that gate announcements and the whistle in the
        // handlers below.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String entrada = Dia03.timePause;
        duration = Integer.parseInt(entrada);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        /*
        Voz
         */
        ttsManager = new TTSManager();
        // Created once per view; every announcement in this fragment goes through this instance.
        ttsManager.init(getContext());


        /*
        Timer
         */
        long timerLenght = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vie) {
                gifImageView.stopAnimation();
                // Only stops the GIF and sets the flag; the running timer cancels itself on its
                // next 100 ms tick, and timeRemaining keeps the last value for continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsText);
                }
            }
        });


        ImageView pastEjer = view.findViewById(R.id.left);
        pastEjer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags stop the current countdown before the screen returns to M2.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicio0Name;
                    ttsManager.initQueue(ttsText);
                }

                loadFragment(new M2());
            }
        });

        ImageView nextEjer = view.findViewById(R.id.right);
        nextEjer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }

                // Skipping ahead announces exercise 3 by name and opens M3 at once.
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Resuming announces the continue string, then restarts the GIF and clears both
                // flags before the new timer starts.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsText);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Fresh timer over the saved remaining time, ticking every 100 ms like the first
                // one.
                CountDownTimer mTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // For example, with duration 20 the divisor is 200, so 5000 ms left
                            // gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Plain switch to M3 with no whistle, announcement or bar reset.
                    public void onFinish() {

                        loadFragment(new M3());
                    }
                };
                mTimer.start();
            }
        });


        /*
        Timer default
         */

        CountDownTimer mTimer = new CountDownTimer(timerLenght, 100) {

            // Tick handler of the initial countdown over the full pause length.
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // End of the pause: the whistle and the announcement are each gated by their
            // preference before M3 replaces this screen.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }

                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        mTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started; onStop stops it again.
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
        // The flag makes the timer cancel on its next tick, so the pause does not run out while
        // the screen is in the background.
        isPaused = true;
    }

    /**
     * commit() schedules the replacement of content_main rather than performing it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
