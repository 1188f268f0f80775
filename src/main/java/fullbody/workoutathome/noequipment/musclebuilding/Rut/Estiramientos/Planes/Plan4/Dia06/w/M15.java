/*
 * Runs the timed screen for the fifteenth and last exercise of Dia06, showing its title and GIF
 * and counting Dia06.timeSerie seconds down. The buttons and onPause set the isPaused and
 * isCanceled flags, which every tick checks; a set flag makes the running timer cancel itself, and
 * continue restarts counting from timeRemaining. With no next exercise, the right arrow is hidden
 * and the left arrow returns to P15. When the countdown ends, the label and speech show the end
 * string, the GIF stops, and MFinal takes over the content container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.exercise.MFinal;

public class M15 extends Fragment {
    private TextView textView;
    /**
     * Unlike the earlier exercise screens there is no next-exercise name, since this screen leads
     * to MFinal.
     */
    String ejercicio, desc, gif, video;
    private SharedPreferences sharedPref;
    /**
     * Seconds per set from Dia06.timeSerie; it must parse as a non-zero integer, because the
     * progress formula divides by duration * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran with both flags clear; 0 until the first
     * such tick.
     */
    private long timeRemaining = 0;

    public M15() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the fifteenth entry of Dia06's static exercise data.
        ejercicio = Dia06.ejercicio15;
        desc = Dia06.desc15;
        gif = Dia06.gif15;
        video = Dia06.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String nombre = ejercicio;
        final String descripcion = desc;
        final String img = gif;
        final String ytb = video;


        // ejer15 is this exercise's icon slot, set to ic_tool_8 with a 100-pixel height.
        ImageView ejer = view.findViewById(R.id.ejer15);

        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Lógica a ejecutar al hacer clic en el botón
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; the user must press continue to
                // resume it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", nombre);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", img);
                intent.putExtra("video", ytb);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia06.timeSerie);

        ImageView btnStack = view.findViewById(R.id.continuar);
        btnStack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica a ejecutar al hacer clic en el botón
                gifImageView.startAnimation();
                // Clearing both flags before the new timer starts keeps its first tick from
                // cancelling it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved value; a value of 0 means no unpaused tick had yet run.
                long remaining = timeRemaining; // Obtener el tiempo restante cuando se reinicia el temporizador
                new CountDownTimer(remaining, 100) { // Intervalo de 100 milisegundos
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 20 the divisor is 200, so 10000 ms
                            // left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Detener el temporizador cuando se cancela
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // audio
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }


            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer acts on this flag at its next tick, cancelling itself and
                // leaving timeRemaining for the continue button.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the old timer cannot keep counting once P15 replaces this
                // screen.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nameEjercicio = ejercicio;
                    ttsManager.initQueue(pausa + nameEjercicio);
                }

                // Going back reopens P15, the screen before this exercise.
                loadFragment(new P15());

            }
        });

        // Último ejercicio: no hay siguiente
        ImageView right = view.findViewById(R.id.right);
        // The right arrow is hidden entirely, so no handler is attached to it.
        right.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the shrinking value from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // Ready before the timer below starts, since the finish handler may queue the end message.
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000; // Convertir segundos a milisegundos
        // The countdown begins as soon as the view is built; every field the tick handler uses is
        // assigned above.
        new CountDownTimer(millisInFuture, 100) { // Intervalo de 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Detener el temporizador cuando se cancela
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
    }

    /**
     * Losing focus pauses the countdown; only the continue button resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Closes the workout instead of moving to another exercise: it empties the bar, shows and may
     * speak the end string, and stops the GIF.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The timer label is reused to show the end string in place of the seconds.
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        // Reproducir un sonido
        if(sharedPref.getBoolean("pito", true)) {
            // Whistles only when pito is true or absent from preferences.
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }


        // MFinal replaces this screen in R.id.content_main once the last set is done.
        loadFragment(new MFinal());
    }

    /**
     * Needs an attached fragment, since getActivity() is dereferenced. commit() schedules the
     * replacement rather than running it at once.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }


}
