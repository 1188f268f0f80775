package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P2;

public class M1 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M05Act.ejercicio01;
        desc = M05Act.desc01;
        gif = M05Act.gif01;
        video = M05Act.video01;
        ejercicioNext = M05Act.ejercicio02;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        //animation
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String tituloFinal = ejercicio;
        final String descFinal = desc;
        final String gifFinal = gif;
        final String videoFinal = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer1.getLayoutParams();
        int pixelsHeight = 100;
        params.height = pixelsHeight;

        // Establece el nuevo LayoutParams en el ImageView
        ejer1.getLayoutParams().height = pixelsHeight;

        LinearLayout buttonInfo =  view.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", tituloFinal);
                i.putExtra("desc", descFinal);
                i.putExtra("gif", gifFinal);
                i.putExtra("video", videoFinal);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(M05Act.timeSerie);

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);}
            }
        });

        final ImageView button = view.findViewById(R.id.pausa);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);}
                isPaused = true;

            }
        });

        final ImageView button_pause = view.findViewById(R.id.left);
        button_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);}
                isPaused = true;

            }
        });

        final ImageView button_end = view.findViewById(R.id.right);
        button_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(speech + ejercicioNext);}
                loadFragment(new P2());
            }
        });


        progressBar =  view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long durationSec = duration * 1000;
        new CountDownTimer(durationSec, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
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
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa);
            ttsManager.initQueue(speech + ejercicioNext);}
        loadFragment(new P2());
    }
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
