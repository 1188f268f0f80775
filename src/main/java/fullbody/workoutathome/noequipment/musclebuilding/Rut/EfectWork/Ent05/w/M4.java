/*
 * Runs the timed screen for the Ent05 routine's fourth exercise. onCreateView copies the exercise
 * data from Ent05Act's static fields, wires the buttons and starts a countdown of timeSerie
 * seconds. Pause, the info panel and onPause set isPaused, and the running timer cancels itself on
 * its next tick while timeRemaining keeps the last value it showed. The continue button starts a
 * fresh timer from that value. When the count ends, onCountdownFinish whistles, announces the next
 * exercise and swaps in P5 through loadFragment; the arrows set both flags and swap fragments at
 * once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.pause.ExercisePause4Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P5;

/**
 * One timed exercise screen of the Ent05 routine. It shows exercise 04, counts down the series
 * time and then moves on to P5. Back goes to ExercisePause4Fragment and forward goes to P5.
 */
public class M4 extends Fragment {

    private ProgressBar progressBar;

    /**
     * Series length in seconds, parsed from Ent05Act.timeSerie; it also sets the divisor used for
     * the progress percentage.
     */
    private int duration;

    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel, the arrows and onPause; every tick of a running timer checks
     * it and cancels when it is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen; continue hands it to
     * startCountDown so the count picks up where it stopped.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

         ejercicio = Ent05Act.ejercicio04;
         desc = Ent05Act.desc04;
         gif = Ent05Act.gif04;
         video  = Ent05Act.video04;
         ejercicioNext = Ent05Act.ejercicio05;
        TextView tittle =root.findViewById(R.id.titulo);
        tittle.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // des is copied before the LinearLayout named desc below shadows the field, so the click
        // handler sends the description text rather than the view.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imagenEquipo = root.findViewById(R.id.ejer4);
        imagenEquipo.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imagenEquipo.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout desc = root.findViewById(R.id.info);
        desc.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Context context = getContext();
            Intent intent = new Intent(context, DetailActCls.class);
            intent.putExtra("titulo",titu);
            intent.putExtra("desc",des);
            intent.putExtra("gif",g);
            intent.putExtra("video",v);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, so the
        // screen would fail to open.
        duration     = Integer.parseInt(Ent05Act.timeSerie);

        ImageView continuarImageView = root.findViewById(R.id.continuar);
        // Flags are cleared before the new timer starts, since a set flag would make its first
        // tick cancel it; the old timer has already cancelled itself.
        continuarImageView.setOnClickListener(v2 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            startCountDown(timeRemaining);
            if (sharedPref.getBoolean("voz", true)) {
                String textoHablado = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textoHablado);
            }
        });

        ImageView pausaImageView = root.findViewById(R.id.pausa);
        // Pause only sets the flag; the running timer sees it on its next 100 ms tick and cancels,
        // leaving timeRemaining at the last shown value.
        pausaImageView.setOnClickListener(v2 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String textoHablado = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textoHablado);
            }
            isPaused = true;

        });

        ImageView leftImageView = root.findViewById(R.id.left);
        // Both flags are set before the swap, so the timer cancels on its next tick instead of
        // running on to onFinish.
        leftImageView.setOnClickListener(v2 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String textoHablado = getResources().getString(R.string.pausa);
                String textoNombreEjer = ejercicio;
                ttsManager.initQueue(textoHablado + textoNombreEjer);
            }
            loadFragment(new ExercisePause4Fragment());
        });

        ImageView rightImageView = root.findViewById(R.id.right);
        rightImageView.setOnClickListener(v2 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String textoHablado = getResources().getString(R.string.pausa);
                String textoNombreEjer = ejercicioNext;
                ttsManager.initQueue(textoHablado + textoNombreEjer);
            }
            loadFragment(new P5());
        });


        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example timeSerie "30" gives 30000 ms, ticking
        // every 100 ms.
        final long outputDuration = 1000 * duration;

        new CountDownTimer(outputDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds, so 12999 ms left shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the series time still remaining
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 30, 15000 ms left gives 15000 / 300 = 50, and the full 30000
                    // ms gives 100.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        isPaused = true;
    }


    /**
     * Same tick logic as the first timer, but for a given remaining time; duration still sets the
     * percentage base, so the bar resumes at its earlier level.
     */
    private void startCountDown(long millisInFuture) {
        final long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }

    /**
     * Runs from a timer's onFinish: zeroes the bar, whistles if "pito" allows, speaks the pausa
     * string plus the next exercise name if "voz" allows, then shows P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String textoHablado = getResources().getString(R.string.pausa);
            String textoNombreEjer = ejercicioNext;
            ttsManager.initQueue(textoHablado + textoNombreEjer);

        }
        loadFragment(new P5());
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
