package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P9;

public class M9 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //EJERCICIO---------------------------------------------------
        ejercicio = Dia10.ejercicio09;
        desc = Dia10.desc09;
        gif = Dia10.gif09;
        video = Dia10.video09;
        ejercicioNext = Dia10.ejercicio10;

        //TITULO----------------------------------------------------
        ((TextView) view.findViewById (R.id.titulo)).setText(ejercicio);

        //GIF VIEW------------------------------------------------
        gifImageView = view.findViewById(R.id.gifImageView);

        //GIF
        Glide.with(this)
                .load(gif).into(gifImageView);

        //Tool icon--------------------------------------------------------
        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView tool_icon_9 = ((ImageView) view.findViewById(R.id.ejer9));
        tool_icon_9.setImageResource(R.drawable.ic_tool_8);
        tool_icon_9.getLayoutParams().height = 100;

        //INFO PANTALLA------------------------------------
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TIMER-------------------------------------------------------------------

        duration = Integer.parseInt(Dia10.timeSerie);

        //Continuar
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long totalTimeInMilliseconds = timeRemaining;
                new CountDownTimer(totalTimeInMilliseconds, 100) {
                    @Override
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

                    @Override
                    public void onFinish() {
                        // when the countdown is finished, set the progress bar to 0
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String temporal = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(temporal);
                }
            }
        });

        //Pausa
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String temporal = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(temporal);
                }
                isPaused = true;
            }
        });

        //Izquierda
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String temporal = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(temporal);
                }
                loadFragment(new P9());
            }
        });

        //Derecha
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String temporal = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(temporal);
                }
                loadFragment(new P10());
            }
        });

        // get the progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //Iniciar voz------------------------------------------------
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // set the total time in milliseconds
        long totalTimeInMilliseconds = duration * 1000;

        // create a countdown timer
        new CountDownTimer(totalTimeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // update the text view with the remaining time in seconds
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String temporal = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(temporal);
        }
        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
