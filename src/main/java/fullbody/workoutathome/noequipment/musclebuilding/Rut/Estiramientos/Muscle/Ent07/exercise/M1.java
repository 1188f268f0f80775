package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P2;

public class M1 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M07Act.ejercicio01;
        desc = M07Act.desc01;
        gif = M07Act.gif01;
        video = M07Act.video01;
        ejercicioNext = M07Act.ejercicio02;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Load the GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String ejercicioPass = ejercicio;
        String descPass = desc;
        String gifPass = gif;
        String videoPass = video;
        // Iconos
        ImageView tool1 = view.findViewById(R.id.ejer1);
        tool1.setImageResource(R.drawable.ic_tool_8);
        tool1.getLayoutParams().height = 100;
        tool1.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailEntrena = new Intent(getContext(), DetailActCls.class);
                detailEntrena.putExtra("titulo", ejercicioPass);
                detailEntrena.putExtra("desc", descPass);
                detailEntrena.putExtra("gif", gifPass);
                detailEntrena.putExtra("video", videoPass);
                startActivity(detailEntrena);
            }
        });

        // Duración de la serie en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        int s = Integer.parseInt(M07Act.timeSerie);
        duration = s;

        // Controles
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long interval = timeRemaining;
                new CountDownTimer(interval, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Actualiza Tiempo
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // Programas Pause cuando termina
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true) == true) {
                    // Continuar
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });
        ImageView inicio = view.findViewById(R.id.pausa);
        inicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) == true) {
                    // Pausar
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) == true) {
                    // Pausar
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    // Anuncia la pausa y el siguiente ejercicio
                    String message = getResources().getString(R.string.pausa);
                    String nextEjercicio = ejercicioNext;
                    String ejercicioText = (message + nextEjercicio);
                    ttsManager.initQueue(ejercicioText);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        // Progreso/Circulo|Regresivo en segundos
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Inicialización de TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Temporizador de cuenta regresiva
        long millisInFuture = duration * 1000; // Convierte segundos a milisegundos
        long interval = 100; // Intervalo de actualización en milisegundos

        new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Actualiza la barra de progreso
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Actualiza Tiempo
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Programas Pause cuando termina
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
        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true) == true) {
            // Anuncia la pausa y el nombre del siguiente ejercicio
            String message = getResources().getString(R.string.pausa);
            String nextEjercicio = ejercicioNext;
            String ejercicioText = (message + nextEjercicio);
            ttsManager.initQueue(ejercicioText);
        }
        Fragment fragment = new P2();
        loadFragment(fragment);
    }
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
