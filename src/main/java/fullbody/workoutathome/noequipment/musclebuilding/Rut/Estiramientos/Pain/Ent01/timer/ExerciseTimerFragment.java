package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.timer;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P2;

/**
 * Timer for the first exercise of the routine; when it ends, or when next is pressed, it swaps
 * itself for P2.
 */
public class ExerciseTimerFragment extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * isPaused and isCanceled are only read inside onTick; setting either one makes the running
     * timer cancel itself on its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last live tick; the continue button starts a fresh timer
     * from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Cargar titulo, descripcion, imagen y video del ejercicio
        ejercicio = PainEnt01.ejercicio01;
        desc = PainEnt01.desc01;
        gif = PainEnt01.gif01;
        video = PainEnt01.video01;
        ejercicioNext = PainEnt01.ejercicio02;
        TextView mTituloTimer = view.findViewById(R.id.titulo);
        mTituloTimer.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //-----------------------------------------CARGAR IMG DE METODOS-------------------------------------------------------//
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;
        //---------------------------------------------------------------------------------------------------//

        //Acceder a la pagina con detalles del ejercicio
        LinearLayout boton_info = view.findViewById(R.id.info);
        boton_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Detener el temrizador
                gifImageView.stopAnimation();
                isPaused = true;
                // Mostrar los datos del ejercicio en otra pagina
                final Intent it_detail = new Intent(getContext(), DetailActCls.class);
                it_detail.putExtra("titulo", ejercicio);
                it_detail.putExtra("desc", desc);
                it_detail.putExtra("gif", gif);
                it_detail.putExtra("video", video);
                startActivity(it_detail);
            }
        });

        //Configuraciones de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Cargar valor para el tiempo que muestra la rutina
        duration = Integer.parseInt(PainEnt01.timeSerie);

        //Boton para continuar con el ejercicio
        ImageView mContinuar = view.findViewById(R.id.continuar);
        mContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Iniciar el gif del ejercicio
                gifImageView.startAnimation();
                //Reanudar el timer
                isPaused = false;
                isCanceled = false;
                // The local copy holds the start value; the field keeps being updated by the new
                // timer's ticks.
                long timeRemaining = ExerciseTimerFragment.this.timeRemaining; // tiempo restante para el temporizador
                new CountDownTimer(timeRemaining, 100) { // 100 ms de intervalo de actualización
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of ms per percent, so this gives 0..100;
                            // with 30 s, 15000 ms left gives 15000 / 300 = 50. A duration of 0
                            // would divide by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            ExerciseTimerFragment.this.timeRemaining = millisUntilFinished; // guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();
                //Mensaje de voz--------------------------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String tMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tMessage);
                }
                //----------------------------------------------------------------------------
            }
        });

        //Boton para pausar el ejercicio
        ImageView mPausa = view.findViewById(R.id.pausa);
        mPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Detener el gif del ejercicio
                gifImageView.stopAnimation();
                //Mensaje de voz--------------------------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String tMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tMessage);
                }
                //----------------------------------------------------------------------------
                //Pausar el temporizador
                isPaused = true;
            }
        });

        //Boton atras (Ejercicio 1)
        ImageView mBotonLeft = view.findViewById(R.id.left);
        mBotonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Detener el gif del ejercicio
                gifImageView.stopAnimation();
                //Mensaje de voz--------------------------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String tMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tMessage);
                }
                //----------------------------------------------------------------------------
                //Pausar el temporizador
                isPaused = true;
            }
        });

        //Boton siguiente (Ejercicio 2)
        ImageView mBotonRight = view.findViewById(R.id.right);
        mBotonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Detener el temporizador
                isPaused = true;
                // isCanceled also stops the timer, so it cannot fire onCountdownFinish and load a
                // second pause page.
                isCanceled = true;
                //Mensaje de voz--------------------------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String tMessage = getResources().getString(R.string.pausa);
                    String ejercicioNext = ExerciseTimerFragment.this.ejercicioNext;
                    ttsManager.initQueue(tMessage + ejercicioNext);
                }
                //----------------------------------------------------------------------------
                //Cambiar a la Pausa
                loadFragment(new P2());
            }
        });

        // Obtener la ProgressBar y configurar la animación
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the other end as the progress falls.
        progressBar.setRotation(180);

        // Obtener el TextView
        textView = view.findViewById(R.id.timer);

        // Configurar el TTS Manager
        ttsManager = new TTSManager();
        // ttsManager is made after the click listeners but before any of them can run, since
        // clicks only come once the view is shown.
        ttsManager.init(getContext());

        //---------------------------------TIMER---------------------------------------//
        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // 1/10 segundos
        // Started in onCreateView, so it runs as soon as the view is built; onPause stops it
        // through isPaused.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // ajustar el progreso en función del tiempo transcurrido
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // guardar el tiempo restante
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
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
        // Leaving the screen, for example to open the detail page, stops the timer for good; only
        // the continue button starts it again from timeRemaining.
        isPaused = true; // pausar el temporizador
    }

    //Después de los segundos preestablecidos va a iniciar el timer de pausa
    private void onCountdownFinish() {
        // Set to zero by hand because the last tick can land above 0 before onFinish runs.
        progressBar.setProgress(0);
        //Sonar Pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //Mensaje de voz--------------------------------------------------------------
        if (sharedPref.getBoolean("voz", true)) {
            String tMessage = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(tMessage + ejercicioNext);
        }
        //----------------------------------------------------------------------------
        //Cambiar a la Pausa
        loadFragment(new P2());
    }

    //Función para llamar al fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity returns null once the fragment is detached, so this must run only while it
        // is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
