/*
 * Shows the second exercise of a stretching day and times it. onCreateView copies that exercise's
 * title, description, gif and video from the static fields of Dia24, plays the gif and starts a
 * countdown of Dia24.timeSerie seconds. Every 100 ms tick writes the seconds left and the progress
 * into the view and saves them in timeRemaining, unless isPaused or isCanceled is set, in which
 * case the timer cancels itself. The continue button starts a new timer from timeRemaining. The
 * arrows or the end of the countdown swap in P2 or P3, with a whistle and voice prompts controlled
 * by the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P3;

public class M2 extends Fragment {
    /**
     * Copied from Dia24 in onCreateView; ejercicioNext is used only in spoken prompts about the
     * following step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;

    /**
     * Assigned near the end of onCreateView, before the first timer starts, because every tick
     * writes to it.
     */
    private ProgressBar progressBar;
    /**
     * Created after the click listeners are set up; the listeners read this field only when
     * clicked, so they see the instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Exercise length in whole seconds, parsed from Dia24.timeSerie; it must be above zero because
     * duration * 10 is the divisor in each tick.
     */
    private int duration;
    // variables SharedPreferences
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Shared by all timers and buttons: once either flag is true, the running timer cancels on its
     * next tick, and timeRemaining keeps the last value it saved.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; the continue button restarts from this value,
     * which is 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public M2() {
        // Constructor vacio necesario
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Suffix 02 selects the second exercise of Dia24, and ejercicioNext takes 03 for the
        // next-step announcement.
        ejercicio = Dia24.ejercicio02;
        desc = Dia24.desc02;
        gif = Dia24.gif02;
        video = Dia24.video02;
        ejercicioNext = Dia24.ejercicio03;
        // Pasar los datos del ejercicio a la vista
        TextView text = (TextView) root.findViewById(R.id.titulo);
        text.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        // pasar el gif a glide
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies captured by the info listener, since anonymous classes can only use
        // effectively final locals.
        String title = ejercicio;
        String description = desc;
        String gif01 = gif;
        String video01 = video;

        // pasar la imagen del ejercicio
        ImageView iv = root.findViewById(R.id.ejer2);
        // The height of the ejer2 icon is set in pixels through its layout params.
        iv.setImageResource(R.drawable.ic_tool_8);
        // cambiar el tamaño de la imagen
        iv.getLayoutParams().height = 100;

        // Tapping the info area stops the gif and sets isPaused, so the countdown halts before
        // DetailActCls opens; the continue button resumes it later.
        LinearLayout l = (LinearLayout) root.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // obtener los datos de configuracion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie does not hold an integer.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iniciar el gif
                gifImageView.startAnimation();

                // reiniciar la barra de progreso desde el tiempo restante
                isPaused = false;
                isCanceled = false;

                // Resuming builds a new timer, because a timer that saw the pause flag has already
                // cancelled itself.
                long millisInFutureNotUsed = timeRemaining;

                new CountDownTimer(millisInFutureNotUsed, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same formula as the main timer, so the bar continues on the
                            // same scale after a resume.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener el gif
                gifImageView.stopAnimation();

                // leer mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }

                // The timer is not stopped directly here; it reads this flag on its next tick, at
                // most 100 ms later, and cancels itself.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set so the running timer cancels on its next tick rather than
                // counting on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // The left arrow announces the current exercise, while the right arrow and the
                    // finished countdown announce ejercicioNext.
                    String ejercicio = M2.this.ejercicio;
                    ttsManager.initQueue(msg + ejercicio);
                }
                loadFragment(new P2());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(msg + next);
                }
                // Goes to the same fragment that a finished countdown loads.
                loadFragment(new P3());
            }
        });

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it drains from the opposite side as the progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Contador para la duracion del ejercicio
        long millisInFuture = duration * 1000;

        // This is the main timer: with duration 30, 30 * 1000 gives 30000 ms, ticking every 100
        // ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the value, so 29999 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps the time left to a value from 100 to 0: with duration 30 the divisor is
                    // 300, so 30000 ms gives 100, 15000 ms gives 50 and 299 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick is how a pause or an arrow press takes
                    // effect; that tick changes neither the view nor timeRemaining.
                    cancel();
                }
            }

            // Reached only when the countdown runs out without being cancelled.
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return root;

    }

    /**
     * The gif restarts whenever the fragment becomes visible again, but the countdown stays paused
     * until continue is pressed, since onPause left isPaused set.
     */
    @Override
    public void onStart() {
        super.onStart();
        // iniciar el gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // detener el gif
        gifImageView.stopAnimation();
    }

    /**
     * Setting isPaused halts the countdown whenever the fragment leaves the foreground, including
     * while DetailActCls is shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        // detener el gif
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a timer completes. It empties the bar, plays the whistle if "pito" is on,
     * announces ejercicioNext if "voz" is on, then moves to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // sonar el pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            String ejercicio = M2.this.ejercicioNext;
            ttsManager.initQueue(msg + ejercicio);
        }
        loadFragment(new P3());
    }

    /**
     * getActivity() must return the host activity, so this works only while the fragment is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main, and with no back-stack entry added,
        // Back does not return to this step.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
