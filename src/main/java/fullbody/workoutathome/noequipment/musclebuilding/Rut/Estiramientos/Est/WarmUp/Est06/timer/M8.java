package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.timer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P9;

public class M8 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt06.ejercicio08;
        desc = WaEnt06.desc08;
        gif = WaEnt06.gif08;
        video = WaEnt06.video08;
        ejercicioNext = WaEnt06.ejercicio09;
        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //datos para pasar con intent
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejercicioImage = root.findViewById(R.id.ejer8);
        ejercicioImage.setImageResource(R.drawable.ic_tool_8);
        ejercicioImage.getLayoutParams().height = 100;

        LinearLayout llInfo = root.findViewById(R.id.info);
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; //pausar temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //pasar info con intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); //obtener preferencias
        duration = Integer.parseInt(WaEnt06.timeSerie);

        ImageView ivSiguiente = root.findViewById(R.id.continuar);
        //reanudar animacion y temporizador
        ivSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Establecer el estado de reproducción en true y el estado de cancelación en false
                isPaused = false;
                isCanceled = false;

                // Crear y ejecutar el temporizador con el tiempo restante hasta llegar a cero
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto y el progreso del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el temporizador si se pausó o se canceló la reproducción
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String introText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(introText);
                }
            }
        });

        ImageView ivPause = root.findViewById(R.id.pausa);
        //pausar animacion y temporizador
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String introText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(introText);
                }
                isPaused = true;
            }
        });

        ImageView iv_leftEj = root.findViewById(R.id.left);
        //volver a la pausa de este ejercicio
        iv_leftEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String introText = getResources().getString(R.string.pausa) ;
                    String ejercicioT = ejercicio;
                    ttsManager.initQueue(introText + ejercicioT);
                }

                loadFragment(new P8());
            }
        });

        ImageView iv_rightEj = root.findViewById(R.id.right);
        //saltar a la pausa del siguiente ejercicio
        iv_rightEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String introText = getResources().getString(R.string.pausa) ;
                    String ejercicioT = ejercicioNext;
                    ttsManager.initQueue(introText + ejercicioT);
                }

                loadFragment(new P9());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar el ProgressBar horizontalmente

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear y ejecutar el temporizador por primera vez
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto y el progreso del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador si se pausó o se canceló la reproducción
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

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
        // Pausar el temporizador si se está reproduciendo
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Actualizar el progreso a cero
        progressBar.setProgress(0);
        // Reproducir sonido si está habilitado en las preferencias
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String introText = getResources().getString(R.string.pausa) ;
            String ejercicioT = ejercicioNext;
            ttsManager.initQueue(introText + ejercicioT);
        }

        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
