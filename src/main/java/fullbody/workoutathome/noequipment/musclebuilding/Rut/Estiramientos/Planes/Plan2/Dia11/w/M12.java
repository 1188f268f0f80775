package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p.P13;

/**
 * Timed screen for exercise 12 of the day. It moves to P13 on finish or next, or back to P12.
 */
public class M12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick. While it is true, the running timer cancels itself, so a pause lands
     * within about 100 ms.
     */
    private boolean isPaused = false; // Variable para rastrear si el temporizador está en pausa
    /**
     * Set only by back and next, so no stale timer navigates after this fragment is gone.
     */
    private boolean isCanceled = false; // Variable para cancelar el temporizador y evitar conflictos
    /**
     * Remaining milliseconds from the last active tick. Continue restarts from this value.
     */
    private long timeRemaining = 0;
    String ejercicio; String desc; String gif; String video;
    String ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener los datos del ejercicio del día
        ejercicio = Dia11.ejercicio12; desc = Dia11.desc12; gif = Dia11.gif12; video = Dia11.video12;
        ejercicioNext = Dia11.ejercicio13;

        // Establecer el título del ejercicio
        TextView ejercicioTv = view.findViewById(R.id.titulo);
        ejercicioTv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final copies for the anonymous info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView iv = view.findViewById(R.id.ejer12);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // Pixel value written into the existing layout params.
        layoutParams.height = 100;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detener la animación del GIF antes de cambiar de actividad
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown. Continue resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value is in seconds and must parse as an int, or view creation throws.
        duration = Integer.parseInt(Dia11.timeSerie);// Duración de la serie en segundos

        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;  // Cambiar el estado a no pausado
                isCanceled = false;

                // Crear un nuevo temporizador para el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {  // Verificar si está en pausa o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // A 0 to 100 percent value. For example, with 60 s: 30000 / 600 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();  // Cancelar el temporizador si no está activo
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // Reproducir sonido "continuar" si está habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, before any click can
                    // happen.
                    ttsManager.initQueue(message);
                }
            }
        });

        //PAUSE
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Reproducir sonido "pausar" si está habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                // The flag alone pauses the timer. It cancels itself on the next tick and keeps
                // timeRemaining for the resume.
                isPaused = true; // Pausar el temporizador
            }
        });
        //ATRAS
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Pausar el temporizador
                // Cancelling before navigation keeps the old timer from calling onCountdownFinish
                // later.
                isCanceled = true; // Cancelar el temporizador

                // Reproducir sonido "pausar" si está habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(message);
                }
                loadFragment(new P12());
            }
        });
        //NEXT
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador

                // Reproducir sonido "pausar" si está habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(message);
                }
                loadFragment(new P13());
            }
        });
        // Encontrar los vistas en la vista
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains the other way as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el objeto TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el temporizador de cuenta atrás
        long startTimeInMillis = duration * 1000;  // Convertir segundos a milisegundos

        // Initial full countdown with 100 ms ticks, started when the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(startTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {  // Verificar si está en pausa
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();  // Cancelar el temporizador si está en pausa
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Undoes the stops in onPause and onStop. The timer stays paused until continue is
        // pressed.
        gifImageView.startAnimation(); // Reanudar la animación del GIF al reanudar el fragmento

    }
    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando la actividad se detenga (por ejemplo, cuando se entre en la actividad del ejercicio)
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF antes de cambiar de actividad
        gifImageView.stopAnimation();
        // Leaving the fragment pauses the countdown through the same flag.
        isPaused = true;
    }
    /**
     * Called only when an uncancelled timer reaches zero. It whistles, announces the next
     * exercise, and shows P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Establecer la barra de progreso en 0

        //Reproducir sonido de pitar
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //Reproducir nombre siguiente ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(message);
        }
        // Navegar al siguiente fragmento
        loadFragment(new P13());
    }
    /**
     * Replaces content_main with no back stack entry. It needs an attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager transaction = getActivity().getSupportFragmentManager();

        // Obtén la transacción y comienza a construirla
        FragmentTransaction fragmentTransaction = transaction.beginTransaction();

        // Reemplaza el fragmento actual con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Commit la transacción
        fragmentTransaction.commit();
    }
}
