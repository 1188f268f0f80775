/*
 * Runs the timed screen for ejercicio15, desc15, gif15 and video15 from Dia02, starting a
 * countdown of Dia02.timeSerie seconds as soon as the view is created. The buttons and onPause
 * only set the shared isPaused and isCanceled flags. The running timer checks them on each tick,
 * cancels itself, and keeps the time left in timeRemaining, from which continuar starts a new
 * timer. No next exercise name is read here: the right arrow is hidden, the left arrow loads a new
 * P15, and the end of the countdown announces the end and loads a new MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.exercise.MFinal;

public class M15 extends Fragment {
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the left arrow and onPause, and cleared only by continuar. A tick
     * that sees it true cancels its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It is 0 before the first tick, and it sets the
     * length of the timer that continuar starts.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia02.ejercicio15;
        desc = Dia02.desc15;
        gif = Dia02.gif15;
        video = Dia02.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Inicialización de Glide y carga de GIF...
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies for the info click lambda, which can capture only effectively final locals. The
        // detail screen receives the values read above.
        String _titulo = ejercicio;
        String _desc = desc;
        String _gif = gif;
        String _video = video;

        // Configuración de la imagen
        ImageView textura = view.findViewById(R.id.ejer15);
        textura.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = textura.getLayoutParams();
        params.height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Opening the details pauses the countdown. It stays paused on return until continuar
        // clears isPaused.
        infoLayout.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", _titulo);
            intent.putExtra("desc", _desc);
            intent.putExtra("gif", _gif);
            intent.putExtra("video", _video);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds. parseInt throws NumberFormatException if timeSerie is not an integer
        // string, and the view is then never returned.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a fresh timer of timeRemaining milliseconds; the earlier timer has already
        // cancelled itself on the tick after it saw isPaused.
        continuar.setOnClickListener(v -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long millisInFuture = timeRemaining;
            new CountDownTimer(millisInFuture, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 40 the divisor is 400, so 40000 ms left shows 100, 20000
                        // ms shows 50 and 399 ms shows 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        // Self-cancellation on a flagged tick is the only way these timers stop
                        // early.
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();
            if (sharedPref.getBoolean("voz", true)) {
                String TEXT = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(TEXT);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only isPaused changes, so counting stops on the next tick, at most one 100 ms step after
        // the press.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String TEXT = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(TEXT);
            }
            isPaused = true;
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(v -> {
            // Both flags are set before the replacement so the timer still running here cancels
            // itself instead of reaching onFinish and loading MFinal.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String TEXT = getResources().getString(R.string.pausa);
                ttsManager.initQueue(TEXT + ejercicio);
            }

            Fragment fragment = new P15();
            loadFragment(fragment);
        });

        ImageView right = view.findViewById(R.id.right);
        // GONE also removes the arrow from layout, and no click listener is attached to it.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Click handlers can only run after onCreateView returns, so this instance exists before
        // any of them speaks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Comenzar con el temporizador automáticamente
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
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
        // Pauses the countdown when the fragment leaves the foreground. onStart resumes only the
        // GIF, so continuar is needed to count again.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is zeroed because the last tick may leave a small nonzero value. The timer text
        // then shows the end string in place of seconds, and the GIF stops.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // The whistle follows the pito preference and speech follows voz, each defaulting to on
        // when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String TEXT = getResources().getString(R.string.end);
            ttsManager.initQueue(TEXT);
        }

        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    /**
     * Puts the given fragment in content_main with no back stack entry. commit runs the
     * transaction asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
