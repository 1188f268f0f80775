/*
 * Drives the timed step for exercise 09 of day 5, with exercise 10 named as the next one. All text
 * and media come from static fields of Dia05ActTime, read once in onCreateView. A countdown of
 * duration seconds ticks every 100 ms, writing whole seconds to the timer label, a 0–100 value to
 * the progress bar and the remaining milliseconds to timeRemaining. The pause, details and arrow
 * buttons and onPause reach the running timer only through isPaused and isCanceled, which it
 * checks on each tick. Continuar builds a new timer from timeRemaining, while onCountdownFinish
 * and the arrows leave the screen through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise screen. It runs a countdown of Dia05ActTime.timeSerie seconds and, when the
 * countdown ends or the right arrow is tapped, replaces itself in content_main with P10. The left
 * arrow replaces it with P9.
 */
public class M9 extends Fragment {

    /**
     * Default preferences, holding the "voz" and "pito" switches read by the click handlers and
     * onCountdownFinish.
     */
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * ejercicioNext names exercise 10; it is spoken when moving on to P10.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private int duration; // Duración en segundos

    /**
     * Checked by every tick; while true, the running timer cancels itself instead of updating the
     * screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, and cleared together with isPaused by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so after a pause it holds the point where continuar resumes.
     */
    private long timeRemaining = 0; // Tiempo restante de la cuenta regresiva

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        /*1) Set Xml*/
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        /*2)
            Obtener las claves desde la clase "Dia05ActTime".
         */
        ejercicio = Dia05ActTime.ejercicio09;
        desc = Dia05ActTime.desc09;
        gif = Dia05ActTime.gif09;
        video = Dia05ActTime.video09;

        // Only this name is taken for exercise 10; its gif and description are not needed on this
        // screen.
        ejercicioNext = Dia05ActTime.ejercicio10;

        /*2)
            Colocar el nombre del ejercicio
         */
        TextView txtEjercicio = v.findViewById(R.id.titulo);
        txtEjercicio.setText(ejercicio);

        /*3)
            -Inicializar objeto de tipo GifImageView
            -Vincular el ID de "Layout" con la clase Java
            -Posterior se carga el gif con Glide
         */
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously into the view; onStart starts the animation.
        Glide.with(this).load(gif).into(gifImageView);

        /*4)
            Copias locales de los datos que se envían a "DetailActCls"
         */

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        // Named v2 because v is the inflated view and is also shadowed by the click parameters
        // below.
        String v2 = video;

        /*4
            Modificar la imagen del ejercicio
         */

        ImageView ejer = v.findViewById(R.id.ejer9);
        // The height is set through layout params, so 100 is in pixels, not dp.
        ejer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;



        /*5) Detalles
         */
        LinearLayout linearLayoutInfo = v.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                // Showing the details pauses the countdown; the timer stops itself on its next
                // tick, and the user resumes with continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });


        // Obtén la referencia a las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number; the result sizes both
        // timers and the progress divisor.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                gifImageView.startAnimation();

                // Both flags are cleared so the new timer's ticks update the screen; the earlier
                // timer has already cancelled itself on a flagged tick.
                isPaused = false;
                isCanceled = false;

                // Iniciar la cuenta regresiva desde el punto donde se pausó
                long remainingTime = timeRemaining;
                // The count restarts from the saved milliseconds. For example, pausing a 40-second
                // series at 22600 ms resumes at label 22 and progress 22600/400 = 56.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // duration*10 is one hundredth of the full span in milliseconds, so
                            // the full span maps to 100 and zero maps to 0.
                            int progress = (int) (millisUntilFinished / (duration*10)); // Progreso de 0 a 100
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Ends this timer without touching timeRemaining, which keeps the last
                            // unpaused value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

            /*
                Sonar si voz está activado
            */
                boolean isChecked = sharedPref.getBoolean("voz", true);
                if (isChecked) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                gifImageView.stopAnimation();

                boolean isChecked = sharedPref.getBoolean("voz", true);
                if (isChecked) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // The flag is read by the timer within one 100 ms tick, which then stops counting.
                isPaused = true;

            }
        });
/*
        Anterior
*/
        ImageView previous = v.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                // Setting both flags makes the live timer cancel on its next tick, so it cannot
                // also reach onCountdownFinish and replace P9.
                isCanceled = true;

                boolean isChecked = sharedPref.getBoolean("voz", true);
                if (isChecked) {
                    String intro = getResources().getString(R.string.pausa);
                    String nameEjer = ejercicio;
                    // The pausa text is joined directly to the current exercise name before being
                    // queued for speech.
                    String speak = intro + nameEjer;
                    ttsManager.initQueue(speak);
                }

                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        ImageView nexts = v.findViewById(R.id.right);
        nexts.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                isPaused = true;
                // Same flags as the left arrow, so skipping ahead and the timer ending cannot both
                // load P10.
                isCanceled = true;

                boolean isChecked = sharedPref.getBoolean("voz", true);
                if (isChecked) {
                    String intro = getResources().getString(R.string.pausa);
                    String nameEjer = ejercicioNext;
                    String speak;
                    speak = intro + nameEjer;

                    ttsManager.initQueue(speak);
                }

                Fragment fragment = new P10();
                loadFragment(fragment);

            }
        });





        // Encuentra el ProgressBar en tu vista
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end as it shrinks.
        progressBar.setRotation(180);

        // Encuentra el TextView en tu vista
        textView = v.findViewById(R.id.timer);

        // Inicializa tu TTS manager
        ttsManager = new TTSManager();
        // Created before the timer starts and before any tap can occur, because the handlers and
        // onCountdownFinish call initQueue on it.
        ttsManager.init(getContext());



        // Iniciar la cuenta regresiva
        long totalTime = duration * 1000; // Convertir duración a milisegundos

        // The first count spans duration*1000 ms, e.g. timeSerie "25" gives 25000 ms, with a tick
        // every 100 ms; the local variable is used only to start it.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration*10)); // Progreso de 0 a 100
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown is not resumed here.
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
        // Going to the background pauses the count, so returning needs a tap on continuar.
        isPaused = true;
    }


    /**
     * Called from whichever timer reaches zero. It plays the whistle if "pito" is enabled,
     * announces the next exercise if "voz" is enabled, then moves to P10.
     */
    private void onCountdownFinish() {
        // Se ejecuta cuando la cuenta regresiva llega a cero
        progressBar.setProgress(0);

        // The whistle plays unless "pito" has been saved as false.
        boolean isChecked = sharedPref.getBoolean("pito", true);
        if (isChecked) {
            // Reproducir el sonido
            SoundPool.playWhistle(getContext());
        }

        boolean chec = sharedPref.getBoolean("voz", true);
        if (chec) {
            String rest = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            String speak = rest + next;
            ttsManager.initQueue(speak);
        }

        // Reached both when the first timer ends and when a resumed one ends; both lead to P10.
        Fragment fragment = new P10();
        loadFragment(fragment);

    }

    /*Pasar de un Fragment al otro*/
    public void loadFragment(Fragment fragment)
    {
        // Replaces the content of content_main and commits. getActivity() requires the fragment to
        // still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
