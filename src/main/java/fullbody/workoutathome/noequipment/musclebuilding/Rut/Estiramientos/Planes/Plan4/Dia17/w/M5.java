/*
 * Runs one timed exercise of the Dia17 sequence as a fragment, using the name, description, GIF
 * and video from Dia17's static slot 05 fields. It shows the GIF and counts down Dia17.timeSerie
 * seconds, updating a seconds label and a progress bar. The flags isPaused and isCanceled and the
 * field timeRemaining tie the countdown to the controls: pause, the info panel and onPause set
 * isPaused, so the running timer cancels itself on its next tick. Continue then starts a fresh
 * timer from the saved timeRemaining. The left and right buttons cancel the countdown and swap in
 * P5 or P6; a finished countdown whistles, speaks and moves to P6.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P6;

public class M5 extends Fragment {
    /**
     * Name, description, GIF and video of the exercise shown here, plus the name spoken when
     * moving forward; filled in onCreateView from Dia17's slot 05 fields and, for ejercicioNext,
     * slot 06.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set; the continue
     * button restarts from this value, and it stays 0 until such a tick has happened.
     */
    private long timeRemaining;
    private TTSManager ttsManager = null;
    /**
     * Every timer's onTick reads these flags. Setting either one makes the running timer call
     * cancel() on its next tick. The left and right buttons also set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;



    /**
     * Builds the screen and starts the first countdown. Order matters: progressBar, textView and
     * ttsManager are assigned before that timer starts, because onTick and onCountdownFinish use
     * them. The click listeners use them only later, when clicked.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 05 is the exercise shown here; ejercicioNext takes slot 06 and is spoken by the
        // right button and on finish.
        ejercicio= Dia17.ejercicio05;
        desc = Dia17.desc05;
        gif = Dia17.gif05;
        video = Dia17.video05;
        ejercicioNext = Dia17.ejercicio06;

        TextView mText = view.findViewById(R.id.titulo);
        mText.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Local copies of the fields, taken now, are what the info listener later puts into the
        // Intent extras.
        String titulo = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;
        ImageView ejer = view.findViewById(R.id.ejer5);
        // Marks this exercise's step icon ejer5 and sets its height to 100, a raw pixel value as
        // LayoutParams heights are.
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and pauses the countdown before opening DetailActCls, so the
                // exercise does not keep counting behind it; the user resumes with continue.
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

        // Seconds per exercise. Integer.parseInt throws NumberFormatException if Dia17.timeSerie
        // is not an integer. It must also be nonzero, because onTick divides by duration * 10.
        duration = Integer.parseInt(Dia17.timeSerie); //duracion


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // continuar etapo
                isCanceled = false;
                // New timer from timeRemaining, ticking every 100 ms. For example, paused with
                // 12400 ms left, it counts 12400 down toward 0 and calls onCountdownFinish at the
                // end.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds left, rounded down by integer division: 12400 ms shows
                            // 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000 ));
                            // Percent of the full duration still left: with duration 30, 12400 /
                            // 300 = 41.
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

                // The running timer sees this within one 100 ms tick and cancels itself, leaving
                // timeRemaining at its last value for continue.
                isPaused = true; // Parar etapo
            }
        });


        // Imagen izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer before this fragment is replaced. The
                // announcement names the current exercise, ejercicio, and P5 takes its place.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String baja = getResources().getString(R.string.pausa);
                    baja += ejercicio;
                    ttsManager.initQueue(baja);
                }

                loadFragment(new P5());
            }
        });

        // Imagen derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left button, except that the announcement names ejercicioNext and P6
                // takes this fragment's place.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sube = getResources().getString( R.string.pausa);
                    sube += ejercicioNext;
                    ttsManager.initQueue(sube);
                }

                loadFragment(new P6());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, since onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown, over the full duration in milliseconds (30 s gives 30000), with the
        // same tick logic as the continue timer.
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
     * gifImageView is assigned in onCreateView, which runs before onStart. Restarting the GIF here
     * does not resume a countdown that onPause stopped; only continue does that.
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
     * Leaving the foreground pauses the countdown through isPaused, like the pause button but with
     * no spoken message.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a timer finishes. It empties the bar and plays the whistle unless "pito" is false.
     * It announces ejercicioNext unless "voz" is false, then shows P6, the same target as the
     * right button.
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

        loadFragment(new P6());
    }

    // Cargar fragment usar en los botones atrás y adelante
    public void loadFragment(Fragment fragment) {
        // Replaces whatever content_main holds with the given fragment. No back-stack entry is
        // added. getActivity() must be non-null, so this only works while the fragment is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
