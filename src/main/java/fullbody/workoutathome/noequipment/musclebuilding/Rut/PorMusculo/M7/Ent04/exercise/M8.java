package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P9;

public class M8 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M7_4Activity.ejercicio08;
        desc = M7_4Activity.desc08;
        gif = M7_4Activity.gif08;
        video = M7_4Activity.video08;
        ejercicioNext = M7_4Activity.ejercicio09;

        TextView tittle = (TextView) v.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        //Mostrar GIF con efecto Glide
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView ejer8 = (ImageView) v.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer8.getLayoutParams();
        layoutParams.height = 100; // Nuevo tamaño en píxeles

        LinearLayout info =  (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(M7_4Activity.timeSerie);

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemaining = M8.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Código actual del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M8.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Si está en pausa o cancelado, cancelar el temporizador
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Acciones al finalizar el temporizador
                        onCountdownFinish();
                    }

                }.start();


                // Ler en voz alta (Locutor)
                if (sharedPref.getBoolean("voz", true)) {
                    String Hops = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Hops);
                }
            }
        });

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Ler en voz alta (Locutor)
                if (sharedPref.getBoolean("voz", true)) {
                    String Hops = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(Hops);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tl = getResources().getString(R.string.pausa);
                    String ts = ejercicio;
                    String tts = tl + ts;
                    ttsManager.initQueue(tts);
                }
                loadFragment(new P8());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tl = getResources().getString(R.string.pausa);
                    String ts = ejercicioNext;
                    String tts = tl + ts;
                    ttsManager.initQueue(tts);
                }
                loadFragment(new P9());
            }
        });

        //Vizualizar ProgressBar
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // Vizualizar Counter-timer
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear un CountDownTimer con la duración deseada
        long duration3= duration*1000;
        new CountDownTimer(duration3, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Código actual del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está en pausa o cancelado, cancelar el temporizador
                    cancel();
                }
            }

            public void onFinish() {
                // Acciones al finalizar el temporizador
                onCountdownFinish();
            }

        }.start();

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

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Ler en voz alta (Locutor)
        if (sharedPref.getBoolean("voz", true)) {
            String tl = getResources().getString(R.string.pausa);
            String ts = ejercicioNext;
            String tts = tl + ts;
            ttsManager.initQueue(tts);
        }

        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
