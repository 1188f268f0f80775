package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.pause.ExercisePauseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.pause.ExercisePauseFragment9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio= Dia02ActTime.ejercicio08;
        desc= Dia02ActTime.desc08;
        gif= Dia02ActTime.gif08;
        video= Dia02ActTime.video08;
        ejercicioNext=Dia02ActTime.ejercicio09;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView imageEjer = view.findViewById(R.id.ejer8);
        imageEjer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageEjer.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayouTutorial = view.findViewById(R.id.info);
        linearLayouTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video",finalVideo);
                startActivity(intent);
            }
        });


        // Get saved settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration=Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Inicia el nuevo temporizador desde donde se detuvo
                long duration = M8.this.timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update TextView
                            textView.setText("" + millisUntilFinished / 1000);
                            // Update ProgressBar
                            int progress = (int) (millisUntilFinished / (M8.this.duration * 10));
                            progressBar.setProgress(progress);
                            M8.this.timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();  // Cancelar el temporizador si se ha pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String cs = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cs);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Configura el ImageView para que pause el GIF
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene la animación del GIF
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String cs1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cs1);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String cs1 = getResources().getString(R.string.pausa);
                    String cs2 = (ejercicio);
                    ttsManager.initQueue(cs1 + cs2);
                }
                Fragment fragment = new ExercisePauseFragment8();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String cs1 = getResources().getString(R.string.pausa);
                    String cs2 = (ejercicioNext);
                    ttsManager.initQueue(cs1 + cs2);
                }
                Fragment fragment = new ExercisePauseFragment9();
                loadFragment(fragment);
            }
        });
        // Timer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // to start at top
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update TextView
                    textView.setText("" + millisUntilFinished / 1000);
                    // Update ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();  // Cancelar el temporizador si se ha pausado o cancelado
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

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

        // Detiene la animación del GIF
        gifImageView.stopAnimation();

        // Establece isPaused en true
        isPaused = true;
    }
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String cs1 = getResources().getString(R.string.pausa);
            String cs2 = (ejercicioNext);
            ttsManager.initQueue(cs1 + cs2);
        }
        Fragment fragment = new ExercisePauseFragment9();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
