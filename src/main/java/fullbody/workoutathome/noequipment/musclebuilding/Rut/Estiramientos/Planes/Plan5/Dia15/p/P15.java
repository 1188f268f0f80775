/*
 * Shows the rest before the fifteenth exercise of this day: the exercise's name, its GIF, and a
 * countdown of Dia15.timePause seconds with a progress bar. Two countdowns read the shared
 * isPaused and isCanceled flags on every 100 ms tick: the one onCreateView starts and any one the
 * continue button starts later. Each cancels itself once a flag is set and stores the last
 * unpaused remaining time in timeRemaining. Reaching zero or tapping the right arrow replaces this
 * fragment with M15, and the left arrow returns to M14. Speech and the whistle follow the "voz"
 * and "pito" preferences, each true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest, multiplied by 1000 for the timer and by 10 for the progress divisor.
     */
    private int duration;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * The previous exercise's name, used only for the back arrow's announcement.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Nothing stops a timer from outside, so setting either of these tick-checked flags is how
     * every handler here halts the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Resume point in milliseconds, written only by ticks that ran unpaused.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The back target is exercise 14, and this rest leads into exercise 15.
        ejercicio0Name = Dia15.ejercicio14;

        ejercicioName = Dia15.ejercicio15;
        ejercicioDesc = Dia15.desc15;
        ejercicioGif = Dia15.gif15;
        ejercicioVideo = Dia15.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        /*CONFIGURAR ICONO*/
        ImageView ejercicio = view.findViewById(R.id.ejer15);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Applies before the first layout pass because the view was just inflated; 100 is a pixel
        // height.
        ejercicio.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Reading the details halts the countdown, and returning does not resume it:
                // continue must be tapped.
                isPaused = true;

                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo", titu);
                detalle.putExtra("desc", des);
                detalle.putExtra("gif", g);
                detalle.putExtra("video", v);
                startActivity(detalle);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia15 keeps the rest length as a string, so it is parsed here each time the view is
        // created.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it drains from the other end as the value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "15" gives 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String motivate = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(motivate);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the still-running timer cancel on its next tick instead
                // of counting on after this fragment is gone.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                // Returns to the M14 screen while announcing the previous exercise.
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Ends the rest early and moves straight to M15, announcing the exercise about to
                // start.
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String motivate = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(motivate);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared so the new timer's ticks run instead of cancelling it at
                // once.
                isCanceled = false;
                // Counts down only what is left in timeRemaining; its onFinish goes straight to
                // M15 with no whistle or speech.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated, so 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share scaled to 100: with duration 15, 15000 ms left gives
                            // 15000 / 150 = 100, and 6000 ms gives 40.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Starts counting the moment the view is built.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // As the rest ends, the whistle plays first and then the exercise name is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Forces the bar empty, as ticks fire only every 100 ms and may not land on 0.
                progressBar.setProgress(0);
                loadFragment(new M15());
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
        // A backgrounded screen keeps its countdown stopped until continue is tapped; onStart only
        // restarts the GIF.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment is in content_main; getActivity() must not be null, so call this
     * only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main, fragment)
                .commit();
    }

}
