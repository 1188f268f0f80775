/*
 * Runs one timed exercise screen for the exercise held in the Dia17 fields numbered 13.
 * onCreateView reads the name, description, GIF, video and next name from static Dia17 fields,
 * shows them, and starts a countdown whose ticks update the seconds label and the progress bar.
 * The fields isPaused, isCanceled and timeRemaining are shared by every listener and timer:
 * pausing or navigating only raises a flag, and a running timer cancels itself at its next tick.
 * When the countdown ends, onCountdownFinish plays a whistle, speaks the next name and swaps in
 * P14 through loadFragment, while the arrows swap in P13 or P14 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P14;

public class M13 extends  Fragment{
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Stays null until near the end of onCreateView; the listeners that use it only run on clicks
     * after the view is returned.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration; // Duración de la cuenta regresiva en segundos
    private boolean isPaused = false; // Variable para pausar el temporizador
    private boolean isCanceled = false; // Variable para saber si el temporizador fue cancelado
    /**
     * Written on each live tick, so after a pause it holds the value from the last tick before the
     * flag was seen; it starts at 0.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa el temporizador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Every value comes from static Dia17 fields, so they must be filled before this fragment
        // is created.
        ejercicio = Dia17.ejercicio13;
        desc = Dia17.desc13;
        gif =  Dia17.gif13;
        video = Dia17.video13;
        ejercicioNext =  Dia17.ejercicio14;
        TextView entre = view.findViewById(R.id.titulo);
        entre.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide only loads the GIF into the view here; the animation itself is started in onStart
        // and by continuar.
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies that the info listener puts into the intent extras.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String videoo = video;
        final String gifi = gif;


        // The ejer13 image in the shared layout gets the ic_tool_8 drawable and a height of 100
        // pixels; the params are changed in place before the first layout, so that pass uses the
        // new height.
        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8); // Cambiar la imagen predeterminada
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown cancels itself at its next
        // tick; onPause also sets it when the new activity covers this one, and the user resumes
        // with continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Pausar la animación del GIF

                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifi);
                intent.putExtra("video", videoo);

                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds; parseInt throws NumberFormatException if timeSerie is not an integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Dia17.timeSerie);

        // Agregar un OnClickListener al botón "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining instead of reusing the old
        // one, which cancelled itself when the flag was seen.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation(); // Reanudar la animación del GIF

                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining; // Obtenga el tiempo restante

                // Inicie un nuevo temporizador con la cantidad de tiempo restante
                CountDownTimer newTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the value: 14999 ms left shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full duration still left: with duration 30 and 15000
                            // ms left, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        } else {
                            // The timer stops itself here, so a flag set by a click takes effect
                            // at the next tick.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                newTimer.start();
                // "voz" defaults to true when unset, so spoken cues are on unless the user turned
                // them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        // Agregar un OnClickListener al botón "pausar"
        ImageView pausar = view.findViewById(R.id.pausa);
        // Pausing stops only the GIF, speaks the pause cue and sets the flag; the timer stops
        // itself at its next tick, and timeRemaining keeps the last value for continuar.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Pausar la animación del GIF

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });
        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so this fragment's timer stops and does not
                // reach onFinish, which would load P14 again later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The left arrow announces this same exercise again and then shows P13.
                    String proximoEjercicio = ejercicio;
                    ttsManager.initQueue(pausa + proximoEjercicio);
                }
                P13 pauseExerciseFragment = new P13();
                loadFragment(pauseExerciseFragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow announces the next exercise and loads P14, the same fragment a
                // finished countdown loads.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String proximoEjercicio = ejercicioNext;
                    ttsManager.initQueue(pausa + proximoEjercicio);
                }
                P14 pauseExerciseFragment = new P14();
                loadFragment(pauseExerciseFragment);
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn mirrored while it drains from full to empty.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are set up, which is fine because none of them can run
        // before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia la cuenta regresiva
        long millisInFuture = duration * 1000; // Tiempo en milisegundos
        long countDownInterval = 100; // Intervalo en milisegundos

        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // La cuenta regresiva ha terminado
                onCountdownFinish();
            }
        };

        // The countdown starts as soon as the view is built, before onStart runs.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF resumes here; the countdown is not restarted.
        gifImageView.startAnimation(); // Reanudar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Pausar la animación del GIF

    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar la animación del GIF
        // Any interruption of the fragment stops the countdown at its next tick, and the user must
        // press continuar to go on.
        isPaused = true;

    }


    // Método llamado cuando la cuenta regresiva ha terminado
    private void onCountdownFinish() {
        // The last tick may leave a small value on the bar, so it is set to 0 explicitly.
        progressBar.setProgress(0);
        // "pito" defaults to true, so the whistle plays unless it has been turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String proximoEjercicio = ejercicioNext;
            ttsManager.initQueue(pausa + proximoEjercicio);
        }


        // Reemplaza y muestra el próximo fragmento
        P14 pauseExerciseFragment = new P14();
        // A finished countdown moves forward to P14, the same target as the right arrow.
        loadFragment(pauseExerciseFragment);

    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this exercise; getActivity() must be non-null, so this is only called while the
     * fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }

}
