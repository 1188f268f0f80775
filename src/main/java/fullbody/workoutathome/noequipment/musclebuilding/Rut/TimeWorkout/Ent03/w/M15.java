package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.exercise.MFinal;

/**
 * Timed screen for exercise 15, the last in the Time03Act routine. It has no next exercise, so the
 * right arrow is hidden and the end of the countdown leads to MFinal.
 */
public class M15 extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref; //Preferencias
    /**
     * Set by pause, info, onPause and the left arrow. The timer checks it on every tick and
     * cancels itself.
     */
    private boolean isPaused = false; //Pausar
    /**
     * Set only by the left arrow before this fragment is replaced. Play clears it again.
     */
    private boolean isCanceled = false; //Cancelar
    /**
     * Last millisUntilFinished seen by a tick. Play starts a new timer from this value to resume.
     */
    private long timeRemaining = 0; //Tiempo restante


    //parametros
    String ejercicio, desc, gif, video;

    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cargando layout
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        //Reconocer ejercicio
        ejercicio = Time03Act.ejercicio15 ;
        desc = Time03Act.desc15;
        gif = Time03Act.gif15;
        video = Time03Act.video15;
        // Final copies so the info click listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v_ = video;

        //Poner titulo de ejercicio
        TextView textViewEjer = (TextView) v.findViewById(R.id.titulo);
        textViewEjer.setText(ejercicio);

        // Get a reference to the GifImageView
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //Muestra herramienta
        ImageView iT = v.findViewById(R.id.ejer15);
        iT.setImageResource(R.drawable.ic_tool_8);
        // Fixed height in pixels, not dp.
        iT.getLayoutParams().height = 100;

        // Action info
        LinearLayout linInfo = v.findViewById(R.id.info);
        linInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v_);
                startActivity(intent);
            }
        });

        //Gestión de preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Obtenemos el valor de un ejercicio
        duration = Integer.parseInt(Time03Act.timeSerie);

        //Interfaz
        //Action play
        ImageView iPlay = v.findViewById(R.id.continuar);
        // Resume: a fresh timer is started on each press. The old one was already cancelled by its
        // own tick.
        iPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before start, or the new timer cancels itself on its
                // first tick.
                isCanceled = false;

                // Same tick body as the initial timer below. Keep both in step when changing
                // either.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está bloqueado
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si debe estar bloqueado
                            return;
                        }
                        // Actualizar el texto del temporizador en la UI y la barra de progreso
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent left: with duration 20 the divisor is 200, so 20000 ms gives 100
                        // and 10000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // Este método se llama cuando la cuenta regresiva ha terminado
                        onCountdownFinish();
                    }
                }.start();

                // Voz
                boolean sVoz = sharedPref.getBoolean("voz", true );
                if(sVoz){
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        //Action pause
        ImageView iPause = v.findViewById(R.id.pausa);
        iPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Voz
                boolean sVoz = sharedPref.getBoolean("voz", true );
                if(sVoz){
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // Set after the speech is queued. The running timer stops on its next tick.
                isPaused = true;
            }
        });

        //Action Left
        ImageView iLeft = v.findViewById(R.id.left);
        iLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick.
                isPaused = true;
                isCanceled = true;
                //Voz
                boolean sVoz = sharedPref.getBoolean("voz",true);
                if(sVoz){
                    String msg = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(msg+ej);
                }
                // Goes to P15 and announces this exercise. This is the only arrow on this screen.
                loadFragment(new P15());
            }
        });

        //Action Right: ultimo ejercicio, sin siguiente
        ImageView iRight = v.findViewById(R.id.right);
        // Hidden rather than given a listener, since there is no exercise after this one.
        iRight.setVisibility(View.GONE);


        // PROGRESS BAR
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite side as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds to milliseconds, for example 20 becomes 20000.
        long f = duration * 1000;

        // Inicia el temporizador inicial
        new CountDownTimer(f, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está bloqueado
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si debe estar bloqueado
                    return;
                }
                // Actualizar el texto del temporizador en la UI y la barra de progreso
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Este método se llama cuando la cuenta regresiva ha terminado
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    //Al iniciar pantalla
    @Override
    public void onStart(){
        super.onStart();
        //Gif
        gifImageView.startAnimation();
    }
    //Al ocultar pantalla
    @Override
    public void onStop(){
        // Stops only the gif. The countdown keeps running until onPause sets isPaused.
        super.onStop();
        //Gif
        gifImageView.stopAnimation();
    }

    //Al soltar pantalla
    @Override
    public void onPause(){
        // Leaving the screen pauses the countdown. It resumes only through the play button.
        super.onPause();
        //Gif
        gifImageView.stopAnimation();

        //Cuando abandona la app, bloquear.
        isPaused = true;

    }


    // Método llamado cuando la cuenta regresiva ha finalizado
    private void onCountdownFinish() {
        // Unlike the other exercises, the timer text shows the end string and the gif is stopped
        // before leaving.
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        // Pito
        boolean sPito = sharedPref.getBoolean("pito", true);
        if (sPito){
            SoundPool.playWhistle(getContext());
        }

        // Voz
        boolean sVoz = sharedPref.getBoolean("voz", true );
        if(sVoz){
            String msg = getResources().getString(R.string.end);
            // Announces the end string instead of a next exercise name.
            ttsManager.initQueue(msg);
        }

        // Lanza el siguiente Fragment
        loadFragment(new MFinal());
    }

    //Funcion que carga el siguiente ejercicio
    public void loadFragment(Fragment fragment) {
        //El getSupportFragmentManager se obtiene de la Activity por ello el getActivity
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever occupies content_main with no back stack entry.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
