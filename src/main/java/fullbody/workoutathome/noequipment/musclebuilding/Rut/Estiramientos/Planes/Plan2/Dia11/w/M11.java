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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p.P12;

/**
 * Timed screen for exercise 11 of the day. It moves to P12 when time runs out or the user goes
 * forward, or back to P11.
 */
public class M11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Timers cancel themselves on their next tick while this is true, so a pause lands within
     * about 100 ms.
     */
    private boolean isPaused = false; // Variable para rastrear si el temporizador está en pausa
    /**
     * Set only when leaving by back or next, so an old timer cannot finish and navigate twice.
     */
    private boolean isCanceled = false; // Variable para cancelar el temporizador y evitar conflictos
    /**
     * Milliseconds left at the last active tick. The continue button resumes from here.
     */
    private long timeRemaining = 0;
    String ejercicio; String desc; String gif; String video;
    String ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener los datos del ejercicio del día
        ejercicio = Dia11.ejercicio11; desc = Dia11.desc11; gif = Dia11.gif11; video = Dia11.video11;
        ejercicioNext = Dia11.ejercicio12;

        // Establecer el título del ejercicio
        TextView ejercicioTv = view.findViewById(R.id.titulo);
        ejercicioTv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final copies captured by the info click listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView iv = view.findViewById(R.id.ejer11);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // Pixel height, changed in place on the existing params.
        layoutParams.height = 100;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detener la animación del GIF antes de cambiar de actividad
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown until continue is pressed.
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
        // timeSerie must be an integer number of seconds, or parsing throws and the view is not
        // built.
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
                            // Milliseconds divided by duration*10 gives a percent. For example,
                            // with 40 s: 20000 / 400 = 50.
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
                    // ttsManager is set later in onCreateView, which always happens before any
                    // click.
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
                // Only the flag changes. The timer stops itself on its next tick and keeps
                // timeRemaining.
                isPaused = true; // Pausar el temporizador
            }
        });
        //ATRAS
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Pausar el temporizador
                // The cancel flag stops the old timer from reaching onFinish after this fragment
                // is replaced.
                isCanceled = true; // Cancelar el temporizador

                // Reproducir sonido "pausar" si está habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(message);
                }
                loadFragment(new P11());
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
                loadFragment(new P12());
            }
        });
        // Encontrar los vistas en la vista
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties toward the other side as time runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el objeto TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el temporizador de cuenta atrás
        long startTimeInMillis = duration * 1000;  // Convertir segundos a milisegundos

        // Full-length countdown with 100 ms ticks, started as soon as the view exists.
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
        // Pairs with the stops in onPause and onStop. The countdown is not resumed here.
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
        // Pausing the fragment pauses the countdown through the shared flag.
        isPaused = true;
    }
    /**
     * Only reached by an uncancelled timer hitting zero. It whistles, speaks the next exercise
     * name, then shows P12.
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
        loadFragment(new P12());
    }
    /**
     * Swaps content_main without adding to the back stack. It requires the fragment to be
     * attached.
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
