/*
 * Runs the rest countdown shown before exercise eight. It reads that exercise's name, description,
 * GIF and video from static fields of Dia01ActTime and times Dia01ActTime.timePause seconds. The
 * click listeners and the timers share isPaused, isCanceled and timeRemaining. Pause, info, left,
 * right and onPause raise a flag, and the running timer cancels itself on its next tick. Continue
 * starts a new timer from timeRemaining. A finished timer or the right button replaces the screen
 * with M8, and left goes back to M7; spoken cues and the whistle follow the voz and pito
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One instance covers one rest period, and the listeners and anonymous timers below all work on
 * its fields.
 */
public class P8 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause, and cleared only by continue; each tick
     * checks it and cancels the timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, which leave this screen; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick, so after a pause it holds the last shown time. If continue
     * is tapped before any tick has run, the new timer starts from 0.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private SharedPreferences sharedPref;
    /**
     * Name of the previous exercise, spoken when the user taps left.
     */
    String ejercicio0Name;

    @Nullable

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

         // The values are read once, when the view is built, so Dia01ActTime's static fields must
         // already be set.
         ejercicio0Name = Dia01ActTime.ejercicio07;
         ejercicioName = Dia01ActTime.ejercicio08;
         ejercicioDesc = Dia01ActTime.desc08;
         ejercicioGif = Dia01ActTime.gif08;
         ejercicioVideo = Dia01ActTime.video08;

         TextView ejercicio = view.findViewById(R.id.titulo);
         ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer8 = view.findViewById(R.id.ejer8);

        // Tints the ejer8 image red; the height of 100 is in pixels, because that is the unit of
        // LayoutParams heights.
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer8.getLayoutParams().height = 100;

        // Final copies for the info listener, frozen at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INFO
                gifImageView.stopAnimation();
                // Pauses before opening the detail activity, so after returning the countdown
                // stays stopped until continue is tapped.
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                // Pasar datos adicionales usando putExtra
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);

                // Iniciar la actividad utilizando startActivity()
                startActivity(detail);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The preferences are read at each use, so a changed voz or pito setting applies from the
        // next cue; both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // se le asigna un valor previamente definido al tiempo
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as its value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in milliseconds: timePause "30" gives 30000. parseInt above throws
        // NumberFormatException on a non-numeric value, and then no view is created.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                // Pausing only raises the flag; the running timer cancels itself on its next tick,
                // which keeps timeRemaining at the last shown value.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised before M7 replaces this screen, so this fragment's timer
                // cancels itself on its next tick instead of running on. Left speaks the previous
                // exercise's name.
                isPaused = true;
                isCanceled = true; // Detenemos todos los temporizadores
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Right skips the rest and speaks the name of the exercise about to start.
                isPaused = true;
                isCanceled = true; // Detenemos todos los temporizadores
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reanudamos la ejecución si se cancela
                long durationMillis = timeRemaining; // Utilizamos el tiempo restante
                // The resumed timer updates the same text, bar and timeRemaining and can be paused
                // again. Its finish loads M8 without the whistle or speech.
                new CountDownTimer(durationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha pausado o cancelado
                        if (!isPaused && !isCanceled) {
                            // Actualiza la vista aquí
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // The remaining time in hundredths of the whole: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, and a full 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante
                        } else {
                            // Si se ha pausado o cancelado, cancelamos el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // First countdown over the full rest, started while the view is built. The integer
        // division rounds the shown seconds down, so 2999 ms reads as 2.
        new CountDownTimer(durationMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Verificar si se ha pausado o cancelado
                    if (!isPaused && !isCanceled) {
                        // Actualiza la vista aquí
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante
                    } else {
                        // Si se ha pausado o cancelado, cancelamos el temporizador
                        cancel();
                    }
                }

                @Override
                public void onFinish() {

                    // Only a countdown that runs out uninterrupted plays the whistle and speaks
                    // the next exercise before moving on.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }

                    if (sharedPref.getBoolean("voz", true)) {
                        String text = ejercicioName;
                        ttsManager.initQueue(text);
                    }

                    progressBar.setProgress(0); // Dejar el progreso a cero
                    loadFragment(new M8());
                }
            }.start();

        return view;
    }

    /**
     * Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
     * tapped.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Asegurarse de que el GIF se está reproduciendo en primer plano
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar el GIF cuando el fragmento no es visible
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here means leaving the app or opening another activity also stops the
     * countdown on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar el GIF cuando el fragmento está en segundo plano
        gifImageView.stopAnimation();
        isPaused = true; // Establecer el estado de pausa
    }

    /**
     * Every exit from this rest screen goes through here, replacing whatever occupies content_main
     * in the host activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
