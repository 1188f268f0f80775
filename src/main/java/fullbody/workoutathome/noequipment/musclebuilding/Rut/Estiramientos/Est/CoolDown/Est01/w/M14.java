/*
 * Runs the 14th timed step of the same cool-down sequence. It takes its title, description, GIF
 * and video from the 14th static fields of CoolEnt01, and takes the following title from the 15th.
 * The displayed countdown is driven by a timer that ticks every 100 ms and cancels itself when
 * isPaused or isCanceled is set. Continue builds a new timer from timeRemaining, the milliseconds
 * saved at the last live tick. The left arrow goes to P14, while the right arrow and the natural
 * end of the count go to P15, each optionally preceded by a spoken cue and, at the end, a whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P15;

public class M14 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds parsed from CoolEnt01.timeSerie; it sets the first timer's length and is the
     * divisor for every progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any timer alive when this becomes true cancels itself at its next tick, and nothing restarts
     * it except the continue button.
     */
    private boolean isPaused = false;
    /**
     * Keeps a timer that is being left behind by an arrow from reaching onFinish and loading P15 a
     * second time.
     */
    private boolean isCanceled  = false;
    /**
     * Starts at 0 and is updated on each live tick. It is the starting point for the timer built
     * in resume.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio=CoolEnt01.ejercicio14;
        desc=CoolEnt01.desc14;
        gif=CoolEnt01.gif14;
        video=CoolEnt01.video14;
        ejercicioNext=CoolEnt01.ejercicio15;

        TextView titulo =(TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView= (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // These effectively final copies are what the info listener puts into the "titulo",
        // "desc", "gif" and "video" extras.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        ImageView iv=(ImageView)view.findViewById(R.id.ejer14);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the count, and onPause sets the same flag as
                // the fragment leaves the foreground.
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

        // A value that is not an integer string makes parseInt throw here, before any timer
        // exists.
        duration = (Integer.parseInt(CoolEnt01.timeSerie));

        // Configurar el botón continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(view2 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled  = false;
           // Runs after both flags are cleared; with the flags still set, the new timer would
           // cancel on its first tick.
           resume();
            if (sharedPref.getBoolean("voz", true)) {
                String continuar = getResources().getString(R.string.sn_weiter);
                // The speech helper is created later in onCreateView, but this lambda cannot run
                // before that method returns.
                ttsManager.initQueue(continuar);
            }
        });

        // Configurar el botón pausa
        ImageView pausarButton = view.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(view2 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String pausar = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(pausar);
            }
            // The running timer notices this within one 100 ms tick and cancels itself, leaving
            // timeRemaining at its last value.
            isPaused = true; // Marcar el temporizador como pausado
        });

        // Configurar el botón izquierdo
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(view2 -> {

            isPaused = true; // Marcar el temporizador como pausado
            // Cancelling as well as pausing keeps the old timer's onFinish from loading P15 after
            // P14 has replaced this screen.
            isCanceled  = true; // Cancelar el temporizador
            if (sharedPref.getBoolean("voz", true)) {
                String pausaAlerta = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pausaAlerta + ejercicio);
            }

            // Cargar el siguiente fragmento
            loadFragment(new P14());
        });

        // Configurar el botón derecho
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(view2 -> {
            isPaused = true; // Marcar el temporizador como pausado
            // The running timer is stopped the same way here, so onCountdownFinish cannot load P15
            // a second time.
            isCanceled  = true; // Cancelar el temporizador
            if (sharedPref.getBoolean("voz", true)) {
                String pausaAlerta = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pausaAlerta + ejercicioNext);
            }

            // Cargar el siguiente fragmento
            loadFragment(new P15());

        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Length is duration * 1000 ms; with a duration of 45 the first tick reports close to
        // 45000.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled ) {
                    cancel(); // Pausar el temporizador
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 45, 9000 ms left gives 9000 / 450 = 20, the percent of the
                    // series remaining.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Only the animation restarts; the count stays paused until continue is pressed.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any trip away from the fragment leaves the timer paused through this flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is cleared before leaving.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir sonido
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Mensaje de voz
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        // The natural end of the count leads to the same P15 fragment as the right arrow.
        loadFragment(new P15()); // Cargar el siguiente fragmento
    }

    private void resume() {
        CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled ) {
                    cancel(); // Pausar el temporizador
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The divisor uses the full duration, so a resumed timer keeps showing
                    // progress relative to the whole series.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();
    }
    @SuppressLint("ResourceType")
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity. The new fragment takes over content_main
        // without a back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }
}
