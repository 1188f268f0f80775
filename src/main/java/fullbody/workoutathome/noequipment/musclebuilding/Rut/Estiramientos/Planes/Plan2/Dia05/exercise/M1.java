package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P2;

public class M1 extends Fragment {
    String ejercicio, desc, gif, ejercicioNext, video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05.ejercicio01;
        desc = Dia05.desc01;
        gif = Dia05.gif01;
        video = Dia05.video01;
        ejercicioNext = Dia05.ejercicio02;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v1 = video;

        ImageView ejer = v.findViewById(R.id.ejer1);
        ejer.setImageResource(R.drawable.ic_tool_8);

        final int seconds1 = 100;
        ejer.getLayoutParams().height = seconds1;
        ejer.getLayoutParams().height = seconds1;

        LinearLayout info = v.findViewById(R.id.info);

        info.setOnClickListener(v1View -> {
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo",titu);
            intent.putExtra("desc",des);
            intent.putExtra("gif",g);
            intent.putExtra("video",v1);
            startActivity(intent);

        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(v12 -> {

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            long timerDuration = timeRemaining;
            CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }
                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            };

            countDownTimer.start();

            boolean vozSet = sharedPref.getBoolean("voz",true);
            if (vozSet){
                String start = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(start);
            }
        });

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(v13 -> {

            gifImageView.stopAnimation();
            boolean vozSet = sharedPref.getBoolean("voz",true);
            if (vozSet){
                String start = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(start);
            }
            isPaused = true;
        });

        ImageView stop = v.findViewById(R.id.left);
        stop.setOnClickListener(v14 -> {
            gifImageView.stopAnimation();
            boolean vozSet = sharedPref.getBoolean("voz",true);
            if (vozSet){
                String start = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(start);
            }
            isPaused = true;
        });

        ImageView siguiente = v.findViewById(R.id.right);
        siguiente.setOnClickListener(v15 -> {
            isPaused = true;
            isCanceled = true;
            boolean vozSet = sharedPref.getBoolean("voz",true);
            if (vozSet) {
                String start = getResources().getString(R.string.pausa);
                String tex = ejercicioNext;
                ttsManager.initQueue(start + tex);
            }
            loadFragment(new P2());
        });

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timerDuration = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Store remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return v;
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
        isPaused = true;
    }
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        boolean pitoSet = sharedPref.getBoolean("pito",true);
        if (pitoSet){
            SoundPool.playWhistle(getContext());
        }

        boolean vozSet = sharedPref.getBoolean("voz",true);
        if (vozSet){
            String start = getResources().getString(R.string.pausa);
            String tex = ejercicioNext;
            ttsManager.initQueue(start + tex);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
