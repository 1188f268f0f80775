/*
 * Counts down before the fifth exercise of Dia04, showing that exercise's name and gif, and then
 * loads an M5 fragment. All wiring happens in onCreateView, which also starts the first
 * CountDownTimer right away. The click handlers and timers coordinate through isPaused, isCanceled
 * and timeRemaining: a handler sets a flag, the active timer sees it on its next tick and calls
 * cancel(), and play later builds a new timer from the saved remaining time. Every screen change
 * goes through loadFragment, which replaces R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds taken from Dia04.timePause; a value of zero would make the progress division
     * in onTick throw ArithmeticException.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every active tick; play uses it as the starting time for its new timer.
     */
    private long timeRemaining = 0;
    String ejercicioDesc, ejercicioGif, ejercicioName, ejercicioVideo, ejercicio0Name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Holds the fourth entry's name, which is announced when the left control is pressed.
        ejercicio0Name = Dia04.ejercicio04;
        ejercicioName = Dia04.ejercicio05;
        ejercicioDesc = Dia04.desc05;
        ejercicioGif = Dia04.gif05;
        ejercicioVideo = Dia04.video05;
        TextView ejercicio = v.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView miniIcono = v.findViewById(R.id.ejer5);
        miniIcono.setImageResource(R.drawable.ic_ejercicios);
        miniIcono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp.
        miniIcono.getLayoutParams().height = 100;

        // These final copies are captured by the info listener when it is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // The running timer sees this flag and cancels, so the count stays stopped after
                // the detail screen closes.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView cuentaAtras = v.findViewById(R.id.textPausa);
        cuentaAtras.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsing fails with NumberFormatException on non-numeric text.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // The speech helper is created per view and used by each handler that speaks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as an int before widening; duration 45 gives 45000 ms.
        long remains = (duration*1000);

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The on-screen time and bar freeze at the last tick until play is pressed.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textVoz);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the active timer stops before M4 takes this fragment's
                // place.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = ejercicio0Name;
                    ttsManager.initQueue(textVoz);
                }

                Fragment fragmentClase = new M4();
                loadFragment(fragmentClase);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the active timer before skipping ahead to M5.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = ejercicioName;
                    ttsManager.initQueue(textVoz);
                }

                Fragment fragmentClase = new M5();
                loadFragment(fragmentClase);
            }
        });

        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textVoz);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // If play is pressed before any tick, timeRemaining is still 0 and the new timer
                // starts with no time.
                long remains = timeRemaining;
                new CountDownTimer(remains, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 45, 9000 ms left gives 9000 / 450 = 20 on the bar.
                            int pourcentage = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(pourcentage);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This resumed timer only loads M5; it does not whistle, speak or clear the
                    // bar.
                    public void onFinish() {
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // This first timer runs from the moment the view is built.
        new CountDownTimer(remains, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Shows seconds rounded down, so 999 ms reads as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int pourcentage = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(pourcentage);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = ejercicioName;
                    ttsManager.initQueue(textVoz);
                }

                // Forces the bar to zero, since the final tick may not have reached it.
                progressBar.setProgress(0);

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the timer still depends on the flags.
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
        // Marks the count as paused, so any running timer cancels on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main; it needs an attached activity, so
     * getActivity() must be non-null.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
