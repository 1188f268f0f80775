/*
 * Runs one timed exercise screen for the entries Dia01 stores under 10, with ejercicio11 as the
 * name announced for what follows. The fragment shows the exercise's GIF and counts down
 * Dia01.timeSerie seconds on a text view and a mirrored progress bar. Pause, info and onPause set
 * isPaused, which the running timer checks on each tick to cancel itself; continuar starts a new
 * timer from the saved timeRemaining. The left button replaces this fragment with a new P10. The
 * right button and a finished countdown replace it with a new P11, and each can first speak a cue
 * if the "voz" preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p.P11;

public class M10  extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds from Dia01.timeSerie, shared by both timer setups and the
     * progress formula.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Taken from Dia01's static fields when the view is built. ejercicio is also spoken by the
     * left button, and ejercicioNext by the right button and on finish.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    /**
     * Checked at every tick. When it is true, the tick cancels its timer rather than touching the
     * views, so stopping happens at the next tick. continuar is the only place it is cleared.
     */
    private boolean isPaused = false;
    /**
     * Raised before navigating away so the timer of the outgoing fragment stops writing to its
     * views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick, and the starting length for the timer that
     * continuar creates. It is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01.ejercicio10;
        desc = Dia01.desc10;
        gif = Dia01.gif10;
        video = Dia01.video10;
        ejercicioNext = Dia01.ejercicio11;

        final TextView workoutName = view.findViewById(R.id.titulo);
        workoutName.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view from the gif string. The animation is then toggled by the
        // lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively-final copies captured by the info listener's intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView tool1 = view.findViewById(R.id.ejer10);
        tool1.setImageResource(R.drawable.ic_tool_8);
        // Pins the R.id.ejer10 icon to 100 px, because layout-param height is measured in pixels.
        tool1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Leaving for the detail activity pauses the countdown. On return isPaused is
                // still true, so continuar must be pressed to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent si = new Intent(getContext(), DetailActCls.class);
                si.putExtra("titulo", titu);
                si.putExtra("desc", des);
                si.putExtra("gif", g);
                si.putExtra("video", v);
                startActivity(si);
            }
        });


        sharedPref = PreferenceManager.
                getDefaultSharedPreferences(getContext());
        // Integer.parseInt fails with NumberFormatException if timeSerie is not an integer string.
        // For example, "45" gives 45 seconds.
        duration = Integer.parseInt(Dia01.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by clearing both flags and starting a fresh timer from timeRemaining,
                // because the paused one cancelled itself. Example: with 8300 ms saved, the
                // display picks up at 8.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Retomar el temporizador desde el lugar donde se detuvo
                // Reanudar el temporizador desde el tiempo restante
                long timer = timeRemaining;
                CountDownTimer timeRemainingTimer = new CountDownTimer(timer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished
                                    / 1000));
                            // This is the percent-left formula again. With duration 45 and 8300 ms
                            // left, 8300 / 450 gives 18.
                            int progress =
                                    (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // El temporizador de cuenta regresiva ha terminado
                        onCountdownFinish();
                    }
                }.start();

                // The "resume" cue is spoken only when "voz" is enabled, which is the default when
                // the key is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is raised here. The running timer sees it at its next tick and
                // cancels, so timeRemaining keeps the value from the tick before.
                gifImageView.stopAnimation();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer at its next tick, announces R.string.pausa followed directly by
                // this fragment's own exercise name, then shows a new P10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(text + ejer);
                }
                Fragment newFragment = new P10();
                loadFragment(newFragment);
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shutdown as the left button, but it announces the next exercise name and
                // shows a new P11, matching what a finished countdown does.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(text + ejer);
                }
                Fragment newFragment = new P11();
                loadFragment(newFragment);
            }
        });

        // Must be assigned before the countdown below starts, since every tick writes to the bar
        // and the timer text. Rotating by 180 degrees mirrors the bar, so it drains from the other
        // side.
        progressBar = view.findViewById(R.id.progressBar);
        // Utiliza el método de rotación para girar el ProgressBar
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached. Clicks that use it can only arrive once
        // onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calcular la duración total en milisegundos
        long timer = 1000 * duration;

        // Inicia el temporizador de cuenta regresiva
        CountDownTimer countDownTimer = new CountDownTimer(timer, 100) {
            // Initial countdown of duration seconds, started from onCreateView with 100 given as
            // the tick interval.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncated seconds left, so 44990 ms displays 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 is the total time in milliseconds divided by 100, so this is the
                    // percentage remaining. With duration 45, 45000 / 450 = 100 at the start and
                    // 22500 / 450 = 50 halfway.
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
        // Only the animation restarts here. The countdown stays paused if onPause set the flag.
        super.onStart();
        // El fragmento se vuelve visible, inicia la animación.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // El fragmento ya no es visible, detén la animación.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pauses the countdown when the fragment leaves the foreground, using the same flag as the
        // pause button.
        isPaused = true;
    }

    /**
     * Zeroes the bar, plays the whistle when "pito" is on, and speaks R.string.pausa with
     * ejercicioNext appended when "voz" is on. Both keys default to true. It then shows a new P11.
     */
    private void onCountdownFinish() {
        // Establece el progreso a 0 al finalizar el temporizador
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(text + ejer);
        }
        // Redirige a otro fragmento
        Fragment newFragment = new P11();

        loadFragment(newFragment);
    }

    /**
     * Replaces whatever fragment occupies R.id.content_main in the host activity, which needs
     * getActivity() to be non-null. The transaction skips the back stack, and commit runs it
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
