package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise screen of the day. It counts down the set length, speaks cues, and moves to
 * the rest screen P6 when the count ends or the right arrow is pressed. The left arrow goes back
 * to P5.
 */
public class M5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false; // Variable para controlar la pausa del temporizador
    private boolean isCanceled = false; // Variable para controlar la cancelación del temporizador
    private long timeRemaining = 0; // Tiempo restante

    /**
     * Exercise data is read from static fields of Dia05ActTime, index 05, so this screen always
     * shows the fifth exercise. ejercicioNext (index 06) is only used in spoken cues.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //establece el inflado del layout
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //donde se pilla los datos enviados por la otra clase
        ejercicio = Dia05ActTime.ejercicio05;
        desc = Dia05ActTime.desc05;
        gif = Dia05ActTime.gif05;
        video = Dia05ActTime.video05;
        ejercicioNext = Dia05ActTime.ejercicio06;

        //titulo del ejercicio
        TextView texto = rootView.findViewById(R.id.titulo);
        texto.setText(ejercicio);

        // GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //pasamos los datos que se enviarán a la actividad "DetailActCls.java", esperas a levar esas variables en el "onclick"
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        //añadir herramientas
        ImageView tool = rootView.findViewById(R.id.ejer5);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // Height is in pixels. It is set before the view is attached, so the first layout pass
        // already uses it.
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);

        //al hacer click te mandará a una nueva clase, donde se muestra más info sobre el ejercicio
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //enviamos las variables, para que las use esa otra clase
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // obtener la configuracion de las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //establecer tiempo de exercicios
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        // continuar
        ImageView r = rootView.findViewById(R.id.continuar);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reanudar el GIF
                gifImageView.startAnimation();

                // establecer
                isPaused = false;
                isCanceled = false;

                // Resumes from the last value stored by a tick rather than from the full duration.
                // The earlier timer is not stopped here. It stops itself on its next tick, because
                // the pause set isPaused beforehand.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar la barra de progreso y el temporizador
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the remaining time into a percentage. For example, duration 30
                            // gives 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway
                            // through.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            // Cancelling inside the tick also means onFinish never runs for this
                            // timer, so a paused or abandoned countdown cannot trigger navigation.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sw = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only assigned further down, but this runs on a later click, by
                    // which time it is set.
                    ttsManager.initQueue(sw);
                }
            }
        });


        //pausar
        ImageView se = rootView.findViewById(R.id.pausa);
        se.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GIF
                gifImageView.stopAnimation();

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }

                // Pausar el temporizador
                isPaused = true;

            }
        });


        //descanso anterior
        ImageView l = rootView.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // isCanceled is set before the fragment is replaced, so the old timer stops
                // instead of firing onCountdownFinish on a screen that has been left.
                isCanceled = true;

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String a = getResources().getString(R.string.pausa);
                    // The cue names this exercise, not the next one, because going back leads to
                    // the rest before it.
                    String son = ejercicio;
                    ttsManager.initQueue(a + son);
                }

                loadFragment(new P5());
            }
        });

        //proximo ejercicio
        ImageView n = rootView.findViewById(R.id.right);
        n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                isCanceled = true;

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String se = ejercicioNext;
                    ttsManager.initQueue(s + se);
                }

                loadFragment(new P6());
            }
        });

        // progressBar and textView must be assigned before the first timer starts, because onTick
        // uses them.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar appears to drain from the other side as the value drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager=new TTSManager();
        ttsManager.init(getContext());

        int durationMillis=duration*1000;
        // The first countdown starts as soon as the view is built, using the whole set length in
        // milliseconds. For example, 30 s gives 30000.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar la barra de progreso y el temporizador
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the screen becomes visible again. The timer is not resumed
        // here; only Continue restarts it.
        gifImageView.startAnimation();
    }

    // Se llama cuando el fragmento se detiene
    @Override
    public void onStop() {
        super.onStop();
        // Pausa el GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausa el GIF
        gifImageView.stopAnimation();
        // Pausar el temporizador si está en ejecución
        isPaused = true;
    }

    /**
     * Called only when a countdown runs to zero without being paused or cancelled. It resets the
     * bar, plays the whistle and voice cue if enabled (both on by default), then moves to P6.
     */
    private void onCountdownFinish() {
        // El temporizador ha llegado a cero
        progressBar.setProgress(0);

        //sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //voz
        if (sharedPref.getBoolean("voz", true)) {
            String a = getResources().getString(R.string.pausa);
            String s = ejercicioNext;
            ttsManager.initQueue(a + s);
        }

        // Llama al fragment
        loadFragment(new P6());
    }

    // Método para reemplazar el contenido del contenedor con el fragment especificado
    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while this fragment is attached, so this must run while
        // the screen is shown.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // R.id.content_main es el contenedor de fragments en el layout de la actividad
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
