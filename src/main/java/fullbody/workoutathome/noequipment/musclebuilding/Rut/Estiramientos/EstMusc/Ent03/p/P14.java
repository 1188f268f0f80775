/*
 * Counts down a rest period of EstMusc03.timePause seconds while showing the upcoming exercise,
 * which is entry 14 of EstMusc03 (title, GIF, and a detail screen with its description and video).
 * When the count ends, the fragment replaces itself with M14. The listeners and both timers share
 * three fields: isPaused and isCanceled make a running timer cancel itself at its next tick, and
 * timeRemaining holds the last ticked value so the continue button can start a new timer from that
 * point. The left and right buttons leave early for M13 or M14, and each of those exits, like both
 * onFinish paths, goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M14;

public class P14 extends Fragment {
    private GifImageView gifImageView;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioName;
    String ejercicioDesc;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Read in every onTick. It is set by the info, pause, left and right buttons and by onPause,
     * and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen, and cleared by continue.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * The millisUntilFinished of the most recent tick that ran while not paused. It stays 0 until
     * the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView =
                inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous entry (13), spoken when the left button goes back to M13.
        // The other four fields describe entry 14.
        ejercicio0Name = EstMusc03.ejercicio13;
        ejercicioName = EstMusc03.ejercicio14;
        ejercicioDesc = EstMusc03.desc14;
        ejercicioGif = EstMusc03.gif14;
        ejercicioVideo = EstMusc03.video14;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Establecer Gif
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Cargar imagen
        ImageView eje14 = rootView.findViewById(R.id.ejer14);
        eje14.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN replaces the icon's colour with the tint and keeps the icon's shape.
        eje14.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        //Ajuste tamaño
        eje14.getLayoutParams().height = 100;

        // Final copies, so the anonymous click listener below can capture them.
        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;

        LinearLayout infoBtn = (LinearLayout) rootView.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen halts the countdown. On return, onStart restarts the
                // GIF, but isPaused stays true, so counting resumes only through the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo1);
                i.putExtra("desc", desc1);
                i.putExtra("gif", gif1);
                i.putExtra("video", video1);
                startActivity(i);
            }
        });

        // Cargar texto

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //Sonido y diseño progressBar

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a positive whole number of seconds. A non-number throws
        // NumberFormatException here, and 0 makes duration * 10 zero in the progress division
        // inside onTick.
        duration = Integer.parseInt(EstMusc03.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened to long, e.g. 30 s gives 30000 ms.
        final long duration_convert = duration * 1000; // milliseconds

        ImageView pausaBtn = rootView.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not cancelled here. Its next onTick sees the flag and cancels
                // itself, so timeRemaining keeps the last value it recorded.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView leftBtn = rootView.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes the timer of this replaced fragment
                // stop at its next tick instead of reaching onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M13());
            }
        });

        ImageView rightBtn = rootView.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuarBtn = rootView.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer cTimer;
                // Resumes from the last recorded tick, not the full duration. If no tick has run
                // yet, timeRemaining is still 0.
                long duration_convert1 = timeRemaining;
                cTimer = new CountDownTimer(duration_convert1, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int pdTime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pdTime);
                            timeRemaining = millisUntilFinished;

                        }
                    }
                    // After a resume, finishing only moves to M14; unlike the first timer, it
                    // plays no whistle and speaks no name.
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };
                cTimer.start();
            }
        });

        CountDownTimer cTimer;

        // The full-length countdown starts as soon as the view is created, with 100 ms passed as
        // the tick interval.
        cTimer = new CountDownTimer(duration_convert, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full duration. With duration 30, 15000
                    // ms left gives 15000 / 300 = 50, so the bar runs from 100 down to 0. The text
                    // truncates, showing 14 for 14999 ms.
                    int pdTime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pdTime);
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                // The whistle and the voice stay on unless the "pito" or "voz" preference is
                // stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // onTick sets the bar only while time remains, so the final empty state is set
                // here.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        cTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts each time the fragment starts, including on return from the detail
        // screen, but the countdown does not.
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
        // Leaving the screen for any reason also stops the countdown at its next tick.
        isPaused = true;
    }

    //Metodo paray pasar al otro fragmento
    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() supplies the fragment manager.
        // replace removes this fragment from content_main, and the transaction is not added to the
        // back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
