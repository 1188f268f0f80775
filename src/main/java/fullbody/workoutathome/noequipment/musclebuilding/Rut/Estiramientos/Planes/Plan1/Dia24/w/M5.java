/*
 * Runs the countdown screen for the fifth exercise of the Dia24 plan, showing its name, animated
 * GIF, remaining seconds and a draining progress bar. onCreateView reads the exercise data from
 * Dia24's static fields, wires the buttons, and starts a timer whose ticks update the UI and save
 * the time left in timeRemaining. Pause, info, onPause and the two navigation buttons only raise
 * the isPaused or isCanceled flags, and the running timer cancels itself on its next tick when it
 * sees them. Continue starts a fresh timer from timeRemaining. When the time runs out, or on skip
 * forward, the fragment whistles and/or speaks the next exercise and replaces itself with P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.pause.ExercisePauseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per series, parsed from Dia24.timeSerie; it sets both the timer length and the scale
     * of the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Polled by every tick of any timer this fragment starts; once true, the timer cancels itself
     * on the next tick instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused, and only by the left and right buttons; continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was processed; continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 05 of Dia24 is the current exercise and slot 06 the next one; ejercicioNext is used
        // only in spoken announcements.
        ejercicio = Dia24.ejercicio05;
        desc = Dia24.desc05;
        gif = Dia24.gif05;
        video = Dia24.video05;
        ejercicioNext = Dia24.ejercicio06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies are what the info listener captures, so the detail screen gets the
        // values as they stand at this point.
        final String titu = ejercicio;
        final String des  = desc;
        final String g    = gif;
        final String v    = video;

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        // Marks indicator ejer5 with ic_tool_8 and sets its layout height to 100 pixels.
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ejer5.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Raising the flag stops the countdown while DetailActCls is shown; coming back
                // does not resume it until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",   des);
                intent.putExtra("gif",    g);
                intent.putExtra("video",  v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(Dia24.timeSerie);



        ImageView iconContinuar = (ImageView) view.findViewById(R.id.continuar);
        iconContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Because a paused timer returns before saving, this is the value shown when the
                // pause took effect.
                long remainingTime = timeRemaining;

                // Crear un nuevo CountDownTimer con el tiempo restante
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Continuar reproduciendo el audio y la cuenta regresiva
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    // The ttsManager field is read when the click happens, so assigning it later
                    // in onCreateView is fine because clicks only arrive after that.
                    ttsManager.initQueue(message);
                }
            }
        });

        // Agregar listener para el boton pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                // Only the flag is set here; the timer stops on its next tick, within about 100
                // ms.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick instead of
                // counting on after the screen changes.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by the current exercise's name.
                    String message = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(message);
                }
                // Back goes to ExercisePauseFragment5, the screen before this exercise.
                loadFragment(new ExercisePauseFragment5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(message);
                }
                // Skipping forward leads to the same screen the countdown reaches when it ends.
                loadFragment(new P6());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the bar, so it empties toward the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created after the listeners; they only use it from inside click handlers.
        ttsManager.init(getContext());

        // Iniciar el CountDownTimer
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Finalizar el temporizador si se ha pausado o cancelado
                    return;
                }
                // Integer division truncates, so 29950 ms left shows "29".
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // duration * 10 is the total ms divided by 100, giving a percentage: with 30 s,
                // 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Guardar el tiempo restante para reanudar el temporizador posteriormente
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown is not resumed.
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
        // Leaving the foreground pauses the timer, and returning does not resume it until continue
        // is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero; with 30 s, a tick at 300 ms left gives 1.
        progressBar.setProgress(0);
        // Reproducir el pitido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Reproducir el audio después de reproducir el pitido
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(message);
        }

        // The countdown ends by moving to P6, the same target as the right button.
        loadFragment(new P6());
    }
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached so getActivity() returns the host. replace
        // removes this fragment from content_main, and since the transaction is not added to the
        // back stack, Back does not return here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
