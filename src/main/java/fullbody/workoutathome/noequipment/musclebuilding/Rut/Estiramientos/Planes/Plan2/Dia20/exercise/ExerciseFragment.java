package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P2;

public class ExerciseFragment extends Fragment {

    private int duration; // segundos por serie
    String ejercicioNext, ejercicio, desc, video, gif;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private boolean isPaused = false;

    private boolean isCanceled = false;

    private long timeRemaining =0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        switch (0) {

            //EJERCICIO 1
            case 0:
                ejercicio = Dia20.ejercicio01;
                desc = Dia20.desc01;
                gif = Dia20.gif01;
                video = Dia20.video01;
                ejercicioNext = Dia20.ejercicio02;
                break;

        }

        TextView ejerTv = view.findViewById(R.id.titulo);
        ejerTv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

// Valores de la clase interna
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer01 = view.findViewById(R.id.ejer1);
        ejer01.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params01 = ejer01.getLayoutParams();
        params01.height = 100;
        ViewGroup.LayoutParams params02 = ejer01.getLayoutParams();
        params02.height = 100;

        LinearLayout infoBrn = view.findViewById(R.id.info);
        infoBrn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ExerciseFragment.this.gifImageView.stopAnimation();
                ExerciseFragment.this.isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView continuarBrn = view.findViewById(R.id.continuar);
        continuarBrn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ExerciseFragment.this.gifImageView.startAnimation();
                ExerciseFragment.this.isPaused = false;
                ExerciseFragment.this.isCanceled = false;
                long startTime = ExerciseFragment.this.timeRemaining;
                new CountDownTimer(startTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!ExerciseFragment.this.isPaused &&!ExerciseFragment.this.isCanceled) {
                            ExerciseFragment.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (ExerciseFragment.this.duration * 10));
                            ExerciseFragment.this.progressBar.setProgress(progress);
                            ExerciseFragment.this.timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        ExerciseFragment.this.onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String stext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stext);
                }
            }
        });
        ImageView pauseBrn = view.findViewById(R.id.pausa);
              pauseBrn.setOnClickListener(new View.OnClickListener(){
                  public void onClick(View view) {
                      ExerciseFragment.this.gifImageView.stopAnimation();
                      if (sharedPref.getBoolean("voz", true)) {
                          String stext = getResources().getString(R.string.sn_pause);
                          ttsManager.initQueue(stext);
                      }
                      ExerciseFragment.this.isPaused = true;
                  }
              });
        ImageView leftBrn = view.findViewById(R.id.left);
        leftBrn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                ExerciseFragment.this.gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String stext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stext);
                }
                ExerciseFragment.this.isPaused = true;
            }
        });
        ImageView rightBrn = view.findViewById(R.id.right);

              rightBrn.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View view) {
                      ExerciseFragment.this.isPaused = true;
                      ExerciseFragment.this.isCanceled = true;
                      if (sharedPref.getBoolean("voz", true)) {
                          String text = ExerciseFragment.this.getResources().getString(R.string.pausa);
                          String stext = text + ejercicioNext;
                          ttsManager.initQueue(stext);
                      }
                      ExerciseFragment.this.loadFragment(new P2());

                  }
              });



        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        long totalDuration = duration * 1000; // 1000 milliseconds = 1 second
        new CountDownTimer(totalDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (!ExerciseFragment.this.isPaused &&!ExerciseFragment.this.isCanceled) {
                    ExerciseFragment.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (ExerciseFragment.this.duration * 10));
                    ExerciseFragment.this.progressBar.setProgress(progress);
                    ExerciseFragment.this.timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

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

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String stext = text + ejercicioNext;
            ttsManager.initQueue(stext);
        }
        loadFragment(new P2());

    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
