/*
 * Runs a rest countdown ahead of exercise 09 in a warm-up sequence, with the texts, GIF address,
 * video and rest length read from static fields of WaEnt05. The countdown begun in onCreateView
 * updates a seconds label and a progress bar on a 100 ms interval. On expiry it optionally
 * whistles and speaks the exercise name, based on the "pito" and "voz" preferences, and then
 * replaces itself with a new M9. Pause, info, left, right and onPause stop counting through the
 * isPaused and isCanceled flags checked on every tick, and timeRemaining stores the last displayed
 * time. Continue clears the flags and starts another countdown from that stored time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.exercise.M9;

/**
 * Listeners, both timers and the lifecycle methods all read and write the same fields, which is
 * how a button press stops a timer.
 */
public class P9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; any tick finding it true cancels its timer and
     * leaves the display unchanged.
     */
    private boolean isPaused = false;
    /**
     * Set only when the user moves to another exercise with left or right, so the old countdown
     * halts on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks; continue counts down from this value.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 08's name is announced only by the left button; the title, GIF, text and video
        // come from entry 09.
        ejercicio0Name = WaEnt05.ejercicio08;
        ejercicioName = WaEnt05.ejercicio09;
        ejercicioDesc = WaEnt05.desc09;
        ejercicioGif = WaEnt05.gif09;
        ejercicioVideo = WaEnt05.video09;
        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgTimer = view.findViewById(R.id.ejer9);
        imgTimer.setImageResource(R.drawable.ic_ejercicios);
        imgTimer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, so the icon is 100 px tall on every screen density.
        imgTimer.getLayoutParams().height = 100;

        // Final locals captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Info also pauses, so the countdown stays stopped while the detail screen is open
                // and afterwards until continue is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar datos al Intent si es necesario
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPreparate = view.findViewById(R.id.textPausa);
        textPreparate.setText(R.string.preparate);

        // The preference flags read below fall back to true if never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Se define el tiempo
        duration = Integer.parseInt(WaEnt05.timePause);
        //Se crea el progreso
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar shrink toward the other side as the value drops.
        progressBar.setRotation(180);
        //Se define el texto del progreso
        textView = view.findViewById(R.id.timer);

        // A single manager per view carries every spoken prompt of this fragment.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Se convierten segundos a milisegundos
        long timeInMilliseconds = duration * 1000;

        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; it sees this flag on its next tick and
                // cancels itself, keeping timeRemaining.
                isPaused = true;
                //Aquí se detiene el temporizador y se almacena el tiempo restante
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView imgLeft = view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up before leaving, so the running countdown stops on its next
                // tick.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String nombre_ejer = ejercicio0Name;
                    ttsManager.initQueue(nombre_ejer);
                }
                // Announces entry 08 and replaces this fragment with a new M8.
                loadFragment(new M8());
            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String nombre_ejer = ejercicioName;
                    ttsManager.initQueue(nombre_ejer);
                }
                // Ends the pause early, announcing entry 09 and loading M9.
                loadFragment(new M9());
            }
        });

        //Después de pausar el tiempo se cuenta nuevamente
        ImageView imgContinuar = view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continue);
                }
                gifImageView.startAnimation();
                //El usuario puede continuar con el temporizador
                isPaused = false;
                isCanceled = false;
                //El tiempo se actualiza
                long millis = timeRemaining;
                // The old timer already cancelled itself, so a new one is built from
                // timeRemaining; when it ends it loads M9 directly, with no whistle or spoken
                // name.
                new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            //Se actualiza el texto del progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //Se calcula el progreso actual
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress still divides by the whole pause length: resuming at 6000
                            // ms of a 20 s pause sets 6000 / 200 = 30.
                            progressBar.setProgress(progress);
                            //Se actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else{
                            //El timer se cancela
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Begins counting immediately on view creation, from duration seconds.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Flags are checked before any view update; the label is millisUntilFinished /
                // 1000 truncated, so 9500 ms shows 9.
                if(!isPaused && !isCanceled){
                    //Se actualiza el texto del progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //Se calcula el progreso actual
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // For a 20 s pause the divisor is 200: 20000 ms gives 100, 10000 ms gives 50
                    // and 0 ms gives 0.
                    progressBar.setProgress(progress);
                    //Se actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }else {
                    //El Timer se cancela
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice each play unless their preference was stored as false.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String nombre_ejer = ejercicioName;
                    ttsManager.initQueue(nombre_ejer);
                }
                // Cleared explicitly since the final tick can leave a small nonzero value, e.g. 99
                // ms with a 1 s pause gives 9.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        countDownTimer.start();

        return view;
    }

    //Método para el inicio de la animación del GIF
    @Override
    public void onStart() {
        super.onStart();

        // The GIF restarts here but the countdown does not; the user resumes it with continue.
        gifImageView.startAnimation();
    }

    //Método para liberar recursos cuando se detiene la actividad
    @Override
    public void onStop(){
        super.onStop();

        //Se detiene la animación del GIF
        gifImageView.stopAnimation();
    }

    //Método para pausar la aniamción del GIF cuando se pausa la actividad
    @Override
    public void onPause(){
        super.onPause();
        //Se pausa la animación del GIF
        gifImageView.stopAnimation();
        // Pausing the fragment thereby also halts the countdown on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // getActivity() is null after detachment, so this needs the fragment still attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // This fragment leaves content_main in favor of the given one; commit only schedules the
        // swap.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
