package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M4;

/**
 * Rest screen shown before the fourth exercise. The left button leads to M3, while the right
 * button and the end of the countdown lead to M4.
 */
public class P4 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent02Activity.ejercicio03;
        ejercicioName = Ent02Activity.ejercicio04;
        ejercicioDesc = Ent02Activity.desc04;
        ejercicioGif = Ent02Activity.gif04;
        ejercicioVideo = Ent02Activity.video04;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iv_4 = root.findViewById(R.id.ejer4);
        iv_4.setImageResource(R.drawable.ic_ejercicios);
        iv_4.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iv_4.getLayoutParams();
        params.height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;

        LinearLayout i = root.findViewById(R.id.info);
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",gifUrl);
                i.putExtra("video",videoUrl);
                startActivity(i);
            }
        });

        TextView textP = root.findViewById(R.id.textPausa);
        textP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Ent02Activity.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int multiplication happens before widening to long. Ent02Activity.timePause must
        // parse as an integer, or parseInt throws.
        long milisInFuture = duration * 1000;
        long countDownInterval = 100;
        new CountDownTimer(milisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The pause flags are only checked here, so the timer stops on the first tick
                // after a button sets them.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The remaining time is scaled to 0..100: 4500 ms left with duration 5 gives
                    // 4500 / 50 = 90. If duration is 0, this divides by zero on the first tick.
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está en pausa o cancelado
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        ImageView pausaBtn = root.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView leftBtn = root.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // This keeps the old timer from firing onFinish and loading M4 after the user has
                // already moved on.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // This announces the exercise the left button returns to.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });

        ImageView rightBtn = root.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });
        ImageView continuarBtn = root.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // The flags must be reset before start, since the new timer's first tick checks
                // them.
                isPaused = false;
                isCanceled = false;
                long remaining = P4.this.timeRemaining;
                    // The resumed timer runs from the stored remainder. Its onFinish is silent and
                    // moves straight to M4.
                    new CountDownTimer(remaining,100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                int progress = (int) ((millisUntilFinished / (duration * 10)));
                                progressBar.setProgress(progress);
                                // Guardar el tiempo restante
                                timeRemaining = millisUntilFinished;
                            } else {
                                // Cancelar el temporizador si está en pausa o cancelado
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                            loadFragment(new M4());
                        }
                    }.start();
            }
        });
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
        // The timer is paused here, but onStart only restarts the GIF, so the user has to press
        // Continuar to resume.
        isPaused = true;
    }

    /**
     * This swaps the content_main container. getActivity() is null once the fragment is detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
