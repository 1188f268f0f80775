/*
 * Runs the countdown screen for the exercise held in Dia21's ejercicio14 group of fields, with the
 * same flow as its neighbours. The view is set up and a timer of Dia21.timeSerie seconds starts
 * immediately. Ticks show whole seconds, fill the progress bar as a percentage and record the time
 * left. The pause, back and next buttons and onPause stop the timer only through the shared
 * isPaused and isCanceled flags, and continue resumes from the recorded time. At the end, the
 * whistle and the voice cue depend on the "pito" and "voz" preferences, and P15 replaces this
 * fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P15;

public class M14 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the following exercise, read from Dia21.ejercicio15 and spoken when moving forward.
     */
    String ejercicioNext;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * A timer has no other handle once started; it cancels itself on its next tick when it sees
     * either flag, so these are the only means of stopping it.
     */
    private boolean isCanceled = false;
    /**
     * Time left in ms from the last tick that ran unpaused; it is 0 before the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia21.ejercicio14;
        desc = Dia21.desc14;
        gif = Dia21.gif14;
        video = Dia21.video14;
        ejercicioNext = Dia21.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView=view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener and forwarded to the detail activity.
        String tituloFragAct = ejercicio;
        String descFragAct = desc;
        String gifFragAct = gif;
        String videoFragAct = video;


        ImageView imagen = view.findViewById(R.id.ejer14);
        imagen.setImageResource(R.drawable.ic_tool_8);

        // Altura da imagem em pixels
        int alturaImagem = 100;

        // Obtenha os parâmetros de layout da imagem
        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();

        // Defina a altura da imagem
        layoutParams.height = alturaImagem;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing before the detail activity opens keeps the set from running out while
                // the user reads the description.
                isPaused= true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",tituloFragAct);
                intent.putExtra("desc",descFragAct);
                intent.putExtra("gif",gifFragAct);
                intent.putExtra("video",videoFragAct);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must parse as an integer; anything else throws NumberFormatException here.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView btnStart = view.findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remaining time; the old timer has already cancelled
                // itself, so a fresh one is built.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percentage left: with duration 20 the divisor is 200, so
                            // 10000 ms left gives 50 and 199 ms left gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String localizedWord0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(localizedWord0);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    String localizedWord0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(localizedWord0);

                }

                isPaused = true;
            }
        });

        // --------------------------------------------------------------------
        ImageView nexted = view.findViewById(R.id.right);
        nexted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags keeps the current timer from ticking on once P15 has replaced
                // this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String localizedWord0 = getResources().getString(R.string.pausa);
                    // The cue is the localized "pausa" text followed directly by the next
                    // exercise's name, with no separator added.
                    ttsManager.initQueue(localizedWord0+ ejercicioNext);

                }
                loadFragment(new P15());
            }
        });

        // --------------------------------------------------------------------
        ImageView last = view.findViewById(R.id.left);

        last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String localizedWord0 = getResources().getString(R.string.pausa);
                    // Going back speaks this exercise's own name and loads P14.
                    ttsManager.initQueue(localizedWord0 + ejercicio);

                }
                loadFragment(new P14());
            }
        });

        // Every tick writes to these two views, so they must be assigned before timer.start()
        // below.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Gire 180 grados
        textView = (TextView) view.findViewById(R.id.timer);


        // Esto es para la voz que nos dicta lo que debemos de hacer
        ttsManager = new TTSManager();
        // The TTS manager is created here, before the first timer starts and before any listener
        // can run.
        ttsManager.init(getContext());
        // Converts the set length from seconds to milliseconds; for example, 45 gives 45000.
        long startTime = duration * 1000;
        // Inicialice y configure el temporizador aquí
        CountDownTimer timer = new CountDownTimer(startTime, 100) { // 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel this timer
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
        // Starts counting right away; the continue button is needed only to resume after a pause.
        timer.start(); // Comenzar el temporizador
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF but not the countdown, which stays paused after onPause.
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
        // isPaused makes the timer stop at its next tick, and it stays stopped until the user
        // presses continue.
        isPaused = true;
    }

    /**
     * Shared end step for both timers: it clears the bar and whistles if "pito" is on, speaks the
     * next exercise name if "voz" is on, then advances to P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String localizedWord0 = getResources().getString(R.string.pausa);
            ttsManager.initQueue(localizedWord0 + ejercicioNext);

        }

        loadFragment(new P15());
    }

    /**
     * Swaps the host activity's content_main container to the given fragment; it needs an attached
     * fragment, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
