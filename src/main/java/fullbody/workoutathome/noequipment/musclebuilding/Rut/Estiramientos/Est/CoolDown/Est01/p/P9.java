package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.coolDownFragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.coolDownFragments.M9;

/**
 * Rest screen shown before the ninth cool-down exercise. It counts down the pause time from
 * CoolEnt01, then moves on to M9. Back goes to M8 and forward skips to M9.
 */
public class P9 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a running timer, in milliseconds. Continue restarts from this
     * value. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Datos del ejercicio anterior y del actual desde CoolEnt01
        ejercicio0Name = CoolEnt01.ejercicio08;
        ejercicioName = CoolEnt01.ejercicio09;
        ejercicioDesc = CoolEnt01.desc09;
        ejercicioGif = CoolEnt01.gif09;
        ejercicioVideo = CoolEnt01.video09;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //Marca el ícono del ejercicio actual
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the existing layout params, so it marks this exercise as
        // current among the ejer icons.
        imageView.getLayoutParams().height = 100;
        //Pasar a la clase DetailActCls
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. The timer cancels itself on its
                // next tick, and only Continue starts counting again.
                isPaused = true; // PAUSA al abrir la actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Obtenemos las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Tiempo de pausa definido en CoolEnt01
        duration = Integer.parseInt(CoolEnt01.timePause);
        // Obtenemos la barra de progreso de la vista
        progressBar = view.findViewById(R.id.progressBar);
        // Rotamos la barra de progreso 180 grados
        progressBar.setRotation(180);
        // Obtenemos el textView del temporizador de la vista
        textView = view.findViewById(R.id.timer);
        // Creamos el objeto TTSManager para manejar la conversión de texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Calculamos la duración de la cuenta regresiva en milisegundos
        final long millisecondsInFuture = duration * 1000;

        //PAUSAR
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag. The running timer sees it on its next tick (within
                // 100 ms), cancels itself and leaves timeRemaining at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });
        //IR ATRAS
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so any running timer cancels on its next tick instead of
                // calling onFinish after this fragment is replaced.
                isCanceled = true; // Cancela el timer
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });
        //IR ADELANTE
        ImageView go = view.findViewById(R.id.right);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward cancels the countdown the same way as going back.
                isPaused = true;
                isCanceled = true; // Cancela el timer
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P9.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });
        //Continuar
        ImageView reiniciar = view.findViewById(R.id.continuar);
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false; // No está cancelado
                // Crear un nuevo timer con el tiempo restante
                long millisecondsInFuture2 = timeRemaining; // Usa el tiempo restante
                // A new timer is created because the old one cancelled itself. If Continue is
                // pressed while a timer is still running, both timers tick.
                new CountDownTimer(millisecondsInFuture2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the full pause still left. Example:
                            // duration 10 gives divisor 100, so 7500 ms left sets 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            this.cancel(); // Cancela el contador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, resuming ends without the whistle or the spoken
                        // name.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Creamos un objeto CountDownTimer para manejar la cuenta regresiva y actualizar la barra de progreso
        new CountDownTimer(millisecondsInFuture, 100) {
            // Se invoca este método en cada cambio de tiempo en el intervalo especificado
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizamos el textView con el tiempo restante
                if (!isPaused && !isCanceled) { // Verifica si está pausado o cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculamos el progreso restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualizamos la barra de progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    // Cancelling from inside onTick means onFinish never runs for this timer. Only
                    // the Continue timer can then reach M9.
                    this.cancel(); // Cancela el contador si está pausado o cancelado
                }
            }

            // Se invoca este método cuando el temporizador ha terminado la cuenta regresiva
            @Override
            public void onFinish() {
                // Reproduce el pito en la actividad de ejercicios
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Reproduce el nombre del ejercicio en la actividad
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P9.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }

                // Reseteamos el progreso de la barra y cargamos el siguiente fragmento
                progressBar.setProgress(0);
                // Replacing the fragment needs getActivity(), so the fragment must still be
                // attached when the timer finishes.
                loadFragment(new M9());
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
        // Leaving the screen counts as a pause, so the countdown stops. It does not resume by
        // itself in onStart.
        isPaused = true;
    }

    //FUNCIÓN PARA CARGAR FRAGMENT
    public void loadFragment(Fragment fragment) {
        // The new exercise fragment replaces this one in content_main. The transaction is not
        // added to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
