/*
 * Shows and times the first exercise of Dia27, then hands over to P2. onCreateView reads the
 * exercise data and the next exercise's name from static fields of Dia27, wires the info,
 * continue, pause, back and skip buttons, and starts a countdown of Dia27.timeSerie seconds. The
 * timers live only in locals: each one checks isPaused and isCanceled on every tick and cancels
 * itself when either is set, saving its position in timeRemaining while running. Continue builds a
 * new timer from that saved position. A finished countdown and the skip button both announce the
 * next exercise and replace this fragment with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P2;

public class M1 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length in seconds from Dia27.timeSerie. It must be positive, as duration * 10 is the divisor
     * for progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Title of this exercise, shown in the header and passed to the details screen.
     */
    String ejercicio;
    /**
     * Name of the next exercise, spoken after the pausa text on skip or finish.
     */
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, back, info and onPause. The running timer cancels itself at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by skip, which leaves the screen, and cleared by continua.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, and the length of the timer started by continua. It
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static fields on Dia27, so they must be set before this fragment is created.
        ejercicio = Dia27.ejercicio01;
        desc = Dia27.desc01;
        gif = Dia27.gif01;
        video = Dia27.video01;
        ejercicioNext = Dia27.ejercicio02;

        TextView titulo_clase = view.findViewById(R.id.titulo);
        titulo_clase.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously into the view.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the help listener, so DetailActCls gets the values read here.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        final ImageView imgClase0 = view.findViewById(R.id.ejer1);
        imgClase0.setImageResource(R.drawable.ic_tool_8);

        int newsize0=100;

        // Height in pixels. The repeated line writes the same value to the same LayoutParams.
        imgClase0.getLayoutParams().height=newsize0;
        imgClase0.getLayoutParams().height=newsize0;

        LinearLayout buttonHelp = view.findViewById(R.id.info);
        buttonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The help panel pauses the run, and the timer cancels itself at its next tick.
                isPaused = true;
                // Values are passed to DetailActCls under the keys titulo, desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string, or parseInt throws NumberFormatException.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continua = view.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Runs only the saved remainder. Example: paused at 5600 ms with duration 45, the
                // new timer runs 5600 ms and the bar restarts at 5600 / 450 = 12.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with duration 45, 45000 / 450 = 100 at the start and
                            // 22500 / 450 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // The timer is held only in this local, so later control goes through the flags.
                timer.start();

                // voz defaults to true, so the prompt plays unless it was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String descanso_texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(descanso_texto);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String descanso_texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(descanso_texto);
                }
                // Set after the prompt; the timer stops itself at its next tick.
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back only stops the gif and pauses, with the sn_pause prompt. It does not change
                // the fragment.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String descanso_texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(descanso_texto);
                }

                isPaused = true;
            }
        });

        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View dialogView) {

                // Both flags are set so the running timer cancels itself instead of counting on
                // after P2 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String descanso_texto = getResources().getString(R.string.pausa);
                    String mDescanso = ejercicioNext;
                    // Speaks the pausa text directly followed by the next exercise's name.
                    ttsManager.initQueue(descanso_texto + mDescanso);
                }

                Fragment newFragment = new P2();
                // Skip leads to P2, the same screen as a finished countdown.
                loadFragment(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the filled part is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Assigned after the listeners, which only use it once clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A paused timer waits for continua.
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
        // Backgrounding pauses the run, so the timer cancels itself rather than finishing off
        // screen.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to 0 directly, whatever value the last tick left.
        progressBar.setProgress(0);
        // pito defaults to true, like voz.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String descanso_texto2 = getResources().getString(R.string.pausa);
            String mDescanso2 = ejercicioNext;
            ttsManager.initQueue(descanso_texto2 + mDescanso2);
        }
        Fragment newFragment = new P2();
        // Replacing removes this fragment, so its onPause and onStop run after the transaction.
        loadFragment(newFragment);
    }

    /**
     * Works only while attached, since getActivity() must return the host. commit schedules the
     * replace.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
