/*
 * A timed exercise screen for the ninth exercise of day 28, built the same way as the eighth. It
 * takes name, description, GIF and video from the Dia28 slot 09 statics, shows the GIF, and counts
 * down Dia28.timeSerie seconds on a text timer and a progress bar. Timer callbacks and buttons
 * share isPaused, isCanceled and timeRemaining. Setting a flag makes the live timer cancel itself
 * on its next tick, and continue builds a new timer from timeRemaining. On timeout or the next
 * button it replaces itself with P10, and on the previous button with P9, announcing the change
 * when voice is enabled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P9;

public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Filled from Dia28 slot 09 in onCreateView and forwarded to DetailActCls by the info
     * listener.
     */
    String ejercicio,desc,gif,video;
    /**
     * Name of exercise 10, used in the announcement before P10.
     */
    String ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Checked on each tick; only the continue button clears it, while pause, info, previous, next
     * and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving by previous or next, so a timer still alive stops at its next tick and
     * never calls onCountdownFinish on the replaced fragment.
     */
    private boolean isCanceled = false;

    /**
     * Zero until the first tick, so continue pressed before then creates a timer with no time.
     */
    private long timeRemaining = 0; // Variable para rastrear el tiempo restante
    /**
     * Seconds per series from Dia28.timeSerie; also the scale for progress.
     */
    private int duration;
    private SharedPreferences sharedPref ;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia28.ejercicio09;
        desc = Dia28.desc09;
        gif = Dia28.gif09;
        video = Dia28.video09;
        ejercicioNext = Dia28.ejercicio10;
        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicio);
        // inicializamos el IMAGE VIEW

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide puts the GIF into the view; its animation is then started and stopped by the
        // lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);
        // Captured by the info click listener below.
        final String title = ejercicio;
        final String description = desc;
        final String gifx = gif;
        final String videox = video;

        ImageView eje9 = rootView.findViewById(R.id.ejer9);
        eje9.setImageResource(R.drawable.ic_tool_8);
        // Edits the params object in place; the 100 pixel height takes effect at the first layout
        // pass.
        ViewGroup.LayoutParams layoutParams = eje9.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout layout = rootView.findViewById(R.id.info);
        // The detail screen is opened with the countdown paused, so the exercise waits for
        // continue when the user returns.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifx);
                intent.putExtra("video", videox);
                startActivity(intent);

            }
        });


        // Source of the voz and pito switches for speech and whistle, each read as on when
        // missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException if timeSerie is not an integer; it must be non-zero because each
        // tick divides by it.
        duration = Integer.parseInt(Dia28.timeSerie);


        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming clears both flags and builds a new timer from the saved timeRemaining,
                // because the earlier timer cancelled itself once it saw the flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Obtener el valor de timeRemaining guardado
                long remainingTime = timeRemaining;
                // Reiniciar el temporizador con el valor restante
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Mirrors the first timer: while running, show seconds and progress and
                        // store the time left; otherwise cancel.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Lógica luego de terminado el tiempo
                        onCountdownFinish();
                    }
                };
                timer.start();
                //sonido
                if (sharedPref.getBoolean("voz", true)) {
                    // By the time a click arrives onCreateView has finished, so ttsManager exists.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pp = rootView.findViewById(R.id.pausa);
        pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                //sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer notices this on its next tick and cancels, keeping
                // timeRemaining at the last displayed value.
                isPaused = true;


            }
        });



        ImageView prev = rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //SOnido
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces this exercise, because P9 is the rest that precedes it.
                    String toSay = text + ejercicio;
                    ttsManager.initQueue(toSay);
                }

                loadFragment(new P9()); // go back to the pause before this exercise
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //SOnido
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String toSay = text + ejercicioNext;
                    ttsManager.initQueue(toSay);
                }

                loadFragment(new P10()); // go to the pause before the next exercise
            }
        });

        // inicializamos el progress bar

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the decreasing progress empty the bar from the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Built after the listeners, which only reach it when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; 30 becomes 30000.
        long millisInFuture = duration * 1000;

        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one percent of the total in milliseconds, giving progress
                    // from 100 to 0; with duration 45, 9000 ms left gives 9000 / 450 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Once cancelled this timer is finished; continue starts another one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Lógica para realizar luego de que termine el tiempo
                onCountdownFinish();
            }
        };
        // Counting starts immediately when the view is created.
        timer.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación GIF cuando el fragmento vuelve a ser visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación GIF cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación GIF cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown too; onStart only resumes the GIF, so the
        // user must press continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, as the final tick may leave a small value.
        progressBar.setProgress(0);
        //SOnido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //SOnido
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String toSay = text + ejercicioNext;
            ttsManager.initQueue(toSay);
        }

        // The next button goes to the same rest screen, so finishing and skipping end alike.
        loadFragment(new P10()); // load the pause before the next exercise
    }

    public void loadFragment(Fragment fragment) {
        // Calls getActivity() directly, so it must run while attached; the fragment passed in
        // replaces this one in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment); // give your fragment container id in first parameter
        transaction.commit();
    }

}
