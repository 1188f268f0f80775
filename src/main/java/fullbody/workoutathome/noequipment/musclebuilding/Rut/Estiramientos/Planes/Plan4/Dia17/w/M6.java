/*
 * Runs one timed exercise of the Dia17 sequence as a fragment, using the name, description, GIF
 * and video from Dia17's static slot 06 fields. It shows the GIF and counts down Dia17.timeSerie
 * seconds, updating a seconds label and a progress bar. The flags isPaused and isCanceled and the
 * field timeRemaining tie the countdown to the controls: pause, the info panel and onPause set
 * isPaused, so the running timer cancels itself on its next tick. Continue then starts a fresh
 * timer from the saved timeRemaining. The left and right buttons cancel the countdown and swap in
 * P6 or P7; a finished countdown whistles, speaks and moves to P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P7;

public class M6 extends Fragment {

    /**
     * Name, description, GIF and video of the exercise shown here, plus the name spoken when
     * moving forward; filled in onCreateView from Dia17's slot 06 fields and, for ejercicioNext,
     * slot 07.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    /**
     * Every timer's onTick reads these flags. Setting either one makes the running timer call
     * cancel() on its next tick. The left and right buttons also set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set; continue restarts
     * from this value, so before any such tick it is 0.
     */
    private long timeRemaining = 0;



    /**
     * Builds the screen and starts the first countdown. progressBar, textView and ttsManager must
     * be assigned before that timer starts, because onTick and onCountdownFinish use them. The
     * click listeners use them only later, when clicked.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 06 is the exercise shown here; ejercicioNext takes slot 07 and is spoken by the
        // right button and on finish.
        ejercicio= Dia17.ejercicio06;
        desc = Dia17.desc06;
        gif = Dia17.gif06;
        video = Dia17.video06;
        ejercicioNext = Dia17.ejercicio07;



        TextView mText = view.findViewById(R.id.titulo);
        mText.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // The info listener reads these local copies, taken when the view is built, rather than
        // the fields.
        String titulo = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;
        ImageView ejer = view.findViewById(R.id.ejer6);
        // Marks this exercise's step icon ejer6 and sets its height to 100 raw pixels.
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the GIF and the countdown before DetailActCls opens on top; returning
                // does not resume the countdown until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc1);
                intent.putExtra("gif",gif1);
                intent.putExtra("video",video1);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise. A non-integer Dia17.timeSerie makes parseInt throw
        // NumberFormatException. A zero value would make the duration * 10 divisor in onTick zero.
        duration = Integer.parseInt(Dia17.timeSerie); //duracion


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // continuar etapo
                isCanceled = false;
                // Fresh timer from timeRemaining, ticking every 100 ms. For example, paused at
                // 8700 ms, it counts down from 8700 and calls onCountdownFinish when done.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds left, rounded down: 8700 ms shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000 ));
                            // Percent of the full duration still left: with duration 20, 8700 /
                            // 200 = 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guardar time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice stays on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString( R.string.sn_weiter);
                    ttsManager.initQueue(ejer);
                }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString( R.string.sn_pause);
                    ttsManager.initQueue(ejer);
                }

                // The running timer sees this on its next tick and cancels itself; timeRemaining
                // keeps the value continue needs.
                isPaused = true; // Parar etapo
            }
        });


        // Imagen izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the running timer through both flags, announces the current exercise,
                // ejercicio, and swaps in P6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String baja = getResources().getString(R.string.pausa);
                    baja += ejercicio;
                    ttsManager.initQueue(baja);
                }

                loadFragment(new P6());
            }
        });

        // Imagen derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the left button, but the announcement names ejercicioNext and P7 takes this
                // fragment's place.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sube = getResources().getString( R.string.pausa);
                    sube += ejercicioNext;
                    ttsManager.initQueue(sube);
                }

                loadFragment(new P7());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, since onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown over duration * 1000 milliseconds (20 s gives 20000), with the same tick
        // logic as the continue timer.
        new CountDownTimer(duration * 1000, 100) {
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

    /**
     * Runs after onCreateView has assigned gifImageView. Only the GIF restarts here; a countdown
     * stopped by onPause waits for continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la gif cuando el fragmento se vuelve visible
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento se oculta
        gifImageView.stopAnimation();
    }


    /**
     * Moving to the background sets isPaused, so the timer cancels itself on its next tick,
     * without any spoken message.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a timer finishes. It zeroes the bar and whistles unless "pito" is false. It speaks
     * the pause text plus ejercicioNext unless "voz" is false, then shows P7, the same target as
     * the right button.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir sonido de pitar
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            pausa += ejercicioNext;
            ttsManager.initQueue(pausa);
        }

        loadFragment(new P7());
    }

    // Cargar fragment usar en los botones atrás y adelante
    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main without a back-stack entry. The fragment must
        // still be attached, since getActivity() is dereferenced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
