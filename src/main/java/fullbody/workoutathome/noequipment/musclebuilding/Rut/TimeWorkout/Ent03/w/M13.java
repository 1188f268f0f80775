/*
 * Runs one timed exercise of a workout sequence. It reads this exercise's title, description, gif
 * and video, plus the next exercise's title, from static fields of Time03Act. It then counts down
 * Time03Act.timeSerie seconds; at zero it whistles, announces the next exercise and swaps in P14.
 * Both countdowns shown here share isPaused and isCanceled: each tick checks them and cancels its
 * own timer, so pause, info, navigation and onPause stop the clock only by setting a flag. Play
 * resumes by starting a new countdown from timeRemaining, which each running tick keeps current.
 */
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds, parsed from Time03Act.timeSerie; parseInt throws if that string
     * is not an integer. It also scales the progress value, so it must be positive or the tick
     * division divides by zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref; //Preferencias
    /**
     * Set by pause, info, both navigation buttons and onPause; cleared only by play.
     */
    private boolean isPaused = false; //Pausar
    /**
     * Set only by the navigation buttons and cleared by play; either flag makes a ticking timer
     * cancel itself.
     */
    private boolean isCanceled = false; //Cancelar
    /**
     * Milliseconds left at the last tick that ran; stays 0 until the first tick and is the start
     * value of the timer play creates.
     */
    private long timeRemaining = 0; //Tiempo restante

    //parametros
    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;
    /**
     * Builds the view, wires the buttons and starts the first countdown at once, so the clock runs
     * as soon as the view is created, without waiting for play.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cargando layout
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        //Reconocer ejercicio
        ejercicio = Time03Act.ejercicio13 ;
        desc = Time03Act.desc13;
        gif = Time03Act.gif13;
        video = Time03Act.video13;
        ejercicioNext = Time03Act.ejercicio14;
        // Final copies for the info listener, holding the values read just above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v_ = video;

        //Poner titulo de ejercicio
        TextView textViewEjer = (TextView) v.findViewById(R.id.titulo);
        textViewEjer.setText(ejercicio);

        // Get a reference to the GifImageView
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the view; starting and stopping its animation is left to
        // onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        //Muestra herramienta
        ImageView iT = v.findViewById(R.id.ejer13);
        iT.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels and is set on the existing layout params before the view is
        // returned, so the first layout uses it.
        iT.getLayoutParams().height = 100;

        // Action info
        LinearLayout linInfo = v.findViewById(R.id.info);
        linInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing first makes the running timer cancel itself on its next tick, so time
                // does not run out while the detail screen is open; play must be pressed to
                // resume.
                isPaused = true;
                // The detail activity gets the four values under the keys titulo, desc, gif and
                // video.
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
        iPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a fresh timer from the saved remaining time, e.g. paused at 12300 ms, the
                // new timer counts 12300 ms down in 100 ms steps.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está bloqueado
                        if (isPaused || isCanceled) {
                            // Stops this instance; the return skips the UI update, so the screen
                            // keeps the value shown at the last live tick.
                            cancel(); // Cancelar el temporizador si debe estar bloqueado
                            return;
                        }
                        // Actualizar el texto del temporizador en la UI y la barra de progreso
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the full length left: remaining ms divided by duration*10.
                        // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000 gives
                        // 50 and 299 gives 0 by integer division.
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
                // "voz" defaults to true, so prompts play unless false has been stored.
                if(sVoz){
                    String msg = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but before any click can
                    // arrive, so it is set when this runs.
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
                // The timer stops at its next tick, within about 100 ms, not immediately.
                isPaused = true;
            }
        });

        //Action Left
        ImageView iLeft = v.findViewById(R.id.left);
        iLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so this fragment's timer stops at its next tick instead of
                // running on after the replacement.
                isCanceled = true;
                //Voz
                boolean sVoz = sharedPref.getBoolean("voz",true);
                if(sVoz){
                    String msg = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // Speaks the pausa string directly followed by the current exercise name, with
                    // no separator added.
                    ttsManager.initQueue(msg+ej);
                }
                // Goes back to P13 for this same sequence position.
                loadFragment(new P13());
            }
        });

        //Action Right
        ImageView iRight = v.findViewById(R.id.right);
        iRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Voz
                boolean sVoz = sharedPref.getBoolean("voz",true);
                if(sVoz){
                    String msg = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(msg+ej);
                }
                // Skips ahead to P14, the same fragment the countdown loads when it finishes.
                loadFragment(new P14());
            }
        });


        // PROGRESS BAR
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        // Set up before the first timer starts, since onCountdownFinish uses it for the closing
        // announcement.
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. timeSerie "30" gives 30000.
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
                // Same formula as the resume timer, falling from 100 towards 0 as time runs out.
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
        // Only the gif restarts here; if onPause stopped the timer, it stays stopped until play is
        // pressed.
        super.onStart();
        //Gif
        gifImageView.startAnimation();
    }
    //Al ocultar pantalla
    @Override
    public void onStop(){
        super.onStop();
        //Gif
        gifImageView.stopAnimation();
    }

    //Al soltar pantalla
    @Override
    public void onPause(){
        // Leaving the screen stops the countdown at its next tick; resuming needs play.
        super.onPause();
        //Gif
        gifImageView.stopAnimation();

        //Cuando abandona la app, bloquear.
        isPaused = true;

    }


    // Método llamado cuando la cuenta regresiva ha finalizado
    private void onCountdownFinish() {
        // The last tick can leave a small value, so the bar is cleared explicitly.
        progressBar.setProgress(0);

        // Pito
        boolean sPito = sharedPref.getBoolean("pito", true);
        // "pito" defaults to true, so the whistle plays unless false has been stored.
        if (sPito){
            SoundPool.playWhistle(getContext());
        }

        // Voz
        boolean sVoz = sharedPref.getBoolean("voz", true );
        if(sVoz){
            String msg = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            // Announces the pausa string followed by the next exercise's name before switching.
            ttsManager.initQueue(msg+ej);
        }

        // Lanza el siguiente Fragment
        loadFragment(new P14());
    }

    //Funcion que carga el siguiente ejercicio
    public void loadFragment(Fragment fragment) {
        //El getSupportFragmentManager se obtiene de la Activity por ello el getActivity
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever occupies the activity's content_main container; getActivity must be
        // non-null, so the fragment has to be attached when this is called.
        ft.replace(R.id.content_main, fragment);
        // commit schedules the replacement; it is applied later, not during this call.
        ft.commit();
    }
}
