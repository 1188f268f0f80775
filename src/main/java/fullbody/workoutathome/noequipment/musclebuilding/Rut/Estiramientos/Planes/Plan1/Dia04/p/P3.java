/*
 * Drives the rest countdown shown ahead of the third exercise of Dia04. That exercise's details
 * come from Dia04's static fields, and the rest length, in seconds, comes from Dia04.timePause.
 * Every 100 ms the timer refreshes the seconds text and a reversed progress bar; when it ends it
 * may whistle and announce the exercise, then loads M3 into content_main. Pause, info, left, right
 * and onPause set shared flags that make a running timer cancel itself on its next tick, while
 * continue clears them and starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name is the second exercise's name (Dia04.ejercicio02), which is announced when
     * the left button returns to M2; the rest describe the third exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only the continue button resets this; the info, pause, left and right buttons and onPause
     * all set it, and any timer tick that finds it true cancels that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the most recent unpaused tick, which is where a
     * resumed countdown picks up.
     */
    private long timeRemaining = 0;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04.ejercicio02;
        ejercicioName = Dia04.ejercicio03;
        ejercicioDesc = Dia04.desc03;
        ejercicioGif = Dia04.gif03;
        ejercicioVideo = Dia04.video03;

        // TITULO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // GIF VIEW
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // TIPO
        ImageView tipo = view.findViewById(R.id.ejer3);
        tipo.setImageResource(R.drawable.ic_ejercicios);
        tipo.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = tipo.getLayoutParams();
        layoutParams.height = 100;

        // INFO
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Viewing the details counts as a pause: the timer stops on its next tick and only
               // continue resumes it.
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

        // LABEL
        TextView tpausa = view.findViewById(R.id.textPausa);
        tpausa.setText(R.string.preparate);

        // PROGRESSBAR
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a decimal integer; anything else makes Integer.parseInt throw
        // NumberFormatException.
        String secund = Dia04.timePause;

        duration = Integer.parseInt(secund);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar drain from the opposite end as time decreases.
        progressBar.setRotation(180);

        final long time = duration*1000;

        textView = (TextView) view.findViewById(R.id.timer);

        // PAUSA
        ImageView back = view.findViewById(R.id.pausa);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on unless the "voz" preference, which defaults to true, is
                // false.
                if(sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        // Built before the view is returned, so every listener and timer callback that calls it
        // finds it initialised.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Both flags are raised so the active timer cancels on its next tick while this
                // screen is swapped for M2.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejer01 = ejercicio0Name;
                    ttsManager.initQueue(ejer01);
                }

                loadFragment(new M2());
            }
        });

        // RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Going forward announces the third exercise, matching the prompt given when
                    // the countdown completes.
                    String ejer02 = ejercicioName;
                    ttsManager.initQueue(ejer02);
                }

                loadFragment(new M3());
            }
        });

        // CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(sharedPref.getBoolean("voz", true)){

                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The earlier timer has cancelled itself, so continue builds a new one from
                // timeRemaining; on finishing it loads M3 directly, with no whistle or spoken
                // name.
                new CountDownTimer(timeRemaining, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int result = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(result);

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

        new CountDownTimer(time, 100){
            @Override
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the remaining time to 0..100: dividing by duration*10 means, for a 20
                    // s rest with 5000 ms left, 5000 / 200 = 25, so a quarter of the bar remains.
                    int result = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(result);

                    // Only updated while the timer is live, so the value frozen at a pause is what
                    // continue resumes from.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // The end-of-rest whistle plays unless the "pito" preference, default true, is
                // false.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){

                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Resumes the GIF on becoming visible without clearing isPaused, so after returning from
        // the detail screen or the background the countdown waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity; this needs the
     * fragment attached, because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
