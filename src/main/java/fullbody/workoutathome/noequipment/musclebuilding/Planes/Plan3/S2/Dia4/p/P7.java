/*
 * Shows a timed rest screen before one exercise. It reads that exercise's name, description, GIF
 * and video, the previous exercise's name, and the rest length in seconds from static fields of
 * Dia04ActTime, then runs a countdown that updates a text timer and a progress bar. The isPaused
 * and isCanceled flags are shared by every button handler and both timers. Each timer checks them
 * on every tick, stops itself when either is set, and otherwise stores the milliseconds left in
 * timeRemaining so continuar can restart from there. When a countdown ends, or an arrow is tapped,
 * loadFragment swaps in M6 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia04ActTime.timePause; it is also the divisor that
     * turns the milliseconds left into a percentage.
     */
    private int duration;

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;

    /**
     * Created and initialised in onCreateView; it queues spoken messages only while the "voz"
     * preference is true, which is also its default.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by the pause, info and arrow buttons and by onPause, isCanceled only by the
     * arrows, and continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each tick that is not stopped; continuar uses it as the new timer length, so it
     * is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 06 is kept as the previous name because the left arrow goes back to M6.
        ejercicio0Name = Dia04ActTime.ejercicio06;
        ejercicioName = Dia04ActTime.ejercicio07;
        ejercicioDesc = Dia04ActTime.desc07;
        ejercicioGif = Dia04ActTime.gif07;
        ejercicioVideo= Dia04ActTime.video07;

        TextView ejercicioTextView = (TextView) view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's step icon with a red tint; the height of 100 is in pixels.
        ImageView ejerImageView = (ImageView) view.findViewById(R.id.ejer7);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImageView.getLayoutParams().height = 100;

        // Local copies that the info listener captures and passes to DetailActCls as extras.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detiene la animación del GIF en el fragmento actual
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick while the detail screen is open; the user
                // has to tap continuar to resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title); // Puedes pasar datos adicionales si es necesario
                intent.putExtra("desc", desc); // Puedes pasar datos adicionales si es necesario
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int before widening to long; a 30 s rest gives 30000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; it sees the flag on its next tick,
                // within about 100 ms, and cancels itself, so timeRemaining keeps the last tick's
                // value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running countdown on its next tick, while the fragment is
                // replaced right away.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name because navigation goes back to M6.
                    String textoVoz = ejercicio0Name;
                    ttsManager.initQueue(textoVoz);
                }

                Fragment fragmentClaseEjercicio = new M6();
                // Cargar el nuevo fragmento
                loadFragment(fragmentClaseEjercicio);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicioName;
                    ttsManager.initQueue(textoVoz);
                }

                // Skips the rest of the countdown and goes straight to the upcoming exercise.
                Fragment fragmentClaseEjercicio = new M7();
                // Cargar el nuevo fragmento
                loadFragment(fragmentClaseEjercicio);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) { // 100 milliseconds per tick
                    // Each tap on continuar starts a new timer; this one's onFinish loads M7
                    // without the whistle or spoken name that the initial timer gives.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el fragmento se ha pausado o cancelado
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si se pausa o cancela
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el texto del TextView con el tiempo restante
                            // Percentage of the full rest still left: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50. The base is the full duration, not
                            // timeRemaining, so a resumed bar carries on from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje restante de la pausa
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragmentClaseEjercicio = new M7();
                        // Cargar el nuevo fragmento
                        loadFragment(fragmentClaseEjercicio);
                    }
                }.start();
            }
        });

        // Iniciar el temporizador inicial
        new CountDownTimer(durationInMillis, 100) { // 100 milliseconds per tick
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el fragmento se ha pausado o cancelado
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si se pausa o cancela
                } else {
                    // Integer division truncates, so 2900 ms left shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el texto del TextView con el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje restante de la pausa
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only while "pito" is true, which is its default, and the
                // spoken name only while "voz" is true.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el silbato
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicioName;
                    ttsManager.initQueue(textoVoz);
                }
                // Forces the bar to empty, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                Fragment fragmentClaseEjercicio = new M7();
                // Cargar el nuevo fragmento
                loadFragment(fragmentClaseEjercicio);
            }
        }.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown then stops on its next tick and is not restarted on return; onStart only
        // restarts the GIF, and the timer waits for continuar.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
