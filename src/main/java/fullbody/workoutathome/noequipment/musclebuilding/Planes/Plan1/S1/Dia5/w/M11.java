/*
 * Shows the day-5 exercise read from Dia05ActTime's slot-11 fields and counts it down for
 * Dia05ActTime.timeSerie seconds, updating a seconds label and a progress bar from 100 toward 0.
 * The isPaused, isCanceled and timeRemaining fields are shared between the initial timer and any
 * timer the continue button creates. A timer only stops by cancelling itself on a tick that finds
 * a flag set. Pause, info and onPause set isPaused, and the arrows set both flags. Finishing the
 * countdown, or tapping the right arrow, replaces this fragment with P12; the left arrow loads
 * P11. Speech and the whistle follow the "voz" and "pito" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio, desc, gif and video describe this exercise; ejercicioNext is the next exercise's
     * name, used only in spoken announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Also sets the scale of the progress value, and zero would make the progress division throw
     * on the first tick.
     */
    private int duration; // Duración en segundos

    // Agregar variables para controlar el estado del temporizador
    private boolean isPaused = false;
    /**
     * isPaused is cleared only by the continue button, and isCanceled only by that same button.
     * While either flag is set, the next tick of a running timer cancels it.
     */
    private boolean isCanceled = false;
    /**
     * Written on every active tick. The continue button resumes from this value, which is 0 if no
     * tick has run yet.
     */
    private long timeRemaining = 0; // Tiempo restante de la cuenta regresiva

    /**
     * Read at click and finish time for the "voz" and "pito" switches.
     */
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        /*1) Set Xml*/
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        /*2)
            Obtener las claves desde la clase "Dia05ActTime".
         */
        ejercicio = Dia05ActTime.ejercicio11;
        desc = Dia05ActTime.desc11;
        gif = Dia05ActTime.gif11;
        video = Dia05ActTime.video11;

        ejercicioNext = Dia05ActTime.ejercicio12;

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
        // Loads the gif source string into the view; onStart and onStop start and stop its
        // animation.
        Glide.with(this).load(gif).into(gifImageView);

        /*4)
            Copias locales de los datos que se envían a "DetailActCls"
         */

            String titu = ejercicio;
            // The info listener uses these captured locals as the DetailActCls extras.
            String des = desc;
            String g = gif;
            String v2 = video;

        /*5
            Modificar la imagen del ejercicio
         */

        ImageView ejer = v.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // Sets the icon height in pixels on its current layout params.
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

                // Pauses the countdown while the details activity is open; after returning, the
                // user must tap continue.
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
        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Iniciar la cuenta regresiva desde el punto donde se pausó
                long remainingTime = timeRemaining;
                // Starts a new timer from the stored remainder, ticking like the initial one, so
                // the label and bar continue from the last values shown.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Example with duration 45: the divisor is 450, so 45000 ms left gives
                            // 100, 22500 gives 50, and 449 gives 0.
                            int progress = (int) (millisUntilFinished / (duration*10)); // Progreso de 0 a 100
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer cancels itself here, on the first tick that finds either
                            // flag set.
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
                // An unset "voz" preference counts as on.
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

                // The countdown halts on its next tick, when it sees this flag; timeRemaining
                // keeps the value from the last active tick.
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
                // Setting both flags makes the running timer cancel itself on its next tick rather
                // than finish after this fragment is gone.
                isCanceled = true;

                boolean isChecked = sharedPref.getBoolean("voz", true);
                if (isChecked) {
                    String intro = getResources().getString(R.string.pausa);
                    String nameEjer = ejercicio;
                    // Announces the pausa string with this exercise's name, then P11 is loaded.
                    String speak = intro + nameEjer;
                    ttsManager.initQueue(speak);
                }

                Fragment fragment = new P11();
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
                isCanceled = true;

                boolean isChecked = sharedPref.getBoolean("voz", true);
                if (isChecked) {
                    String intro = getResources().getString(R.string.pausa);
                    // Same announcement as onCountdownFinish; P12 is loaded immediately.
                    String nameEjer = ejercicioNext;
                    String speak;

                    speak = intro + nameEjer;

                    ttsManager.initQueue(speak);
                }

                Fragment fragment = new P12();
                loadFragment(fragment);

            }
        });


        // Encuentra el ProgressBar en tu vista
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated so that the value shrinking from 100 to 0 is drawn in the flipped direction.
        progressBar.setRotation(180);

        // Encuentra el TextView en tu vista
        textView = v.findViewById(R.id.timer);

        // Inicializa tu TTS manager
        ttsManager = new TTSManager();
        // Initialised before the view is returned, so the listeners, which read the field when
        // clicked, find it ready.
        ttsManager.init(getContext());



        // Iniciar la cuenta regresiva
        long totalTime = duration * 1000; // Convertir duración a milisegundos

        // totalTime is duration * 1000 in int; for example, 45 seconds gives 45000 ms. The widgets
        // used by onTick are assigned above, before the timer starts.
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
        // Restarts the gif each time the fragment becomes visible, independent of the timer state.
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
        // Backgrounding the screen pauses the countdown; only the continue button clears the flag
        // again.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Se ejecuta cuando la cuenta regresiva llega a cero
        progressBar.setProgress(0);

        // The whistle plays unless "pito" is explicitly false.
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

        // Same destination, P12, as the right arrow.
        Fragment fragment = new P12();
        loadFragment(fragment);

    }

    /*Pasar de un Fragment al otro*/
    public void loadFragment(Fragment fragment)
    {
        // getActivity() must be non-null, so the fragment has to be attached. The transaction
        // swaps whatever fragment is in content_main for the new one, and commit only schedules
        // it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
