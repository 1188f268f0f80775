/*
 * Runs the Dia08 step that follows M8. It reads exercise 09 and the name of exercise 10 from
 * Dia08's static fields, shows a title and GIF, and counts down Dia08.timeSerie seconds. The
 * buttons, the two timers and the lifecycle callbacks coordinate only through the isPaused,
 * isCanceled and timeRemaining fields. A pause sets a flag that the timer acts on at its next
 * tick, and continue builds a fresh timer from the saved remaining time. The end of the countdown
 * and the forward button both load P10, and back loads P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P9;

public class M9 extends Fragment {

    // UI Widgets
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise from Dia08.timeSerie; it also scales the progress divisor, so it must
     * be greater than zero.
     */
    private int duration;

    /**
     * Assigned late in onCreateView; it is only used from click handlers and the finish callback,
     * which run after that assignment.
     */
    private TTSManager ttsManager = null;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    // Variables para el estado del temporizador
    private boolean isPaused = false;
    /**
     * Raised by back and forward alongside isPaused and lowered only by continue; either flag
     * makes a ticking timer cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick. Continue restarts from it, so a pause just after a tick at
     * 8300 ms resumes with an 8300 ms timer.
     */
    private long timeRemaining = 0; // Tiempo restante del temporizador

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio09;
        desc = Dia08.desc09;
        gif = Dia08.gif09;
        video = Dia08.video09;
        // Name spoken when leaving forward or when the countdown completes.
        ejercicioNext = Dia08.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info click handler so it sends the values read when the
        // view was built.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView icono9 = view.findViewById(R.id.ejer9);
        icono9.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams8 = icono9.getLayoutParams();
        // Edits the live LayoutParams of the icon, setting a height of 100 pixels that the next
        // layout applies.
        layoutParams8.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the detail activity is open, the GIF is stopped and the timer is flagged
                // to cancel itself; returning needs a press on continue.
                gifImageView.stopAnimation();

                // Pausar el temporizador mientras se muestra el detalle
                isPaused = true;

                // Datos que se pasan a la actividad de detalle
                String titulo = finalEjercicio;
                String descripcion = finalDesc;
                String urlGif = finalGif;
                String urlVideo = finalVideo;

                // Crear un Intent
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar los datos al Intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", urlGif);
                intent.putExtra("video", urlVideo);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        sharedPref    = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for text that is not an integer, so
        // timeSerie must be numeric here.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it immediately.
                gifImageView.startAnimation();
                // Establecer el valor de isPaused a false cuando se pulsa el botón "Continuar"
                isPaused = false;
                isCanceled = false;

                // Reanudar con el tiempo restante
                long timeToResume = timeRemaining;

                // Relanzar el temporizador
                CountDownTimer countDownTimer = new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same update as the first timer: for duration 40 the divisor is 400, so
                        // 20000 ms left gives a progress of 50 and a label of 20.
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso y actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Lógica que se ejecuta cuando finaliza la cuenta regresiva
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                // Voice is treated as enabled unless "voz" was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // Pausing only sets the flag; the timer stops itself within one 100 ms tick, and
                // timeRemaining holds the last active value.
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the current timer cancel on its next tick rather than keep
                // writing to this fragment's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa text with the current exercise's name before P9 is shown.
                    String vtext = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(vtext);
                }
                loadFragment(new P9());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise, matching the cue given when the countdown ends.
                    String vtext = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(vtext);
                }
                loadFragment(new P10());
            }
        });

        // Timer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar shrink from the other end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Must be ready before any listener fires; the first timer below starts afterwards.
        ttsManager.init(getContext());

        // Duración en milisegundos
        long duracion = duration * 1000;

        // The length is computed in int arithmetic then widened, e.g. 45 seconds gives 45000 ms,
        // ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining ms divided by duration*10 is the percentage of time left: with
                // duration 40, 40000 ms gives 100 and 10000 ms gives 25. The seconds label
                // truncates, so 9999 ms shows 9.
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso y actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // This self-cancel is the only stop mechanism; resuming always creates a new
                    // timer.
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // Lógica que se ejecuta cuando finaliza la cuenta regresiva
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on every start of the fragment, independent of the paused countdown.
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
        // Detener el GIF y establecer el flag isPaused como true cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Backgrounding the fragment flags the countdown to stop; it only continues after the
        // continue button.
        isPaused = true;
    }

    /**
     * Reached from onFinish: it clears the bar, plays the whistle when "pito" is on (default on),
     * speaks the next exercise when voice is on, and loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String vtext = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(vtext);
        }
        loadFragment(new P10());
    }

    /**
     * Swaps the content_main container of the host activity; it relies on getActivity() being
     * non-null, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
