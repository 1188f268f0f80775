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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p.P11;

/**
 * Timed screen for one exercise of the day: counts down the set, shows the GIF, and moves on to
 * P11 when time runs out or the user goes forward, or back to P10.
 */
public class M10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * The timers never stop on their own. Each one checks this flag on its next tick and cancels
     * itself there, so a pause takes effect within about 100 ms.
     */
    private boolean isPaused = false; // Variable para rastrear si el temporizador está en pausa
    /**
     * Set only by the back and next buttons, so a timer that is still running cannot finish and
     * navigate after the user has already left.
     */
    private boolean isCanceled = false; // Variable para cancelar el temporizador y evitar conflictos
    /**
     * Milliseconds left at the last active tick. The continue button restarts the countdown from
     * this value, not from the full duration.
     */
    private long timeRemaining = 0;
    String ejercicio; String desc; String gif; String video;
    String ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener los datos del ejercicio del día
        ejercicio = Dia11.ejercicio10; desc = Dia11.desc10; gif = Dia11.gif10; video = Dia11.video10;
        ejercicioNext = Dia11.ejercicio11;

        // Establecer el título del ejercicio
        TextView ejercicioTv = view.findViewById(R.id.titulo);
        ejercicioTv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView iv = view.findViewById(R.id.ejer10);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // Height is in pixels, not dp. It is set on the existing params object without calling
        // setLayoutParams.
        layoutParams.height = 100;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detener la animación del GIF antes de cambiar de actividad
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. The user resumes it with the
                // continue button.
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
        // timeSerie must hold a whole number of seconds. Any other text throws
        // NumberFormatException here and the view is never created.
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
                            // duration*10 turns milliseconds into a 0 to 100 percent. For example,
                            // with 30 s: 15000 / 300 = 50.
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
                    // ttsManager is created further down in onCreateView. That always happens
                    // before any click can run.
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
                // Only the flag changes. The running timer sees it on its next tick and cancels
                // itself, keeping timeRemaining for the resume.
                isPaused = true; // Pausar el temporizador
            }
        });
        //ATRAS
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Pausar el temporizador
                // Both flags are set before navigating, so the old timer cancels instead of
                // calling onCountdownFinish after the fragment has been replaced.
                isCanceled = true; // Cancelar el temporizador

                // Reproducir sonido "pausar" si está habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(message);
                }
                loadFragment(new P10());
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
                loadFragment(new P11());
            }
        });
        // Encontrar los vistas en la vista
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as progress drops
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el objeto TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el temporizador de cuenta atrás
        long startTimeInMillis = duration * 1000;  // Convertir segundos a milisegundos

        // First run of the countdown at full length. It ticks every 100 ms and updates the seconds
        // text and the bar.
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

        // Starts as soon as the view is created, before the fragment is visible.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Balances the stops in onPause and onStop. The timer itself is not resumed here; that is
        // left to the continue button.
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
        // Leaving the fragment pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }
    /**
     * Runs when a timer reaches zero without being cancelled. It whistles, announces the next
     * exercise, then replaces this screen with P11.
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
        loadFragment(new P11());
    }
    /**
     * Replaces whatever is in content_main without adding to the back stack, so back does not
     * return to this screen. It needs an attached activity.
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
