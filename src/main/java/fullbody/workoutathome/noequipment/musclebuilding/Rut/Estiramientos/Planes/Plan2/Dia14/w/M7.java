package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.pause.ExercisePauseFragment8;

/**
 * One timed exercise screen of this day's sequence. It shows exercise 07, counts down the shared
 * series time, and then replaces itself with ExercisePauseFragment8. Going back from here opens P7.
 */
public class M7 extends Fragment {

    private int duration;
    String ejercicioNext, video, gif, ejercicio, desc;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtén el nombre del ejercicio
        ejercicio = Dia14.ejercicio07;
        // The name, description, GIF and video all come from the same index 07 in Dia14. The next
        // exercise name comes from index 08, which is used only in the spoken announcement.
        desc=Dia14.desc07;
        gif=Dia14.gif07;
        video=Dia14.video07;
        ejercicioNext = Dia14.ejercicio08;

        // Obtén el TextView del layout
        TextView ejercicioTextView = view.findViewById(R.id.titulo);

        // Establece el nombre del ejercicio en el TextView
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, not dp.
        ejer.getLayoutParams().height = 100;

        LinearLayout pausa = view.findViewById(R.id.info);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. Only the continuar button starts
                // it again.
                gifImageView.stopAnimation(); // Detén la animación del GIF
                isPaused = true; // Pausa el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia14.timeSerie holds whole seconds as text. A value that is not a number throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Iniciar la animación del GIF
                // Establecer "isPaused" en false para reanudar la cuenta regresiva
                isPaused = false;
                // Resuming clears both flags first. If they stayed set, the new timer would cancel
                // itself on its first tick.
                isCanceled = false;

                // Comenzar el temporizador
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // While paused, the tick cancels the timer instead of updating it.
                        // timeRemaining keeps the last live value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percent still left. With duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Resuming from pause starts a new timer from this value.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar la cuenta regresiva si se pausó o se canceló
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String conteo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(conteo);
                }
            }



        });



        ImageView pausa1 = view.findViewById(R.id.pausa);
        pausa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detén la animación del GIF

                if (sharedPref.getBoolean("voz", true)) {
                    String conteo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(conteo);
                }
                isPaused = true; // Pausa el temporizador
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el temporizador
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String conteo = getResources().getString(R.string.pausa);
                    // The announcement uses the current exercise name, even though this button
                    // moves to the previous screen.
                    ttsManager.initQueue(conteo+ejercicio);
                }


                // Setting isCanceled before replacing the fragment stops the old timer at its next
                // tick.
                P7 parent = new P7();
                loadFragment(parent);
            }
        });



        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el temporizador
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String conteo = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(conteo+ejercicioNext);
                }
                ExercisePauseFragment8 parent = new ExercisePauseFragment8();
                loadFragment(parent);
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated, so it drains toward the opposite side as the percent falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        CountDownTimer timer;
        // The first countdown starts as soon as the view is built and runs for the full series
        // time in milliseconds.
        timer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar la cuenta regresiva si se pausó o se canceló
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF después de que la vista se haya creado
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF aquí
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asegurarnos de que se detenga la animación del GIF
        gifImageView.stopAnimation();
        // Establecer la bandera isPaused en true
        isPaused = true;
    }

    private void onCountdownFinish() {
        // This runs only when a timer ends without being cancelled. It plays the whistle and
        // speaks the next name, each if its setting is on. Both default to on. It then moves to
        // ExercisePauseFragment8.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String conteo1 = getResources().getString(R.string.pausa);
            ttsManager.initQueue(conteo1+ejercicioNext);
        }
        ExercisePauseFragment8 parent = new ExercisePauseFragment8();
        loadFragment(parent);
    }

    /**
     * This replaces content_main without adding to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
