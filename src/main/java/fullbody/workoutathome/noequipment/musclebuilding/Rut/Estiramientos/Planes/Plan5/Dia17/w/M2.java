/*
 * Runs the timed screen for the second exercise of the Dia17 stretch plan. It reads the name,
 * description, GIF and video from the 02 fields of Dia17, plus the name in ejercicio03, then
 * counts down Dia17.timeSerie seconds. Every timer tick checks the shared isPaused and isCanceled
 * flags, calls cancel() once either is set, and otherwise saves the time left so the start button
 * can build a new timer from it. The pause, info, left and right buttons and onPause only set
 * those flags. Left, right and the end of the countdown replace this fragment with P2 or P3 in
 * content_main, with optional speech and whistle cues.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P3;

public class M2 extends Fragment {

    /**
     * Assigned only near the end of onCreateView. The ticks write to this view and to progressBar,
     * so both are set before the first timer is started there.
     */
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Exercise length in whole seconds, parsed from Dia17.timeSerie. Every tick divides by
     * duration * 10, so it must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Ticks only look at this flag, they never change it. Clearing it alone resumes nothing; only
     * the start button builds a new timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that passed the flag check. The start button uses it
     * as the new timer's length, and it is still 0 before any such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 02 fields describe the exercise shown here. ejercicio03 is the name announced when
        // moving forward.
        ejercicio = Dia17.ejercicio02;
        desc = Dia17.desc02;
        gif = Dia17.gif02;
        video = Dia17.video02;
        ejercicioNext = Dia17.ejercicio03;



        final TextView infoTitulo = root.findViewById(R.id.titulo);
        infoTitulo.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copied once for the info click handler, so the extras it sends are the Dia17 values read
        // when this view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Puts the tool icon on the ejer2 view and sets its height to 100 pixels. This happens
        // before the first layout pass, so that pass already uses the new height.
        final ImageView imageTool = root.findViewById(R.id.ejer2);
        imageTool.setImageResource(R.drawable.ic_tool_8);
        imageTool.getLayoutParams().height = 100;

        final LinearLayout button = root.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and sets isPaused. The countdown cancels
                // on its next tick and waits for the start button after the user returns.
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
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string, so the view cannot be built without a valid value.
        duration =  Integer.parseInt(timeSerie);


        final ImageView startButton = root.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long interval = 100;
                // Resumes from the saved remaining time, not the full duration. With duration 30
                // and a pause at 12000 ms, the new timer gets 12000 ms and the bar shows 12000 /
                // 300 = 40.
                long timeInMilliseconds = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, interval) {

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
                            M2.this.timeRemaining = timeRemaining;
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
                // Only sets the flag, after the speech cue. The running timer notices it on a
                // later tick, and the time that timer saved last is what the start button resumes
                // from.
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
                // Both flags make the current timer call cancel() on its next tick instead of
                // updating views, because this screen is about to be replaced by P2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause1 = getResources().getString(R.string.pausa);
                    // Going back announces this exercise's own name. The right button and the
                    // finished countdown announce ejercicioNext instead.
                    String ejercicioNext1 = ejercicio;
                    ttsManager.initQueue(sn_pause1 + ejercicioNext1);
                }
                loadFragment(new P2());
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
                loadFragment(new P3());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // rotate the progress bar by 180 degrees
        textView = root.findViewById(R.id.timer);

        // Created before the first timer starts and before any click handler can run, since every
        // speech cue goes through this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long interval = 100;
        // Full length in milliseconds; a timeSerie of "30" gives 30000.
        long timeInMilliseconds = duration * 1000;

       CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, interval) {
            // Shows whole seconds by integer division, so 29950 ms shows 29. Progress is
            // timeRemaining / (duration * 10), which falls from 100 toward 0; with duration 30,
            // 15000 ms left gives 15000 / 300 = 50.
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
                    M2.this.timeRemaining = timeRemaining;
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

        // The first timer is already running at this point, so the countdown starts as soon as the
        // view is created.
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused stays set after onPause, so the countdown stays halted
        // until the start button is pressed.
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
     * Reached from either timer's onFinish. It zeroes the bar and plays the whistle unless "pito"
     * is stored as false. It then speaks the pausa text plus ejercicioNext unless "voz" is stored
     * as false, and loads P3.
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

        loadFragment(new P3());
    }

    /**
     * Replaces the content of content_main in the host activity with the given fragment.
     * getActivity() returns null when the fragment is detached, so this needs an attached
     * fragment, and commit() applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
