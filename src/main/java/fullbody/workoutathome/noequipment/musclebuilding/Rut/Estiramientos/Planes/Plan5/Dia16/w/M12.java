/*
 * Runs one timed exercise screen. It loads the current exercise from Dia16's ejercicio12, desc12,
 * gif12 and video12 fields and the next name from ejercicio13. It plays the GIF through Glide and
 * counts down Dia16.timeSerie seconds on a text timer and a rotated progress bar. Buttons and
 * timers cooperate only through isPaused, isCanceled and timeRemaining: a button sets a flag, the
 * running timer cancels itself on its next tick, and continue restarts from the stored
 * milliseconds. The left arrow loads P12; the right arrow and the end of the countdown load P13,
 * optionally announced by TTSManager, with a whistle at the end.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P13;

public class M12 extends Fragment {

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    /**
     * Reloaded from Dia16 whenever the view is created.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    /**
     * Raised by pause, info, the arrows and onPause; running timers test it every 100 ms tick and
     * cancel themselves. Continue is the only place that lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so no timer reaches onFinish after navigation; continue lowers it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by a tick that was not stopped; continue uses it as the new
     * timer's length. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Seconds from timeSerie; times 1000 for the timer and times 10 as the percentage divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener los datos del ejercicio actual y el nombre del siguiente
        ejercicio = Dia16.ejercicio12;
        desc = Dia16.desc12;
        gif = Dia16.gif12;
        video = Dia16.video12;
        // Needed only for the spoken text on the right arrow and at the countdown end.
        ejercicioNext = Dia16.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener with the values read above.
        String title = ejercicio;
        String descText = desc;
        String bodyPart = gif;
        String video_name = video;

        ImageView ejerImage = view.findViewById(R.id.ejer12);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        int newHeight = 100; // Cambia esto a la altura deseada en píxeles
        ViewGroup.LayoutParams layoutParams = ejerImage.getLayoutParams();
        // Modifies the view's existing LayoutParams object, which is used when the view is first
        // laid out.
        layoutParams.height = newHeight;

        LinearLayout descripcion = view.findViewById(R.id.info);
        descripcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF antes de abrir DetailActcls
                gifImageView.stopAnimation();
                // Halts the countdown on its next tick; after DetailActCls closes it remains
                // halted until continue.
                isPaused = true;

                // Crear un Intent con los extras necesarios
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);      // Título del ejercicio
                intent.putExtra("desc", descText);    // Descripción del ejercicio
                intent.putExtra("gif", bodyPart);         // GIF del ejercicio
                intent.putExtra("video", video_name);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });


        // Supplies the "voz" switch for TTS and the "pito" switch for the whistle, each on by
        // default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie makes parseInt throw NumberFormatException; the number is taken
        // as seconds.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a new timer from timeRemaining; nothing holds the old one, which stops
                // only by seeing isPaused on a tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long time = timeRemaining;
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Verificar si debe pausarse o cancelarse
                        if (isPaused || isCanceled) {
                            this.cancel();  // Pausa o cancela el temporizador si es necesario
                            return;  // Salir del método onTick si está pausado o cancelado
                        }else {
                            // Integer seconds: 44999 ms left shows 44.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso en porcentaje
                            int progress = (int) ((millisUntilFinished ) / (duration * 10 ));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken once the resumed timer is running.
                if (sharedPref.getBoolean("voz", true)){

                    String textContinue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textContinue);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String posxcPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(posxcPause);
                }
                // The running timer sees this within 100 ms and cancels, leaving timeRemaining at
                // its last value.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags stop the current timer so it cannot later finish and load P13 over
                // the fragment loaded below.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String pauseString = getResources().getString(R.string.pausa);
                    // The pausa text and this exercise's name are concatenated with no separator
                    // and spoken as one item.
                    String nextEJerString = ejercicio;
                    ttsManager.initQueue(pauseString + nextEJerString);
                }

                // Replaces this fragment in content_main with P12.
                loadFragment(new P12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String pauseString = getResources().getString(R.string.pausa);
                    String nextEJerString = ejercicioNext;
                    ttsManager.initQueue(pauseString + nextEJerString);
                }

                // Same destination as when the countdown ends.
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar empty from the opposite end as its value drops.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Handlers using ttsManager fire only after this method returns, so creating it here is
        // early enough; anything moved above must not use it.
        ttsManager.init(getContext());


        // Milliseconds: a timeSerie of 45 gives 45000.
        final long totalTime = duration * 1000;

        new CountDownTimer(totalTime, 100) {

            // Cada vez que pasa un "tick", este método se llama
            public void onTick(long millisUntilFinished) {

                // Verificar si debe pausarse o cancelarse
                if (isPaused || isCanceled) {
                    // With no stored reference to this timer, the flags are the only way to stop
                    // it.
                    this.cancel();  // Pausa o cancela el temporizador si es necesario
                    return;  // Salir del método onTick si está pausado o cancelado
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Duration 45 gives a divisor of 450: 45000 ms maps to 100, 22500 ms to 50,
                    // 449 ms to 0.
                    int progress = (int) ((millisUntilFinished ) / (duration * 10 ));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Guardar el tiempo restante
                }
            }

            // Cuando el tiempo llega a cero, se llama a este método
            public void onFinish() {

                // Acción a realizar cuando termina la cuenta regresiva
                onCountdownFinish();

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown continues only after continue is pressed.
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
        // Any trip away from the screen pauses the countdown, which is not resumed automatically.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Sets the bar to 0 instead of leaving the last tick's value.
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        // Speaks the pause and the next exercise's name before the screen changes.
        if (sharedPref.getBoolean("voz", true)){
            String pauseString = getResources().getString(R.string.pausa);
            String nextEJerString = ejercicioNext;
            ttsManager.initQueue(pauseString + nextEJerString);
        }

        // Reached by any timer that expires without being stopped, first or resumed, so the screen
        // advances to P13.
        loadFragment(new P13());

    }

    public void loadFragment(Fragment fragment) {

        // getActivity() means this must run while attached, with a content_main container in the
        // host; commit() schedules the replace to run later.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
