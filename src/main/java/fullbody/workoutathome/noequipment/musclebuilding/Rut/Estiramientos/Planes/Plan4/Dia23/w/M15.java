/*
 * Runs the last timed exercise of Dia23, the fifteenth. It shows that exercise's title and GIF and
 * counts down Dia23.timeSerie seconds. On completion it shows the end text, plays the whistle,
 * speaks the end message and replaces itself with MFinal in content_main. There is no next
 * exercise, so the forward button is hidden and only back, to P15, leaves early. Buttons,
 * lifecycle callbacks and timers communicate through isPaused, isCanceled and timeRemaining, with
 * each timer checking the flags every 100 ms and cancelling itself.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.exercise.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * No next-exercise name is kept, because completion leads to MFinal rather than to another
     * exercise.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran while neither flag was set; the resume
     * button restarts from it.
     */
    private long timeRemaining = 0;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read from Dia23's static fields when the view is created; the same values are captured
        // below for the detail screen.
        ejercicio = Dia23.ejercicio15;
        desc = Dia23.desc15;
        gif = Dia23.gif15;
        video = Dia23.video15;
        TextView tituloX = view.findViewById(R.id.titulo);
        tituloX.setText(ejercicio);

        // Obtener referencia al GifImageView y cargar el GIF utilizando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String gif = this.gif;
        String video = this.video;
        // Gives the ejer15 view the icon and a 100-pixel height.
        ImageView item = view.findViewById(R.id.ejer15);
        item.setImageResource(R.drawable.ic_tool_8);
        item.getLayoutParams().height = 100;


        LinearLayout enlace = view.findViewById(R.id.info);
        // Stops the animation and pauses the countdown before opening DetailActCls. Coming back
        // restarts only the animation, through onStart.
        enlace.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // duration is in seconds and must parse as an integer, or Integer.parseInt throws and view
        // creation fails.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and builds a new timer from timeRemaining. Resuming after a pause at
        // 20300 ms runs a 20300 ms timer, whose onFinish still leads to onCountdownFinish.
        continuar.setOnClickListener(v -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long remainingTime = timeRemaining; // Usar el tiempo restante guardado al pausar
            new CountDownTimer(remainingTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        int seconds = (int) (millisUntilFinished / 1000);
                        textView.setText(String.valueOf(seconds));
                        // With duration 60 the divisor is 600, so 60000 ms left shows 100 and 6000
                        // ms shows 10.
                        int progress = (int) (millisUntilFinished / (duration  * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish(); // Llamar al método común
                }
            }.start();
            if (sharedPref.getBoolean("voz", true)) {
                String emm = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(emm);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String emm = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(emm);
                }
                // Only the flag is set; the timer notices it on its next tick, cancels, and leaves
                // timeRemaining at its last value.
                isPaused = true;
            }
        });

        ImageView regresar = view.findViewById(R.id.left);
        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops this fragment's timer before P15 replaces it. The
                // prompt names the current exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String emm = getResources().getString(R.string.pausa);
                    String EJ = ejercicio;
                    ttsManager.initQueue(emm+EJ);
                }
                loadFragment(new P15());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Hidden rather than given a listener, so the only way forward is finishing the countdown.
        next.setVisibility(View.GONE);

        // Inicializar ProgressBar y TextView
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar el progreso 180 grados
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS
        ttsManager = new TTSManager();
        // The TTS helper is created after the listeners are attached but before any click can run
        // them.
        ttsManager.init(this.getContext());

        // Iniciar la cuenta regresiva
        long milisInFuture = duration * 1000;
        // First timer, started on view creation; duration * 1000 is int arithmetic widened to
        // long, so 60 seconds gives 60000 ms.
        new CountDownTimer(milisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Llamar al método común
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();  // Reiniciar la animación cuando el fragmento se vuelve visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Detener la animación cuando el fragmento ya no es visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();  // Detener la animación cuando el fragmento pasa al estado de pausa
        // Leaving the foreground pauses the countdown; resuming it needs the resume button.
        isPaused = true;
    }

    /**
     * Writes the end text into the timer view and stops the animation before the whistle and
     * spoken end message, then loads MFinal. Both the first timer and a resumed one reach here.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String emm = getResources().getString(R.string.end);
            ttsManager.initQueue(emm);
        }
        loadFragment(new MFinal());
    }

    /**
     * Swaps the fragment in the host activity's content_main container; it needs an attached
     * fragment, and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
