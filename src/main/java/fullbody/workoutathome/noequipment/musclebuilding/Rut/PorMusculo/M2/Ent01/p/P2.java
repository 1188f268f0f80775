/*
 * Runs the rest countdown shown before the exercise whose data sits in M2_1Activity's 03-numbered
 * fields. It also reads the 02-numbered name to announce when stepping back. onCreateView fills
 * the screen, wires the buttons and starts a countdown of timePause seconds. The ticks, the pause
 * and info buttons, the arrows and onPause share two state fields: the isPaused and isCanceled
 * flags and timeRemaining. Continue resumes from timeRemaining with a fresh timer. The right arrow
 * or the end of either countdown replaces this fragment with M3, and the left arrow replaces it
 * with M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M2;

public class P2 extends Fragment {

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Inflate view
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M2_1Activity.ejercicio01;
        ejercicioName = M2_1Activity.ejercicio02;
        ejercicioDesc = M2_1Activity.desc02;
        ejercicioGif = M2_1Activity.gif02;
        ejercicioVideo = M2_1Activity.video02;

        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        // gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //pto 2
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        // Text
        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duration
        duration = Integer.parseInt(M2_1Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration
        long timerDur = duration * 1000;

        // pausa
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String ordner = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ordner);
                }
            }
        });

        // flecha izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String ordner = ejercicio0Name;
                    ttsManager.initQueue(ordner);
                }
                loadFragment(new M1());
            }
        });

        // flecha derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String ordner = ejercicioName;
                    ttsManager.initQueue(ordner);
                }
                loadFragment(new M2());
            }
        });

        // weiter
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String ordner = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ordner);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // countdowntimer
                long duration = timeRemaining; // the duration of the timer in milliseconds
                long interval = 100; // the interval between ticks in milliseconds

                new CountDownTimer(duration, interval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // display the remaining time in seconds

                            // update the progress bar
                            int progress = (int) (millisUntilFinished / (P2.this.duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // update the time remaining
                        } else {
                            cancel(); // stop the timer
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // countdowntimer
        new CountDownTimer(timerDur, 100L) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // update the time remaining
                } else {
                    cancel(); // stop the timer
                }
            }

            @Override
            public void onFinish() {
                // countdown finished

                // Sound
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ordner = ejercicioName;
                    ttsManager.initQueue(ordner);
                }

                progressBar.setProgress(0);

                loadFragment(new M2());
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

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
