package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.Tabata08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.pause.TabataPauseFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.p.P7;

public class M6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    String video, gif, desc, ejercicioNext,ejercicio;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        ejercicio = Tabata08Act.ejercicio06;
        desc = Tabata08Act.desc06 ;
        gif = Tabata08Act.gif06;
        video = Tabata08Act.video06;
        ejercicioNext = Tabata08Act.ejercicio07;

        TextView tittle = (TextView) rootView.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imagen = (ImageView) rootView.findViewById(R.id.ejer6);
        imagen.setImageResource(R.drawable.ic_tool_8);
        imagen.getLayoutParams().height = 100;

        LinearLayout ver = (LinearLayout) rootView.findViewById(R.id.info) ;
        ver.setOnClickListener(new View.OnClickListener() {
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

        duration = Integer.parseInt(Tabata08Act.timeSerie);

        ImageView tap = (ImageView) rootView.findViewById(R.id.continuar);
        tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long time = timeRemaining;

                CountDownTimer timer = new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long remainingTime) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(remainingTime / 1000));
                            int progress = (int) (remainingTime / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = remainingTime; // Save the remaining time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle finish event
                        onCountdownFinish();
                    }
                };
                timer.start();

                    if (sharedPref.getBoolean("voz", true)) {
                        String SText = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(SText);
                    }
            }
        });

        ImageView tap1 = (ImageView) rootView.findViewById(R.id.pausa);
        tap1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String SText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(SText);
                }
                isPaused = true;

            }
        });

        ImageView tap2 = (ImageView) rootView.findViewById(R.id.left);
        tap2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String SText = getResources().getString(R.string.pausa);
                    String EText = ejercicio;
                    ttsManager.initQueue(SText + EText);
                }
                loadFragment(new TabataPauseFragment6());
            }
        });

        ImageView tap3 = (ImageView) rootView.findViewById(R.id.right);
        tap3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String SText = getResources().getString(R.string.pausa);
                    String EText = ejercicioNext;
                    ttsManager.initQueue(SText + EText);
                }
                loadFragment(new P7());

            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer duration in milliseconds
        long timerDuration = duration * 1000;

        CountDownTimer timer1 = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long remainingTime) {
                if (!isPaused && !isCanceled ) {
                    textView.setText(String.valueOf(remainingTime / 1000));
                    int progress = (int) (remainingTime / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = remainingTime; // Save the remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Handle finish event
                onCountdownFinish();
            }
        };
        timer1.start();


        return rootView;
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

        if(sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String SText = getResources().getString(R.string.pausa);
            String EText = ejercicioNext;
            ttsManager.initQueue(SText + EText);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
