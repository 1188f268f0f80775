package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.pause.StretchPauseFragmentTwo;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.pause.StretchPauseFragmentThree;

/**
 * Exercise screen for the second entry of WEnt05. It counts down the series time, shows the
 * animation, and then hands over to the rest screen StretchPauseFragmentThree that leads to the third entry.
 */
public class M2 extends Fragment {

    //
    //Definicion de variables
    //
    //Definicion de variables del ejercicio
    String ejercicio;
    String desc;
    String gif;
    String video;
    //ejercicio siguiente
    String ejercicioNext;
    //Definicion de elementos graficos
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    //Funcionalidades
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    /**
     * Milliseconds left in the current countdown, updated only while the timer is running. The
     * continue button restarts from this value, so pausing and resuming keeps the elapsed time.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //
        //Asignacion de variables
        //
        //Variables del ejercicio
        this.ejercicio = WEnt05.ejercicio02;
        this.desc = WEnt05.desc02;
        this.gif = WEnt05.gif02;
        this.video = WEnt05.video02;
        //Ejercicio siguiente
        this.ejercicioNext = WEnt05.ejercicio03;

        //
        //Definicion de datos en pantalla
        //
        //Definicion del nombre del ejercicio
        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        //Definicion del gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the exercise animation into the view, and onStart and onPause start and stop
        // it.
        Glide.with(this).load(gif).into(gifImageView);

        //
        //Detalles del ejercicio
        //
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        //aadir imagen
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The icon height is set directly on the existing layout params, in pixels.
        params.height = 100;

        //Mostrar detalles del ejercicio
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details pauses the countdown first, so the exercise does not run on while
        // the detail screen covers it.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        //
        //Definicion de configuracion
        //
        //definicion de configuracion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //definicion de tiempo del ejercicio
        duration = Integer.parseInt(WEnt05.timeSerie);

        //
        //Definicion de botones
        //
        //definir boton continuar
        ImageView buttonContinuar = (ImageView) view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming creates a new timer from the saved remainder, because the old timer
                // cancelled itself when it saw the pause flag.
                long remaining_duration = timeRemaining;
                new CountDownTimer(remaining_duration, 100) {
                    //Mientras se cuenta hacia atras
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing works through these flags. The next tick that sees either flag
                        // cancels this timer, so a pause takes effect within about 100 ms.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This maps the remaining time to a 0–100 percentage of the full
                            // series. For example, with duration 30, 15000 ms / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // The remainder is saved only on running ticks, so a paused tick
                            // cannot overwrite it.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    //Cuando ya se completo la cuenta hacia atra
                    @Override
                    public void onFinish() {
                        // The onFinish callback reaches this call only when the countdown ends
                        // without being cancelled.
                        onCountdownFinish();
                    }
                }.start();
                //Mensaje al continuar el ejercicio
                if (sharedPref.getBoolean("voz",true)){
                    // Spoken feedback is gated by the "voz" preference, which counts as on when
                    // the key has never been stored.
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        //definicion de boton pausa
        ImageView buttonPausa = (ImageView) view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)){
                    //Mensaje
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                // The pause button stops the timer but leaves isCanceled false.
                isPaused = true;
            }
        });

        //boton para ir a pausa con el anterior ejercicio
        ImageView buttonLeft = (ImageView) view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick and does
                // not finish on top of the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    //Mensaje
                    String mensaje = getResources().getString(R.string.pausa);
                    // The announcement is the pause text followed by the name of this exercise,
                    // because the left button goes to the rest screen before it.
                    mensaje += ejercicio;
                    ttsManager.initQueue(mensaje);
                }

                //Seguir a pausa
                loadFragment(new StretchPauseFragmentTwo());
            }
        });

        //boton para ir a pausa con el siguiente ejercicio
        ImageView buttonRight = (ImageView) view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the left button, the running countdown is stopped before the screen is
                // replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    //Mensaje
                    String mensaje = getResources().getString(R.string.pausa);
                    mensaje += ejercicioNext;
                    ttsManager.initQueue(mensaje);
                }

                //Seguir a pausa
                loadFragment(new StretchPauseFragmentThree());
            }
        });

        // Asigna los elementos de la interfaz de usuario a las variables
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        //rotacion progress bar
        progressBar.setRotation(180);

        // The timer label and the progress bar must be bound before the first countdown starts
        // below, because its ticks write to both.
        textView = (TextView) view.findViewById(R.id.timer);

        //
        //Inicio de cuenta hacia atras
        //
        //Instancia de lector de textos
        ttsManager = new TTSManager();
        // The speech engine is created before the countdown, because the buttons and
        // onCountdownFinish use it.
        ttsManager.init(getContext());

        //Definir tiempo hacia atras
        long durationMillis = duration * 1000;
        // This is the initial countdown over the whole series time from WEnt05.timeSerie, ticking
        // every 100 ms.
        new CountDownTimer(durationMillis, 100) {
            //Mientras se cuenta hacia atras
            @Override
            public void onTick(long millisUntilFinished) {
               //Verificar si la cuenta esta en pausa
                if (!isPaused && !isCanceled) {
                    //definir el tiempo del timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Calcular el progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    //actualizar tiempo faltante
                    progressBar.setProgress(progress);
                    //Guardamos la duracion restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // A tick that sees a pause or cancel flag stops this timer for good. Any later
                    // resume starts a fresh timer.
                    cancel();
                }
            }

            //Cuando ya se completo la cuenta hacia atrat
            @Override
            public void onFinish() {
               onCountdownFinish();
            }
        }.start();

        // Return the view
        return view;
    }

    @Override
    public void onStart(){
        // The animation is restarted whenever the fragment becomes visible again, for example
        // after returning from the detail screen.
        super.onStart();

        gifImageView.startAnimation();
    }

    @Override
    public void onStop (){
        super.onStop();

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause (){
        super.onPause();

        gifImageView.stopAnimation();

        // Leaving the screen counts as a pause, so the countdown does not keep running in the
        // background. The user resumes it with the continue button.
        this.isPaused = true;
    }

    //Cuando se completa la cuenta hacia atras
    private void onCountdownFinish(){
        //tiempo en 0
        progressBar.setProgress(0);

        //Si esta activado el pito
        if (sharedPref.getBoolean("pito",true)){
            // The whistle plays unless the "pito" preference has been turned off. A missing key
            // counts as on.
            SoundPool.playWhistle(getContext());
        }

        // The announcement names the next exercise, matching the rest screen loaded below.
        if (sharedPref.getBoolean("voz",true)){
            String mensaje = getResources().getString(R.string.pausa);
            mensaje += ejercicioNext;
            ttsManager.initQueue(mensaje);
        }

        // At the end of the series the app always moves on to the rest screen for the next
        // exercise.
        loadFragment(new StretchPauseFragmentThree());
    }

    //Carga el fragmento
    public void loadFragment(Fragment fragment) {
        //Cargar el fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The new fragment replaces this one in content_main, and this fragment's view goes with
        // it.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
