/*
 * Runs the timed screen for the first exercise of Dia02. It shows the name and GIF taken from
 * Dia02's static slot-01 fields, counts down Dia02.timeSerie seconds on a text view and a rotated
 * progress bar, and then replaces itself with the P2 fragment. Buttons and lifecycle callbacks
 * never stop a timer directly. They only set isPaused or isCanceled, which each tick checks before
 * calling cancel(). Continue starts a fresh timer from the milliseconds saved by the last live
 * tick. Spoken prompts and the whistle depend on the "voz" and "pito" preferences, both read with
 * a default of true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.pause.P2;

public class M1 extends Fragment {
    String ejercicio;
    String desc;
    /**
     * Name of the exercise that follows this one, appended to the pause prompt when this screen
     * hands over to P2.
     */
    String ejercicioNext;
    String gif;
    String video;
    /**
     * Whole seconds per exercise. It is also the base of the progress divisor (duration * 10), so
     * it has to be above zero.
     */
    private int duration;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, back, info, forward and onPause. A running timer reads it on its next tick and
     * cancels itself instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only together with isPaused, by the forward button before leaving the screen. Continue
     * clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, which is what continue resumes
     * from. It stays 0 until such a tick has run, so continuing before then starts the new timer
     * from 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Asignar las variables
        ejercicio = Dia02.ejercicio01;
        desc = Dia02.desc01;
        gif = Dia02.gif01;
        video = Dia02.video01;
        // ejercicioNext reads slot 02, so the prompt spoken on leaving names the exercise after
        // this one.
        ejercicioNext = Dia02.ejercicio02;

        // ===============Nombre del Ejercicio==================
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // ===============carga Gif==================
        // Cargar el archivo GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the reference held in gif into the GifImageView. The buttons and lifecycle
        // callbacks then start and stop that view's animation.
        Glide.with(this).load(gif).into(gifImageView);

        //Para que llame a DetailActCls
        String titu = ejercicio; // el titulo de toda la actividad detalle
        // These locals are captured by the info listener below. An anonymous class can only
        // capture effectively final locals, and these keep the values as they were at view
        // creation.
        String des = desc;
        String g = gif;
        String v = video;

        // ===============Image==================
        ImageView ejercicioTool = view.findViewById(R.id.ejer1);
        ejercicioTool.setImageResource(R.drawable.ic_tool_8);
        // Obtener el LayoutParams del ImageView
        ViewGroup.LayoutParams layoutParams = ejercicioTool.getLayoutParams();

        // Definir la nueva altura en píxeles
        int height = 100;

        // Establecer la nueva altura en el LayoutParams
        layoutParams.height = height;
        // LayoutParams heights are in raw pixels, so 100 is not scaled for screen density.
        ejercicioTool.getLayoutParams().height = height;

        // ===============Linear Layout INFO==================
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail activity stops the animation and sets isPaused, so the
                // countdown stops on its next tick. It does not restart on return until continue
                // is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // enviar a DetailActCls los datos
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        // ===============TIMER==================

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The duration is in seconds, read from Dia02.timeSerie. A non-numeric value makes
        // parseInt throw here, before any timer starts.
        duration = Integer.parseInt(Dia02.timeSerie);


        // Agregar un listener al botón continuar
        ImageView boton = view.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restaurar el tiempo restante y continuar el temporizador
                long remainingTime = timeRemaining;
                // The new timer counts down timeRemaining in 100 ms steps and uses the same tick
                // logic as the initial timer. Its ticks keep timeRemaining current for the next
                // pause.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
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

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // The resume prompt is queued after the timer starts. A missing "voz" entry
                    // counts as true.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Obtener el botón pausa por su ID
        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pause sets only isPaused, leaving timeRemaining at the last tick's value for
                // continue to pick up.
                isPaused = true;
            }
        });

        // Agregar un listener al botón "atrás"
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On this first screen, back does the same as pause: it stops the animation,
                // speaks the pause prompt and sets isPaused, but loads no fragment.
                gifImageView.stopAnimation();
                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // Agregar un listener al botón "siguiente"
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cierra el bucle del tiempo
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick rather than
                // carrying on after the fragment is replaced.
                isCanceled = true;
                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // Forward skips the whistle but speaks the same pause-plus-next-exercise
                    // prompt as onCountdownFinish, then moves to P2.
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Reemplazar este fragmento con la pausa siguiente
                loadFragment(new P2());
            }
        });


        // Obtener el ProgressBar por su ID
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain toward the opposite end as progress falls
        // to 0.
        progressBar.setRotation(180);

        // Obtener el TextView por su ID
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // The listeners above read ttsManager only when they are clicked, and by then it has been
        // set here.
        ttsManager.init(getContext());

        // Iniciar el temporizador
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated by integer division, so 14999 ms shows as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining share of the full duration as a percentage. With
                    // duration 30 the divisor is 300, so 15000 ms left gives 50 and 0 ms gives 0.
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

        return view;
    }

    //GIF
    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment starts, even if the countdown is still
        // paused.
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
        // Leaving the foreground pauses the countdown. Only continue clears the flag again, so the
        // timer does not resume on its own.
        isPaused = true;
    }

    /**
     * Runs when the countdown completes. It empties the bar, plays the whistle when "pito" is on,
     * speaks the pause prompt with the next exercise's name, and hands over to P2.
     */
    private void onCountdownFinish() {
        // Vaciar la barra de progreso
        progressBar.setProgress(0);
        // SONIDO
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //TTS
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        // Reemplazar este fragmento con la pausa siguiente
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        // commit schedules the replacement of the fragment in R.id.content_main rather than
        // applying it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Aquí R.id.content_main es el id del contenedor donde se carga el fragmento
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
