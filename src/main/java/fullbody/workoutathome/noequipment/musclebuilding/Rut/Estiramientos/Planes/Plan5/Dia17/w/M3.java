/*
 * Runs the timed screen for the third exercise of the Dia17 stretch plan. It takes the 03 fields
 * of Dia17 for display and ejercicio04 as the name announced when moving on, then counts down
 * Dia17.timeSerie seconds. Each timer tick reads the shared isPaused and isCanceled flags: if
 * either is set it calls cancel(), otherwise it updates the seconds label and progress bar and
 * records the time left. The info, pause, left and right buttons and onPause only set the flags,
 * and the start button builds a new timer from the recorded time. Left goes to P3; right and the
 * end of the countdown go to P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P4;

public class M3 extends Fragment {

    /**
     * Filled in late in onCreateView, together with progressBar, and both are assigned before the
     * first timer starts because ticks write to them.
     */
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Seconds per exercise, shared by both timers. It is the divisor in the progress formula, so
     * it must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick. After any pause, only the start button clears it and also starts a fresh
     * timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each tick that passes the flag check. The start button uses it as the new timer's
     * length, so it is still 0 before any such tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values for exercise 03. ejercicio04 is announced by the right button and by the finished
        // countdown.
        ejercicio = Dia17.ejercicio03;
        desc = Dia17.desc03;
        gif = Dia17.gif03;
        video = Dia17.video03;
        ejercicioNext = Dia17.ejercicio04;

        final TextView infoTitulo = root.findViewById(R.id.titulo);
        infoTitulo.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies read by the info handler, holding the Dia17 values from when the view was
        // built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks the ejer3 view with the tool icon. The pixel height is set before the view is laid
        // out, so the first layout pass uses it.
        final ImageView imageTool = root.findViewById(R.id.ejer3);
        imageTool.setImageResource(R.drawable.ic_tool_8);
        imageTool.getLayoutParams().height = 100;

        final LinearLayout button = root.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details pauses through the shared flag, so the countdown cancels on its
                // next tick and needs the start button to continue afterwards.
                gifImageView.stopAnimation();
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
        String timeSerie = Dia17.timeSerie;
        // Throws NumberFormatException if timeSerie is not an integer string, so the view is not
        // created in that case.
        duration =  Integer.parseInt(timeSerie);


        final ImageView startButton = root.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer exists, so its ticks pass the check
                // from the start.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long interval = 100;
                // Resuming starts from the last saved time. With duration 40 and 10000 ms saved,
                // the timer runs 10000 ms and the bar continues at 10000 / 400 = 25.
                long timeInMilliseconds = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, interval) {

                    // Writes each passing tick's value into the fragment field, so a later pause
                    // and resume continues from here.
                    @Override
                    public void onTick(long timeRemaining) {
                        // Comprueba si el temporizador ha sido pausado o cancelado
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el tiempo restante
                            textView.setText(String.valueOf(timeRemaining / 1000));
                            // Actualiza la barra de progreso
                            int progress = (int) (timeRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante
                            M3.this.timeRemaining = timeRemaining;
                        } else {
                            // Cancela el temporizador si ha sido pausado o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Este método se llama cuando el tiempo ha acabado
                        onCountdownFinish();
                    }
                };
                // Inicia el temporizador
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });

        final ImageView pauseButton = root.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set after the speech cue. The timer only stops at its next tick, and
                // the value it saved last is what resume uses.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        final ImageView leftButton = root.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aquí va el código para manejar el evento del botón izquierdo
                isPaused = true;
                // Both flags stop the current timer's updates before P3 replaces this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause1 = getResources().getString(R.string.pausa);
                    // Backward navigation speaks this exercise's name; the forward paths speak
                    // ejercicioNext.
                    String ejercicioNext1 = ejercicio;
                    ttsManager.initQueue(sn_pause1 + ejercicioNext1);
                }
                loadFragment(new P3());
            }
        });

        final ImageView rightButton = root.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aquí va el código para manejar el evento del botón derecho
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause2 = getResources().getString(R.string.pausa);
                    String ejercicioNext2 = ejercicioNext;
                    ttsManager.initQueue(sn_pause2 + ejercicioNext2);
                }
                loadFragment(new P4());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // rotate the progress bar by 180 degrees
        textView = root.findViewById(R.id.timer);

        // Created before the first timer and before any handler can run, because every speech cue
        // uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long interval = 100;
        // A timeSerie of "40" gives 40000 ms.
        long timeInMilliseconds = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, interval) {
            // The label shows timeRemaining / 1000, truncated, so 39900 ms shows 39. The bar gets
            // timeRemaining / (duration * 10); with duration 40 it reads 100 at 40000 ms and 50 at
            // 20000 ms.
            @Override
            public void onTick(long timeRemaining) {
                // Comprueba si el temporizador ha sido pausado o cancelado
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el tiempo restante
                    textView.setText(String.valueOf(timeRemaining / 1000));
                    // Actualiza la barra de progreso
                    int progress = (int) (timeRemaining / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante
                    M3.this.timeRemaining = timeRemaining;
                } else {
                    // Cancela el temporizador si ha sido pausado o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Este método se llama cuando el tiempo ha acabado
                onCountdownFinish();
            }
        };

        // Inicia el temporizador
        countDownTimer.start();

        // The countdown has already started, so the user does not need to press start on first
        // entry.
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A pause set in onPause keeps the timer halted until
        // the start button is pressed.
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
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It clears the bar, then plays the whistle and speaks
     * the next name unless "pito" or "voz" is stored as false, then shows P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sn_siguiente = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(sn_siguiente + ejercicioNext);
        }

        loadFragment(new P4());
    }


    /**
     * Swaps content_main in the host activity for the given fragment. getActivity() is null while
     * detached, so the fragment must be attached, and commit() is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
