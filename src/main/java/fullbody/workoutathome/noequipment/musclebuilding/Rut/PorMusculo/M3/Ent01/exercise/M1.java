package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P2;

public class M1 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio =  M3_1Activity.ejercicio01;
        desc = M3_1Activity.desc01;
        gif = M3_1Activity.gif01;
        video = M3_1Activity.video01;
        ejercicioNext = M3_1Activity.ejercicio02;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(M1.this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        int imagenEquipo = R.drawable.ic_tool_8;
        ImageView imageView = view.findViewById(R.id.ejer1);
        imageView.setImageResource(imagenEquipo);
        // Establece un nuevo tamaño para la imagen
        int nuevoAlto = 100; // en píxeles
        imageView.getLayoutParams().height = nuevoAlto;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(M3_1Activity.timeSerie);

        // Agrega un OnClickListener a la imagen para reanudar el temporizador
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeToCountDown = timeRemaining;
                new CountDownTimer(timeToCountDown, 100) {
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
                }.start();

                boolean useVoice = sharedPref.getBoolean("voz", true);
                if (useVoice) {
                    String inicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(inicio);
                }
            }
        });

        // Agrega un OnClickListener a la imagen para detener el temporizador
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean useVoice = sharedPref.getBoolean("voz", true);
                if (useVoice) {
                    String inicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(inicio);
                }
                isPaused = true;
            }
        });
        // Agrega un OnClickListener a la imagen para detener el temporizador
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean useVoice = sharedPref.getBoolean("voz", true);
                if (useVoice) {
                    String inicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(inicio);
                }
                isPaused = true;
            }
        });
        // Agrega un OnClickListener a la imagen para detener el temporizador y pasar al siguiente fragmento
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean useVoice = sharedPref.getBoolean("voz", true);
                if (useVoice) {
                    String inicio = getResources().getString(R.string.pausa);
                    String ejercicioNex = ejercicioNext;
                    ttsManager.initQueue(inicio + ejercicioNex);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invierte la dirección del progreso

        textView = view.findViewById(R.id.timer);

        // Inicia TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(M1.this.getContext());

        // Start the countdown timer
        long timeToCountDown = duration * 1000;
        new CountDownTimer(timeToCountDown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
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
        isPaused = true; // Establece isPaused en true cuando el fragmento se pausa
    }

    private void onCountdownFinish() {
        // Lógica a ejecutar cuando el temporizador ha terminado
        progressBar.setProgress(0);
        boolean usePito = sharedPref.getBoolean("pito", true);
        if (usePito) {
            SoundPool.playWhistle(getContext());
        }
        boolean useVoice = sharedPref.getBoolean("voz", true);
        if (useVoice) {
            String inicio = getResources().getString(R.string.pausa);
            String ejercicioNex = ejercicioNext;
            ttsManager.initQueue(inicio + ejercicioNex);
        }
        // Cambia al siguiente fragmento
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
