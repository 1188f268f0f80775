package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p.P2;

/**
 * First exercise step of Dia12. It runs a countdown of Dia12.timeSerie seconds with a progress bar
 * and spoken cues. When time runs out or the user skips, it swaps in P2.
 */
public class ExerciseFragment extends Fragment {

    private GifImageView gifImageView;
    private int duration;

    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * These two flags stop the running CountDownTimer on its next tick. timeRemaining holds the
     * milliseconds left so "continuar" can start a new timer from that point.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio01;
        desc = Dia12.desc01;
        gif = Dia12.gif01;
        video = Dia12.video01;
        ejercicioNext = Dia12.ejercicio02;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These are effectively final copies so the click listener below can capture the values.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView toolUno = view.findViewById(R.id.ejer1);
        toolUno.setImageResource(R.drawable.ic_tool_8);

        // This raw pixel height is applied before layout, so it takes effect on first measure.
        toolUno.getLayoutParams().height = 100;
        toolUno.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen pauses the countdown the same way the pause button
                // does. The user resumes it with "continuar".
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a whole number of seconds. A non-numeric value throws
        // NumberFormatException, and "0" makes the progress divisor zero and throws
        // ArithmeticException.
        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        ImageView pausa = view.findViewById(R.id.pausa);
        ImageView left = view.findViewById(R.id.left);
        ImageView right = view.findViewById(R.id.right);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Builds a fresh timer from the saved remaining time, because the old one
                // cancelled itself on the tick after the pause. If this is pressed while a timer
                // is still running, a second timer is created.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The division gives the percent left. For example, with duration 30
                            // and 15000 ms left, 15000 / 300 = 50. The bar is rotated 180 degrees,
                            // so it drains in the other direction.
                            int progressPercent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercent);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice cues are on by default. They are off only when the "voz" preference is
                // explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    final String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    final String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                isPaused = true;
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    final String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                isPaused = true;
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip works by setting both flags so the current timer cancels itself, then
                // moving straight to the pause fragment without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String mensaje = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(mensaje + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS is initialized before the first timer starts. The click handlers and
        // onCountdownFinish assume ttsManager is not null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial run uses the full duration in milliseconds, ticking every 100 ms for a
        // smooth bar.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercent);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Leaving the screen pauses the countdown. The user must tap "continuar" to resume,
        // because nothing restarts it automatically.
        isPaused = true;
    }

    /**
     * Natural end of an exercise: empty the bar, whistle unless "pito" is off, announce the next
     * exercise unless "voz" is off, then show the pause screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            final String mensaje = getResources().getString(R.string.pausa);
            ttsManager.initQueue(mensaje + ejercicioNext);
        }
        loadFragment(new P2());
    }

    public void loadFragment(final Fragment fragment) {
        // getActivity() is null once the fragment is detached. A timer that finishes after that
        // would throw here.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
