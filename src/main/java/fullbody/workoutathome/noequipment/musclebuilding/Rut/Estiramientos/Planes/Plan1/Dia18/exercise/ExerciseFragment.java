package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p.P2;

public class ExerciseFragment extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TextView textView;
    private long timeRemaining = 0;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia18.ejercicio01;
        desc = Dia18.desc01;
        gif = Dia18.gif01;
        video = Dia18.video01;
        ejercicioNext = Dia18.ejercicio02;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        String url = gif;
        Glide.with(this).load(url).into(gifImageView);

        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifFinal = gif;
        final String videoFinal = video;

        ImageView imgEjer1 = view.findViewById(R.id.ejer1);
        imgEjer1.setImageResource(R.drawable.ic_tool_8);
        imgEjer1.getLayoutParams().height=100;
        imgEjer1.getLayoutParams().height=100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });

        // Leer las pref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Conteo
        duration =Integer.parseInt(Dia18.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long totalTime = timeRemaining;
                new CountDownTimer(totalTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        }
                        else{
                            // Actualizar TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar calculo proporcional a milisegundos
                            int progress = (int) (millisUntilFinished /(duration*10));
                            // Actualizar ProgressBar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)){
                    String action = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(action);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String action = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(action);
                }
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String action = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(action);
                }
                isPaused = true;

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String siguiente = getResources().getString(R.string.pausa);
                    String anuncio = ejercicioNext;
                    ttsManager.initQueue(siguiente + anuncio);
                };
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Initialization texto a voz
        ttsManager= new TTSManager();
        ttsManager.init(getContext());

        long totalTime = duration * 1000;

        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                }
                else{
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar calculo proporcional a milisegundos
                    int progress = (int) (millisUntilFinished /(duration*10));
                    // Actualizar el Progressbar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;

    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String siguiente= getResources().getString(R.string.pausa);
            String anuncio=ejercicioNext;
            ttsManager.initQueue(siguiente + anuncio);
        };

        loadFragment(new P2());

    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
