/*
 * Drives the eleventh cool-down exercise. Its title, description, GIF and video come from
 * CoolEnt01's static fields, together with the twelfth exercise's title, which is spoken before
 * moving on. A countdown of CoolEnt01.timeSerie seconds updates a label and a progress bar. Every
 * path shares the isPaused and isCanceled flags: pause, info, onPause and the arrow views set
 * them, the timer's tick cancels itself when it sees either flag, and continue clears both and
 * starts a new timer from timeRemaining. The screen ends by replacing itself with P12 when time
 * runs out, or with P11 or P12 when an arrow view is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P12;

/**
 * State lives in fields because the click listeners and timers created in onCreateView keep
 * reading and writing it after that method returns.
 */
public class M11 extends Fragment {

    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false; // flag para indicar se o CountDownTimer foi cancelado
    private long timeRemaining = 0; // para armazenar o tempo restante

    String desc, ejercicio, gif, ejercicioNext, video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
// Inflate the layout of this fragment

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static CoolEnt01 fields must already be filled when the view is created; nothing
        // here checks them.
        ejercicio = CoolEnt01.ejercicio11;
        desc = CoolEnt01.desc11;
        gif = CoolEnt01.gif11;
        video = CoolEnt01.video11;
        ejercicioNext = CoolEnt01.ejercicio12;

        final String titulo = ejercicio;
        final String descr = desc;
        final String detaGif = gif;
        final String detaVideo = video;
        final String tituloNextPause12 = ejercicioNext;

        TextView ejercicioTxt = rootView.findViewById(R.id.titulo);
        ejercicioTxt.setText(titulo);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(detaGif)
                .into(gifImageView);

        ImageView toolImage = rootView.findViewById(R.id.ejer11);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        toolImage.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);

        // pausa e abre os detalhes do exercício
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The GIF stops at once and the countdown stops at its next tick. Nothing resumes
                // it automatically when the details activity closes.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descr);
                intent.putExtra("gif", detaGif);
                intent.putExtra("video", detaVideo);
                startActivity(intent);

            }
        });

        // "voz" and "pito" are read at the moment each cue fires, so a setting changed
        // mid-exercise takes effect. timeSerie must parse as an integer count of seconds.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration for this exercise from the cool-down settings
        duration = Integer.parseInt(CoolEnt01.timeSerie);

        ImageView continuar10 = rootView.findViewById(R.id.continuar);
        continuar10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it immediately.
                isCanceled = false;

                // Cria um novo CountDownTimer com o tempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Atualiza o TextView com o tempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Atualiza a barra de progresso com o tempo restante como valor
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // For a 20 s exercise the divisor is 200, so 20000 ms gives 100 and
                            // 5000 ms gives 25. The label truncates, so 4999 ms shows 4.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Atualiza o tempo restante

                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String continuarText = getResources().getString(R.string.sn_weiter);
                    // The cue is queued after the timer has already started. ttsManager was
                    // created in onCreateView before any click could arrive.
                    ttsManager.initQueue(continuarText);
                }

            }
        });

        ImageView pause10 = rootView.findViewById(R.id.pausa);
        pause10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the GIF stops here; the timer keeps running until its next tick sees
                // isPaused, which is set after the "sn_pause" cue is queued.
                gifImageView.stopAnimation();

                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText);
                }

                isPaused = true;

            }
        });

        ImageView right = rootView.findViewById(R.id.left);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags stops the old timer at its next tick, so it cannot later
                // finish and load P12 over the screen chosen here.
                isPaused = true;
                isCanceled = true;

                String tituloPause = ejercicio;
                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String pausaText = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausaText + tituloPause);
                }

                // The id-left view goes back to P11 and speaks this exercise's title. The id-right
                // view goes forward to P12 and speaks the twelfth title.
                loadFragment(new P11());

            }
        });

        ImageView left = rootView.findViewById(R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                String tituloPause = tituloNextPause12;
                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String pausaText = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausaText + tituloPause);
                }

                loadFragment(new P12());

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A half-turn rotation mirrors the bar, so a falling value drains it from the opposite
        // side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Cria um CountDownTimer para contar regressivamente
        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // atualiza a cada 100 ms
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Atualiza o TextView com o tempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Atualiza a barra de progresso com o tempo restante como valor
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Atualiza o tempo restante

                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;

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
        // Leaving the screen sets isPaused, and onStart does not clear it on return, so only
        // continue restarts the countdown.
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches its end without cancelling. It empties the bar, optionally
     * whistles and speaks, then swaps in P12. It relies on the fragment still being attached for
     * getContext, getResources and getActivity.
     */
    private void onCountdownFinish() {

        // Zera a barra de progresso
        progressBar.setProgress(0);


        boolean pitoEnabled = sharedPref.getBoolean("pito", true);
        if (pitoEnabled) {
            SoundPool.playWhistle(getContext());
        }

        boolean vozEnabled = sharedPref.getBoolean("voz", true);
        if (vozEnabled) {
            String pausaText = getResources().getString(R.string.pausa);
            String tituloNextPause12 = ejercicioNext;
            ttsManager.initQueue(pausaText + tituloNextPause12);
        }

        // Finishing the time and skipping forward with the id-right view both end on P12.
        loadFragment(new P12());

    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
