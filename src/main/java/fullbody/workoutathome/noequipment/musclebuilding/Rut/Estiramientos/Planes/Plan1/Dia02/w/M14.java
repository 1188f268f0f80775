/*
 * Runs one timed exercise screen for ejercicio14, desc14, gif14 and video14 from Dia02, starting a
 * countdown of Dia02.timeSerie seconds as soon as the view is built. Pause, info, the arrows and
 * onPause only raise the shared isPaused and isCanceled flags. Each running timer reads those
 * flags on every tick and cancels itself, keeping the time left in timeRemaining so continuar can
 * start a fresh timer from it. Finishing the countdown or pressing the right arrow replaces this
 * fragment with a new P15, and the left arrow with a new P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P15;

public class M14 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause, and lowered only by continuar. A tick that
     * finds it true cancels its own timer instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds from the most recent unpaused tick. It is 0 until the first tick,
     * and it becomes the length of the timer that continuar creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia02.ejercicio14;
        desc = Dia02.desc14;
        gif = Dia02.gif14;
        video = Dia02.video14;
        ejercicioNext = Dia02.ejercicio15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Inicialización de Glide y carga de GIF...
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info click lambda can only capture effectively final locals, so these copies carry
        // the values read above into the intent extras.
        String _titulo = ejercicio;
        String _desc = desc;
        String _gif = gif;
        String _video = video;

        // Configuración de la imagen
        ImageView textura = view.findViewById(R.id.ejer14);
        textura.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = textura.getLayoutParams();
        params.height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Showing the details pauses the countdown. Coming back does not resume it, because only
        // continuar clears isPaused.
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
        // Seconds per exercise. parseInt throws NumberFormatException for a non-integer timeSerie,
        // in which case no view is returned.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Builds a new timer from timeRemaining, because the previous one cancelled itself once it
        // saw isPaused. Both flags are cleared first so the new timer's ticks take effect.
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
                        // For example, duration 20 gives a divisor of 200: 20000 ms left shows
                        // 100, 10000 ms shows 50, and anything under 200 ms shows 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        // The timer stops only here, inside its own tick, once a flag is set.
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
        // Sets only isPaused, so the timer halts on its next 100 ms tick and its last remaining
        // time stays in timeRemaining.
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
            // Flags go up before navigating so the timer left running for this screen cancels
            // itself on its next tick and never reaches onFinish.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String TEXT = getResources().getString(R.string.pausa);
                ttsManager.initQueue(TEXT + ejercicio);
            }
            Fragment fragment = new P14();
            loadFragment(fragment);
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String TEXT = getResources().getString(R.string.pausa);
                ttsManager.initQueue(TEXT + ejercicioNext);
            }
            Fragment fragment = new P15();
            loadFragment(fragment);
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Clicks are delivered only after onCreateView returns, so this instance exists before any
        // click handler speaks, even though the listeners are registered earlier.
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
        // Pauses the countdown when the fragment leaves the foreground. onStart restarts only the
        // GIF animation, so continuar is needed to resume counting.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Ensures the bar ends empty, since integer division on the last tick can leave a small
        // nonzero value.
        progressBar.setProgress(0);

        // The whistle uses the pito preference and speech uses voz; each defaults to on when never
        // stored.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String TEXT = getResources().getString(R.string.pausa);
            ttsManager.initQueue(TEXT + ejercicioNext);
        }

        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    /**
     * Swaps the fragment shown in content_main with no back stack entry. commit queues the
     * transaction to run asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
