/*
 * Runs one timed exercise screen. It reads the first exercise's name, description, GIF and video
 * from static fields of Ent09Activity and counts down the configured number of seconds. When time
 * runs out, or the right arrow is tapped, it replaces itself with a new P2 in the host's
 * content_main container. The shared flags isPaused and isCanceled stop a running timer, because
 * each tick checks them and cancels itself. timeRemaining keeps the milliseconds left at the last
 * tick, so the continue button can start a fresh timer from that point. Spoken cues go through
 * TTSManager only while the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p.P2;

public class M1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one set in whole seconds, parsed from Ent09Activity.timeSerie. It is also the base
     * of the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Set by pause, the left arrow, the info panel and onPause. A running timer sees it on its
     * next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for P2, so a timer still ticking stops instead of later reaching
     * onFinish and loading another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick. It starts at 0 and is the start value of the
     * timer the continue button builds.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields are read once, here, so Ent09Activity must have filled them before
        // this view is created. Exercise 01 is shown and exercise 02 is the one announced as next.
        ejercicio = Ent09Activity.ejercicio01;
        desc = Ent09Activity.desc01;
        gif = Ent09Activity.gif01;
        video = Ent09Activity.video01;
        ejercicioNext = Ent09Activity.ejercicio02;
        // Cargar y mostrar información en la vista
        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads whatever the gif string holds into the GifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        // Values fixed at setup time for the info click handler's intent.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = view.findViewById(R.id.ejer1);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels. It is set before the view's first layout pass, so no separate
        // layout request is needed.
        ejer.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the animation and marks the countdown paused.
                // The user resumes it with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // These extra keys are the names the receiving activity has to look up.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a decimal integer string. Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Ent09Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming builds a new timer from the last ticked remaining time, because the old
                // timer already cancelled itself. For example, pausing with 12,300 ms left
                // restarts the count from 12,300.
                long timeRemainingLocal = timeRemaining;
                new CountDownTimer(timeRemainingLocal, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked before any view is touched, so a paused or abandoned timer stops
                        // on the first tick after a flag changes.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // duration * 10 is one percent of the full time in milliseconds. With
                        // duration 30, 15,000 ms left gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Actualizar tiempo restante cuando se reanude
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" reads as true when it has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg;
                    msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa la imagen animada
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String msg;
                    msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;
            }
        });

        // For this first exercise the left arrow does not navigate. It only stops the GIF,
        // announces the pause and sets isPaused, like the pause button.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa la imagen animada
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String msg;
                    msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;


            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the running timer cancels itself rather
                // than finishing and loading a second P2.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(msg);
                }

                Fragment miFragment = new P2();
                loadFragment(miFragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated because its value falls as time runs out, so it now empties from the
        // opposite end.
        progressBar.setRotation(180); // Rotar 180 grados


        textView = view.findViewById(R.id.timer);

        // The click handlers above use ttsManager only when tapped, which happens after
        // onCreateView returns, so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 30 gives 30,000 ms. The 100 passed below is the tick interval
        // given to the helper timer.
        int countdownTimeMillis = duration * 1000; // Convertir a milisegundos

        new CountDownTimer(countdownTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Actualizar tiempo restante cuando se reanude
                timeRemaining = millisUntilFinished;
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
        // Only the animation resumes here. After onPause the countdown stays stopped until
        // continue is pressed.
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
        // Leaving the screen, including opening the detail activity, stops the countdown at its
        // next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave a small value on the bar. For example, 400 ms left with duration
        // 30 shows 1, so the bar is zeroed explicitly.
        progressBar.setProgress(0);

        // The whistle plays only while "pito" is on, which it is by default.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(msg);
        }

        Fragment miFragment = new P2();
        loadFragment(miFragment);
    }
    /**
     * Replaces whatever fragment is in R.id.content_main. getActivity() is null once this fragment
     * is detached, so call this only while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        fragmentTransaction.commit();
    }
}
