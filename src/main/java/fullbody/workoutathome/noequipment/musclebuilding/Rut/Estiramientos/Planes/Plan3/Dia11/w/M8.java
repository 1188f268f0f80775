/*
 * Runs the eighth exercise of Dia11's stretching day as a timed step. It shows the exercise's name
 * and gif and counts down Dia11.timeSerie seconds on a text view and a reversed progress bar. The
 * user can pause, continue, open details or jump away. The countdown and every button share
 * isPaused, isCanceled and timeRemaining: a button or lifecycle callback only sets a flag, the
 * timer sees it on its next 100 ms tick and cancels itself, and continue builds a new timer from
 * the saved timeRemaining. When the countdown ends or right is pressed the fragment moves to P9,
 * and left opens P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P9;

public class M8 extends Fragment {
    /**
     * Started in onStart; stopped in onStop, onPause and by the pause and info buttons.
     */
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Exercise length in seconds, parsed from Dia11.timeSerie; it sets the first timer's length
     * and the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Assigned near the end of onCreateView, after the listeners are installed; this works only
     * because the listeners and onCountdownFinish first run after onCreateView has returned.
     */
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, left, right or onPause, until continue is pressed.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, the two buttons that replace this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the screen; it stays 0 until such a tick
     * happens.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The title, description, gif and video come from Dia11's 08 fields. ejercicioNext comes
        // from the 09 field and is the name spoken when moving on.
        ejercicio = Dia11.ejercicio08;
        desc = Dia11.desc08;
        gif = Dia11.gif08;
        video = Dia11.video08;
        ejercicioNext = Dia11.ejercicio09;

        // Cambiar el contenido del título de la vista
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source asynchronously; the animation itself is started in onStart.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Variables para título, descripción, gif y video del ejercicio
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Cambiar una imagen en la vista
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Modificar el tamaño de la imagen
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Set in pixels on the view's own params object before first layout, so no setLayoutParams
        // call is needed.
        layoutParams.height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer stops itself on its next tick, so time spent in the detail screen is
                // not counted, and the user must press continue on return.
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

        // Throws NumberFormatException if the field is not a whole number; 0 would make the
        // divisor duration*10 in onTick zero.
        duration = Integer.parseInt(Dia11.timeSerie);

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
                            // duration*10 is one hundredth of the exercise in milliseconds, so
                            // progress runs from 100 down to 0: for duration 20 the divisor is
                            // 200, and 14000 ms left gives 70.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only while running, so a paused timer leaves the value from
                            // its last live tick.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The same check is how left and right stop this timer after they
                            // replace the fragment.
                            cancel(); // Cancelamos el CountDownTimer antiguo si se ha pausado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llama a la función de finalización del temporizador
                    }
                };
                countDownTimer.start();

                // Speech defaults to on when the "voz" key is missing.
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
                // Setting the flag is all it takes: the running timer cancels itself on its next
                // tick and keeps its remaining time for continue.
                isPaused = true;
            }
        });


        ImageView pauseButtonLeft = view.findViewById(R.id.left);
        pauseButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el CountDownTimer actual
                isPaused = true;
                isCanceled = true;

                // Agregar sonido de pausa
                boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
                if (isSoundEnabled) {
                    String textoCompleto = getResources().getString(R.string.pausa);
                    String nombreEjercicio = ejercicio; // Obtener el nombre del ejercicio actual
                    String textoConNombreEjercicio = textoCompleto + nombreEjercicio;
                    // The spoken text is the pausa string with the exercise name appended
                    // directly; no separator is added here.
                    ttsManager.initQueue(textoConNombreEjercicio);
                }

                // Cargar el fragmento de pausa de este ejercicio
                P8 nextFragment = new P8();
                // P8 is the pause screen for this same exercise, which is why the current name is
                // spoken.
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
                    String nombreEjercicio = ejercicioNext; // Obtener el nombre del siguiente ejercicio
                    String textoConNombreEjercicio = textoCompleto + nombreEjercicio;
                    ttsManager.initQueue(textoConNombreEjercicio);
                }

                // Cargar el siguiente fragmento
                P9 nextFragment = new P9();
                // Same destination as a finished countdown, so skipping and finishing lead to the
                // same screen.
                loadFragment(nextFragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as progress drops it empties from the other
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Inicializamos el TTSManager
        ttsManager = new TTSManager();
        // Must be ready before the timer can finish, since onCountdownFinish queues speech through
        // it.
        ttsManager.init(getContext());

        // Full length in milliseconds for the first run; later resumes use timeRemaining instead.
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
        countDownTimer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible, even while the countdown is
        // paused.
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
        // The countdown also pauses when the fragment leaves the foreground, and it resumes only
        // through continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears whatever value the last tick left on the bar.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" has been stored as false.
        boolean isMusicEnabled = sharedPref.getBoolean("pito", true);
        if (isMusicEnabled) {
            // Agregar sonido al finalizar el contador
            SoundPool.playWhistle(getContext());
        }

        boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
        if (isSoundEnabled) {
            String textoCompleto = getResources().getString(R.string.pausa);
            String textoConNombreEjercicio = textoCompleto + ejercicioNext;
            // Announces the next exercise, matching the cue of the right button.
            ttsManager.initQueue(textoConNombreEjercicio);
        }

        // Cargar el siguiente fragmento
        P9 nextFragment = new P9();
        loadFragment(nextFragment);

    }

    /**
     * Replaces the content of content_main with the given fragment; it relies on getActivity(), so
     * it must be called while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
