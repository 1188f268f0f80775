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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Same timed exercise screen as M5, one step later. It shows exercise 06, names exercise 07 in
 * cues, goes back to P6 and forward to P7.
 */
public class M6 extends Fragment {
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
     * All content comes from Dia05ActTime's static index-06 fields, read fresh on every view
     * creation.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //establece el inflado del layout
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //donde se pilla los datos enviados por la otra clase
        ejercicio = Dia05ActTime.ejercicio06;
        desc = Dia05ActTime.desc06;
        gif = Dia05ActTime.gif06;
        video = Dia05ActTime.video06;
        ejercicioNext = Dia05ActTime.ejercicio07;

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
        ImageView tool = rootView.findViewById(R.id.ejer6);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // Pixel height, applied before the view is attached, so no extra layout request is needed.
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);

        //al hacer click te mandará a una nueva clase, donde se muestra más info sobre el ejercicio
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here makes the running timer cancel itself on its next tick while
                // DetailActCls is in front. Returning does not resume it.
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

                // Continues from the last remaining time captured by a tick. The timer that was
                // paused has already cancelled itself, or will on its next tick.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar la barra de progreso y el temporizador
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration*10 gives 100 down to 0. For
                            // example, 20 s with 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            // Cancelling from the tick stops later ticks and skips onFinish, so
                            // only an uninterrupted count reaches the next screen.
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
                // Both flags are set so the old timer cannot call onCountdownFinish after this
                // fragment has been replaced.
                isCanceled = true;

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String a = getResources().getString(R.string.pausa);
                    String son = ejercicio;
                    // Going back announces the current exercise, since the previous rest screen
                    // leads to it again.
                    ttsManager.initQueue(a + son);
                }

                loadFragment(new P6());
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
                    // Forward announces the next exercise, matching what onCountdownFinish says.
                    ttsManager.initQueue(s + se);
                }

                loadFragment(new P7());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling value drains the bar in the opposite direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Created after the click listeners, which is fine because they only use it once clicked.
        ttsManager=new TTSManager();
        ttsManager.init(getContext());

        int durationMillis=duration*1000;
        // Starts the full countdown immediately, with ticks every 100 ms. For example, 45 s gives
        // 45000 ms.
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
        // Only the GIF restarts on becoming visible. A timer paused by onPause stays paused.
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
     * Runs only after an uninterrupted countdown. Whistle and voice are on unless the "pito" and
     * "voz" preferences are set to false, then P7 replaces this screen.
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
        loadFragment(new P7());
    }

    // Método para reemplazar el contenido del contenedor con el fragment especificado
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment. getActivity() is null once it has been detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // R.id.content_main es el contenedor de fragments en el layout de la actividad
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
