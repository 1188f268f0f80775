/*
 * Runs one timed exercise of the Dia13 routine: it shows the name and gif from Dia13's 09 fields
 * and counts down Dia13.timeSerie seconds on a number and a bar. The pause, continuar and info
 * buttons stop and restart that countdown, and the left and right buttons load P9 or P10. When the
 * time is up, a whistle and speech play if the "pito" and "voz" preferences allow it, then P10
 * takes this fragment's place. Timers live only as locals: each tick checks the shared isPaused
 * and isCanceled flags and cancels itself, and continuar creates a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P10;

public class M9 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by every unpaused tick and read only by continuar; if no tick has run yet it is
     * still 0.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia13.ejercicio09;
        desc = Dia13.desc09;
        gif = Dia13.gif09;
        video = Dia13.video09;
        // The current exercise is read from the 09 fields and the name spoken when moving on from
        // the 10 field.
        ejercicioNext = Dia13.ejercicio10;

        // Cambiar el contenido del título de la vista
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Variables para título, descripción, gif y video del ejercicio
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;


        // Cambiar una imagen en la vista
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Modificar el tamaño de la imagen
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is in raw pixels, the unit LayoutParams uses.
        layoutParams.height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while DetailActCls is shown and stays
                // stopped until continuar is pressed.
                isPaused = true;
                // Intent para acceder a la información del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Tiempo regresivo
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The duration is read as seconds; a non-numeric timeSerie throws NumberFormatException
        // before the speech manager or first timer is created.
        duration = Integer.parseInt(Dia13.timeSerie);

        // Botón de continuación
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudamos el CountDownTimer desde el punto en que se pausó
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with a 20 s duration the divisor is 200, so
                            // 10000 ms gives 50 and 19900 ms gives 99.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelamos el CountDownTimer antiguo si se ha pausado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llama a la función de finalización del temporizador
                    }
                };
                countDownTimer.start();

                // "voz" is treated as enabled when it has never been stored.
                boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
                if (isSoundEnabled) {
                    String textoCompleto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoCompleto);
                }
            }
        });


        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
                if (isSoundEnabled) {
                    String textoCompleto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoCompleto);
                }
                // After this, the live timer cancels itself on its next tick and timeRemaining
                // keeps the value from the last tick before the pause.
                isPaused = true;
            }
        });


        ImageView pauseButtonLeft = view.findViewById(R.id.left);
        pauseButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el CountDownTimer actual
                isPaused = true;
                // Raising both flags keeps the running timer from reaching onFinish, which would
                // otherwise replace the P9 loaded here with P10.
                isCanceled = true;

                // Agregar sonido de pausa
                boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
                if (isSoundEnabled) {
                    String textoCompleto = getResources().getString(R.string.pausa);
                    String nombreEjercicio = ejercicio; // Obtener el nombre del ejercicio actual
                    // The pausa text and the exercise name are joined with nothing in between.
                    String textoConNombreEjercicio = textoCompleto + nombreEjercicio;
                    ttsManager.initQueue(textoConNombreEjercicio);
                }

                // Cargar el fragmento de pausa de este ejercicio
                P9 nextFragment = new P9();
                loadFragment(nextFragment);
            }
        });

        ImageView nextButtonRight = view.findViewById(R.id.right);
        nextButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el CountDownTimer actual
                isPaused = true;
                isCanceled = true;

                // Agregar sonido de pausa
                boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
                if (isSoundEnabled) {
                    String textoCompleto = getResources().getString(R.string.pausa);
                    // This speaks the next exercise's name, matching what onCountdownFinish
                    // announces.
                    String nombreEjercicio = ejercicioNext; // Obtener el nombre del siguiente ejercicio
                    String textoConNombreEjercicio = textoCompleto + nombreEjercicio;
                    ttsManager.initQueue(textoConNombreEjercicio);
                }

                // Cargar el siguiente fragmento
                P10 nextFragment = new P10();
                loadFragment(nextFragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // With the 180 degree rotation, the falling progress value makes the fill shrink from the
        // other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Inicializamos el TTSManager
        ttsManager = new TTSManager();
        // Clicks can only arrive after this method returns, so the listeners above never see
        // ttsManager as null.
        ttsManager.init(getContext());

        // The countdown starts at duration times 1000 milliseconds, so 20 s gives 20000.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Llama a la función de finalización del temporizador
            }
        };
        // Starting last guarantees that the first tick finds textView and progressBar set.
        countDownTimer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Starts the gif each time the fragment becomes visible; onStop stops it again.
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
        // The flag makes the countdown cancel itself when the fragment is paused; it does not
        // resume on its own when the fragment returns.
        isPaused = true;
    }

    /**
     * Called by the onFinish of any timer that counted down to zero without being cancelled.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // A whistle plays unless "pito" has been stored as false.
        boolean isMusicEnabled = sharedPref.getBoolean("pito", true);
        if (isMusicEnabled) {
            // Agregar sonido al finalizar el contador
            SoundPool.playWhistle(getContext());
        }

        boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
        if (isSoundEnabled) {
            String textoCompleto = getResources().getString(R.string.pausa);
            String textoConNombreEjercicio = textoCompleto + ejercicioNext;
            ttsManager.initQueue(textoConNombreEjercicio);
        }

        // Cargar el siguiente fragmento
        P10 nextFragment = new P10();
        // Reaching the end leads to the same P10 fragment as the right button.
        loadFragment(nextFragment);

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, which holds only while the fragment is attached to
        // its host.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
