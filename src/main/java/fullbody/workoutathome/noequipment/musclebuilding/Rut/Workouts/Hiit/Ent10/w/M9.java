package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p.P9;

public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;

    private SharedPreferences sharedPref;
    private  int duration;

    String ejercicioNext;

    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit10Act.ejercicio09;
        desc = Hiit10Act.desc09;
        gif = Hiit10Act.gif09;
        video = Hiit10Act.video09;
        ejercicioNext = Hiit10Act.ejercicio15;

        TextView tituloText = rootView.findViewById(R.id.titulo);
        tituloText.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titulo = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView img = rootView.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img.getLayoutParams();
// Changes the height to the specified *pixels*
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown until continue is tapped.
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titulo);
                myIntent.putExtra("desc", desc1);
                myIntent.putExtra("gif", gif1);
                myIntent.putExtra("video", video1);
                startActivity(myIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The series length is given in seconds. A non-numeric value throws NumberFormatException
        // here.
        duration = Integer.parseInt(Hiit10Act.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // A fresh timer starts from the last stored remaining time. The cancelled one
                // cannot restart, because its tick handler cancels it while the flags are set.
                long tiempo = timeRemaining;

                new CountDownTimer(tiempo, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress is a percentage of the full series: millis / (seconds *
                            // 10). With a 25 s series, 5000 ms gives 5000 / 250 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {

                    String texto1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto1);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String texto1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto1);
                }

                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment is replaced, so a running timer cancels
                // on its next tick and skips the finish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String texto1 = getResources().getString(R.string.pausa);
                    String texto2 = ejercicio;
                    ttsManager.initQueue(texto1 + texto2);
                }

                // Goes back to P9, the screen shown before this exercise.
                loadFragment(new P9());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String texto1 = getResources().getString(R.string.pausa);
                    String texto2 = ejercicioNext;
                    ttsManager.initQueue(texto1 + texto2);
                }

                // Goes forward to P15 and announces the next exercise.
                loadFragment(new P15());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the side from which the bar drains.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Configuración de TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Multiplying by 1000 converts seconds to milliseconds for the countdown.
        CountDownTimer countDownTimer = new CountDownTimer((duration*1000), 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing does not stop the timer directly. The next tick, at most 100 ms later,
                // sees the flag and cancels. The last remaining time is kept for resuming.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));

                    // This uses the same percentage formula as the resume timer. The bar starts at
                    // 100 and falls to 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // This is the only place the resume point is stored. If the timer is paused
                    // before the first tick, timeRemaining stays 0.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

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

        // Leaving the screen pauses the countdown on its next tick. The user must tap continue to
        // resume.
        isPaused = true;
    }

    /**
     * Runs only when a countdown ends normally. It empties the bar, plays optional sounds, then
     * moves on to P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The "pito" and "voz" preferences default to true when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String texto1 = getResources().getString(R.string.pausa);
            String texto2 = ejercicioNext;
            ttsManager.initQueue(texto1 + texto2);
        }

        loadFragment(new P15());

    }



    /**
     * Replaces the content of content_main, which removes this fragment.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
