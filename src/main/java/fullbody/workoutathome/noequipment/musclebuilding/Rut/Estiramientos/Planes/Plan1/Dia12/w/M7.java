/*
 * Runs one timed exercise screen. It shows the seventh exercise's title and GIF from Dia12's
 * static fields and counts the set length from Dia12.timeSerie down in a progress bar and a
 * seconds label. At zero it plays a whistle, speaks the next exercise's name and swaps in a P8.
 * The click handlers and the countdowns share state only through isPaused, isCanceled and
 * timeRemaining: pausing raises a flag that the running timer checks on its next tick to cancel
 * itself, and continuing starts a new timer from the last saved remaining time. The left and right
 * buttons cancel and replace this fragment with P7 or P8 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P8;

public class M7 extends Fragment {


    /**
     * Set length in seconds, parsed from Dia12.timeSerie with Integer.parseInt, so a non-numeric
     * value throws. It is also the divisor base for the progress value, so it must be nonzero or
     * onTick divides by zero.
     */
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked by every countdown on each tick: when true the timer cancels itself. It is set by
     * the pause, info, left and right buttons and by onPause, and cleared only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving the screen through left or right, so a timer still running stops on
     * its next tick instead of reaching onFinish and loading a fragment again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled, which continuar resumes from.
     * It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * Exercise data copied from Dia12 in onCreateView; ejercicio is also spoken by the left
     * button.
     */
    String ejercicio, desc, gif, video;
    /**
     * Name of the following exercise, spoken on finish and by the right button.
     */
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The seventh exercise's fields; only the name is taken from the eighth, for the
        // announcement.
        ejercicio = Dia12.ejercicio07;
        desc = Dia12.desc07;
        gif = Dia12.gif07;
        video = Dia12.video07;

        ejercicioNext = Dia12.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener and passed as intent extras under the keys
        // titulo, desc, gif and video.
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        // Marks this exercise's slot (ejer7) with the ic_tool_8 icon and sets its height to 100;
        // LayoutParams sizes are in pixels, not dp.
        ImageView ejer1 = view.findViewById(R.id.ejer7);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        int newWidthInPixels = 100;
        ejer1.getLayoutParams().height = newWidthInPixels;

        LinearLayout info1 = view.findViewById(R.id.info);
        info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                // Stops the GIF and pauses the countdown before opening the detail activity;
                // covering this screen also triggers onPause, which sets the same flag.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // pass the exercise details to the new activity
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        ////////////////SONIDO
        // Get shared preferences for pito and voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(Dia12.timeSerie);

        // Establecer el escuchador de clic para el botón continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Resume: clears both flags and starts a new 100 ms timer from timeRemaining. The voice
        // cue is queued after the timer starts, and only when the voz preference is on. ttsManager
        // is assigned later in onCreateView, but before any click can arrive.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Obtener el tiempo restante guardado
                long remainingTime = timeRemaining;

                // Iniciar la cuenta regresiva con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 15999 ms left shows 15.
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            // Progress counts down in hundredths of the set. With duration 30,
                            // 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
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
                // The voz preference defaults to true when it was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });


/////////////////////BOTON PAUSAR////////////////////////////////////////////////////////

        // Establecer el escuchador de clic para el botón pausar
        ImageView pausarButton = view.findViewById(R.id.pausa);
        // Pause only raises the flag and stops the GIF. The running timer cancels itself on its
        // next tick, and timeRemaining keeps the last value it saved.
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });
/////////////////////BOTON IZQUIERDO////////////////////////////////////////////////////////

        // Establecer el escuchador de clic para el botón izquierdo
        ImageView leftButton = view.findViewById(R.id.left);
        // Goes back to P7. It sets both flags so the current timer stops without finishing, then
        // speaks the pausa string joined directly to this exercise's name with no separator, then
        // replaces this fragment.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String textToSpeak2 = ejercicio;
                    ttsManager.initQueue(textToSpeak+textToSpeak2);
                }

                P7 nextFragment = new P7();
                loadFragment(nextFragment);
            }
        });
/////////////////////BOTON DERECHO////////////////////////////////////////////////////////

        // Establecer el escuchador de clic para el botón derecho
        ImageView rightButton = view.findViewById(R.id.right);
        // Skips ahead to P8 the same way as the left button, but announces the next exercise's
        // name.
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String textToSpeak2 = ejercicioNext;
                    ttsManager.initQueue(textToSpeak+textToSpeak2);
                }

                P8 nextFragment = new P8();
                loadFragment(nextFragment);
            }
        });

        // These views are looked up before the first timer starts because its onTick writes to
        // them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn flipped as it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached; they only read the field when clicked, by
        // which time it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long tiempo = duration*1000;

        // The first run covers the whole set: duration 30 gives 30000 ms, ticking every 100 ms.
        // Its tick logic matches the resume timer, and both call onCountdownFinish when they end.
        new CountDownTimer(tiempo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Detener el temporizador si está pausado o cancelado
                    cancel();
                } else {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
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
     * Restarts only the GIF; after onPause the countdown stays paused until continuar is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Raises isPaused so the countdown stops itself while the screen is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a timer completes. It empties the bar, plays the whistle if pito is on and speaks
     * the next exercise if voz is on, both defaulting to true. It then replaces this fragment with
     * P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Play sound if whistle preference is true
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Speak text if voz preference is true
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String textToSpeak2 = ejercicioNext;
            ttsManager.initQueue(textToSpeak+textToSpeak2);
        }


        P8 nextFragment = new P8();
        loadFragment(nextFragment);
    }

    /**
     * Replaces whatever content_main holds with the given fragment. commit() is asynchronous, and
     * getActivity() must be non-null, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
