/*
 * Runs the first exercise of the Dia26 session. It shows the exercise title and animation and
 * counts down Dia26.timeSerie seconds with a number readout and a progress bar. When the countdown
 * ends it may whistle and announce the next exercise, then replaces itself with P2. The countdown
 * is stopped cooperatively: pause, left, right, the info screen and onPause only set isPaused or
 * isCanceled, and the running timer cancels itself at its next tick. timeRemaining keeps the last
 * ticked value, so the continue button can start a new timer from there. Whistle and speech are
 * each gated by a boolean in the default shared preferences, and both count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p.P2;

public class M1 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read on every tick by whichever timer is running. Setting it stops that timer at its next
     * tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick, and the start value of the timer created by the
     * continue button. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data comes from the static fields of Dia26. ejercicioNext is the name
        // spoken when this exercise hands over to P2.
        ejercicio = Dia26.ejercicio01;
        desc = Dia26.desc01;
        gif = Dia26.gif01;
        video = Dia26.video01;
        ejercicioNext = Dia26.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final local snapshots captured by the info listener, so the extras sent are the values
        // read at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // Opening the detail screen also pauses the countdown. When the user returns,
                // onStart restarts the animation, but the timer stays stopped until the continue
                // button is tapped.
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
        // timeSerie must be plain integer text giving seconds; anything else makes parseInt throw
        // NumberFormatException while the view is being created.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long remaining = timeRemaining;
                // A new timer replaces the cancelled one, running for the remaining milliseconds
                // with the same 100 ms interval and the same tick logic.
                new CountDownTimer(remaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if ((isPaused == true)||(isCanceled == true)){

                            cancel();

                        } else {

                            // Mostrar el tiempo restante en segundos en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // Speech runs only when preference "voz" is true, which is also the default when
                // it was never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels itself at its next tick, while
                // the switch to P2 below happens right away.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String s02 = ejercicioNext;

                    ttsManager.initQueue(s + s02);
                }

                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill and drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created here, after the listeners are attached. The listeners can only fire once the
        // view is returned, and by then the manager is initialised.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Tiempo en milisegundos
        long millisInFuture = duration * 1000;

        // Intervalo de cuenta regresiva en milisegundos
        long countDownInterval = 100;

        // The timer runs duration × 1000 ms. The product is computed in int and then widened to
        // long.
        new CountDownTimer(millisInFuture, countDownInterval) {

            public void onTick(long millisUntilFinished) {
                if ((isPaused == true)||(isCanceled == true)){
                    cancel();
                } else {
                    // Mostrar el tiempo restante en segundos en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The progress value is the percentage of time still left. With duration 30
                    // the timer starts at 30000 ms: 30000 / 300 = 100, and 15000 ms left gives 50.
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
    public void onStart() {
        super.onStart();
        // The animation follows visibility: it runs from onStart until onStop.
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
        // Pausing the fragment also halts the countdown. Nothing restarts it automatically; only
        // the continue button does.
        isPaused = true;
    }

    /**
     * The end step shared by both timers. It clears the bar, plays a whistle when "pito" is on
     * (default true), speaks the pause text followed by the next exercise name when "voz" is on,
     * then switches to P2.
     */
    private void onCountdownFinish() {
// Cuenta regresiva ha terminado
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.pausa);
            String s02 = ejercicioNext;

            ttsManager.initQueue(s + s02);
        }

        loadFragment(new P2());

    }

    /**
     * Goes through the hosting activity's fragment manager, so P2 replaces this fragment in the
     * activity's content_main container without a back-stack entry.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
