/*
 * Runs the third cooldown exercise as a countdown screen. It takes the current exercise's name,
 * description, gif and video, and the fourth exercise's name, from static fields of CoolEnt07,
 * then counts down CoolEnt07.timeSerie seconds. Timers are never cancelled from outside: buttons
 * and onPause set isPaused or isCanceled, the next tick sees the flag and cancels itself, and
 * timeRemaining keeps the last running tick for the continue button. Finishing the countdown or
 * pressing right opens P4; pressing left opens P3. The "voz" and "pito" preferences, true by
 * default, gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P4;

public class M3 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    //Nombre del Ejercicio
    String ejercicio;

    //Nombre del Ejercicio siguiente
    String ejercicioNext;

    //Descripcion del Ejercicio
    String desc;

    //Gif del Ejercicio
    String gif;

    //Video del Ejercicio
    String video;

    //Activar y Desactivar el Sonido
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Built in onCreateView; the buttons and onCountdownFinish only use it when they run, which is
     * after it is set.
     */
    private TTSManager ttsManager = null;
    /**
     * Length of the exercise in seconds from CoolEnt07.timeSerie; it is used both as the first
     * timer's length and in the progress divisor.
     */
    private int duration;

    /**
     * Checked by every tick: if either flag is true, the timer running that tick cancels itself.
     * The navigation buttons set both flags; pause, info and onPause set only isPaused; continue
     * resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's milliseconds left, which continue uses as the resumed timer's length.
     * It is 0 before the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 03 is this exercise and slot 04 the following one; the navigation buttons lead to
        // the matching P3 and P4 pause screens.
        ejercicio = CoolEnt07.ejercicio03;
        desc= CoolEnt07.desc03;
        gif= CoolEnt07.gif03;
        video= CoolEnt07.video03;
        ejercicioNext = CoolEnt07.ejercicio04;

        TextView msgTxtView = (v.findViewById(R.id.titulo));
        msgTxtView.setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        // Loads the gif into the view; whether it animates is controlled by onStart, onStop and
        // the buttons.
        Glide.with(M3.this).load(gif).into(gifImageView);

        // Final locals so the anonymous info listener can capture the extras for the detail
        // screen.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v2=video;

        // Gives the ejer3 indicator the ic_tool_8 image and a height of 100 pixels, edited in
        // place on its LayoutParams before first layout.
        ImageView imgView = v.findViewById(R.id.ejer3);
        imgView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        params.height = 100;


        LinearLayout boton1 = v.findViewById(R.id.info);

        // Shows the exercise details and pauses: the gif stops, and the timer cancels itself on
        // its next tick because isPaused is true. Continue must be pressed afterwards to resume.
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Throws NumberFormatException if timeSerie is not a whole number, so the screen is never
        // built in that case.
        duration = Integer.parseInt(CoolEnt07.timeSerie);

        ImageView btnSen = v.findViewById(R.id.continuar);
        // Continue resets both flags and starts a fresh 100 ms timer sized to timeRemaining. For
        // example, 8,700 ms left when paused gives an 8.7 s timer.
        btnSen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long timeInMillis = timeRemaining;

                // Reanudar el temporizador
                new CountDownTimer(timeInMillis, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled)
                        {
                            // Actualizar el texto y progreso del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress scales to 100 at the start and 0 at the end. With duration
                            // 20 the divisor is 200, so 20,000 ms gives 100 and 5,000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // almacenar tiempo restante
                        } else {
                            cancel(); // detener temporizador si es necesario
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true))
                {

                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

            }
        });


        // Botón de pausa
        ImageView btnPausa = v.findViewById(R.id.pausa);
        // Stops the gif and speaks sn_pause if voice is on. isPaused then makes the timer cancel
        // itself on its next tick, keeping timeRemaining from the tick before.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true))
                {

                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        // Botón de retroceder
        ImageView btnLeft = v.findViewById(R.id.left);
        // Stops the timer through both flags, announces pausa plus this exercise's name, and
        // returns to P3, the pause screen before this exercise.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Detener el temporizador y volver a la pausa previa a este ejercicio
                if (sharedPref.getBoolean("voz", true))
                {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(pausa+next);
                }
                loadFragment(new P3());

            }
        });

        // Botón de avanzar
        ImageView btnRight = v.findViewById(R.id.right);
        // Same stop as going back, but announces the next exercise and opens P4, the screen the
        // countdown also ends on.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Detener el temporizador y avanzar a la pausa del siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pause + next);
                }

                loadFragment(new P4());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the other side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full-length first timer. For example, "20" in timeSerie gives 20,000 ms, ticking every
        // 100 ms.
        long timeInMillis = duration*1000;

        new CountDownTimer(timeInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled)
                {
                    // Actualizar el texto y progreso del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // almacenar tiempo restante
                } else {
                    cancel(); // detener temporizador si es necesario
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts in the foreground, but counting only resumes through continue, since
        // onPause set isPaused.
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
        // Pauses the exercise whenever the screen leaves the foreground; the next tick cancels the
        // timer.
        isPaused = true;
    }

    /**
     * Reached when a timer ends: clears the bar, whistles if "pito" is set, speaks pausa plus the
     * next exercise's name if "voz" is set, and opens P4.
     */
    private void onCountdownFinish() {
        //Actualizar Barra de progreso
        progressBar.setProgress(0);
        // Silbato si está activado
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String pause = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pause+next);
        }

        loadFragment(new P4());
    }

    /**
     * Swaps the given fragment into content_main. This needs getActivity() to be non-null when the
     * click or finish happens.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
