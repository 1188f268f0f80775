/*
 * Shows the timed exercise stored in Dia13's 05 fields and moves on by itself when the time runs
 * out. onCreateView copies that exercise's name, description, gif and video from Dia13, wires the
 * buttons and starts a countdown of Dia13.timeSerie seconds. Every countdown shares the isPaused
 * and isCanceled flags and cancels itself on the first tick that finds either one set.
 * timeRemaining keeps the last ticked value, so the continue button can start a fresh countdown
 * from that point. On finishing, the screen whistles and speaks if the preferences allow, then
 * replaces itself with P6; the side arrows replace it with P5 or P6 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p.P6;

public class M5 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continuar; timers poll these
     * flags on each tick instead of being cancelled directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Whole seconds parsed from Dia13.timeSerie; it sets the starting length (times 1000) and is
     * the divisor in the progress percentage.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the 06 exercise, spoken whenever the screen moves forward.
     */
    String ejercicioNext;
    /**
     * Milliseconds left as of the latest tick, and 0 until a tick has run; continuar starts its
     * new countdown from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 05 fields choose the exercise shown here; the 06 name is kept only for the spoken
        // announcement.
        ejercicio = Dia13.ejercicio05;
        desc = Dia13.desc05;
        gif = Dia13.gif05;
        video = Dia13.video05;
        ejercicioNext = Dia13.ejercicio06;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the info listener captures; they keep the values read in this call.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView herramienta1=view.findViewById(R.id.ejer5);
        herramienta1.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set on the layout params before the view is first laid out.
        herramienta1.getLayoutParams().height = 100;

        LinearLayout information = view.findViewById(R.id.info);
        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the gif and setting isPaused makes a running countdown cancel itself at
                // its next tick, so time does not pass while DetailActCls is open; coming back
                // does not resume it, only continuar does.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer; for
        // example "30" gives 30 seconds.
        duration = Integer.parseInt(Dia13.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // GIF
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;


                // A new timer is built each time because the old one cancelled itself; it runs
                // from the last ticked value, so a pause at 12400 ms left resumes from 12400.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Pause, info, the arrows and onPause stop time only through this check,
                        // so the old timer keeps running until its next tick sees a flag.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el TextView con el tiempo restante en formato de segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso en la barra de progreso relativo al tiempo original
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Actualizar el círculo de progreso con el progreso calculado
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante en milisegundos
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Reaching zero hands over to onCountdownFinish, which loads P6.
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String enunciado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(enunciado);
                }

            }
        });

        // Configurar el botón de "Pausar"
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String enunciado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(enunciado);
                }

                // Only the flag is set, so the countdown stops at its next tick and timeRemaining
                // keeps its last value.
                isPaused = true;

            }
        });



        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled is set as well as isPaused so the running timer cancels itself
                // instead of continuing after this fragment is replaced.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String enunciado = getResources().getString(R.string.pausa);
                    String title = ejercicio;
                    // The pausa string is joined directly to this exercise's name, with no
                    // separator added.
                    ttsManager.initQueue(enunciado+title);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow announces the next exercise and loads P6, which is the same
                // target as a finished countdown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String enunciado = getResources().getString(R.string.pausa);
                    String title = ejercicioNext;
                    ttsManager.initQueue(enunciado+title);
                }


                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar 180 grados
        textView = view.findViewById(R.id.timer);


        // Created after the listeners are set but before the view is returned, so it exists before
        // any click or tick can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el contador
        long durationMillis = duration*1000; // Duración del contador desde la configuración
        // duration*1000 is multiplied as an int and widened to long only afterwards; 30 seconds
        // gives 30000 ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Progress is the share of the original time still left: millisUntilFinished /
                // (duration*10). With duration 30 and 15000 ms left, that is 15000 / 300 = 50,
                // falling toward 0. Both timers use the same formula, so a resumed run stays on
                // the same scale.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante en formato de segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso en la barra de progreso relativo al tiempo original
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Actualizar el círculo de progreso con el progreso calculado
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante en milisegundos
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
     * The gif animation follows the fragment's visible lifetime; onStart restarts it even when the
     * countdown is paused.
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

    @Override
    public void onPause() {
        // Sets isPaused but not isCanceled, so the countdown stops with timeRemaining kept and
        // waits for continuar; nothing restarts it automatically.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a countdown reaches zero: it resets the bar, may whistle and announce the next
     * exercise, then moves to P6.
     */
    private void onCountdownFinish() {

        // Restablece el progreso del círculo de progreso al final del contador
        progressBar.setProgress(0);

        // Comprueba si el sonido del pito está habilitado en las preferencias compartidas
        if (sharedPref.getBoolean("pito", true)) {
            // Reproduce el sonido de pito utilizando el método de SoundPool
            SoundPool.playWhistle(getContext());
        }

        // The announcement names ejercicioNext, which matches the P6 loaded below.
        if (sharedPref.getBoolean("voz", true)) {
            String enunciado = getResources().getString(R.string.pausa);
            String title = ejercicioNext;
            ttsManager.initQueue(enunciado+title);
        }

        // Elimina el Fragment actual y carga el siguiente Fragment
        loadFragment(new P6());

    }

    /**
     * Replaces whatever is in content_main with the given fragment. getActivity() is used
     * directly, so this must run while the fragment is attached. No back-stack entry is added, so
     * Back does not return here.
     */
    public void loadFragment(Fragment fragment){
        // Carga el Fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement instead of running it at once.
        transaction.commit();
    }


}
