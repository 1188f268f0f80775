package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.Hiit01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w.M9;

/**
 * Pause screen shown before exercise 9 of the HIIT routine. It counts down the rest time, then
 * moves on to M9, and also offers pause, skip back to M8, skip ahead, and exercise details.
 */
public class P9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private int duration;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private long timeRemaining = 0; // Tiempo restante en milisegundos

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);



        // DATOS DEL EJERCICIO ------------------------------------------------------- //
        ejercicio0Name = Hiit01Act.ejercicio08;
        ejercicioName = Hiit01Act.ejercicio09;
        ejercicioDesc = Hiit01Act.desc09;
        ejercicioGif = Hiit01Act.gif09;
        ejercicioVideo = Hiit01Act.video09;


        // TITULO ---------------------------------------------------------------------- //
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);



        // GIF ------------------------------------------------------------------------ //
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        // EJERCICIO ----------------------------------------------------------------- //
        ImageView imageView = view.findViewById(R.id.ejer9);
        // Cargar la imagen desde los recursos
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Cambiar el color de la imagen
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Cambiar el tamaño de altura de la imagen
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is changed on the existing layout params object without calling
        // setLayoutParams. It takes effect because the view is laid out after this point.
        layoutParams.height = 100;

        final String titulo0 = ejercicioName;
        final String desc0 = ejercicioDesc;
        final String gif0 = ejercicioGif;
        final String video0 = ejercicioVideo;


        LinearLayout boton = view.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown. It only continues when the user
                // taps continue on return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo0);
                intent.putExtra("desc", desc0);
                intent.putExtra("gif", gif0);
                intent.putExtra("video", video0);
                startActivity(intent);
            }

        });



        // DESCANSO ------------------------------------------------------------------ //
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);



        // SONIDO -------------------------------------------------------------------- //
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // DURACION ------------------------------------------------------------------ //
        duration = Integer.parseInt(Hiit01Act.timePause );



        // TIMER ---------------------------------------------------------------------- //
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the shrinking progress value read as draining from
        // the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The value is computed in int seconds × 1000 before widening to long, so the pause length
        // from Hiit01Act must stay well under the int range once multiplied.
        long millisInFuture = duration * 1000;



        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                // Voice prompts default to on when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });


        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags before replacing the fragment makes any running timer cancel
                // on its next tick, instead of later finishing and loading M9 over the new screen.
                isCanceled = true;
                // Volver al fragmento del ejercicio anterior
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // The back arrow returns to M8 and announces the previous exercise's name, not
                // this one.
                loadFragment(new M8());

            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                // Cargar el siguiente fragmento de ejercicio
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skipping jumps straight to M9, the same destination the countdown reaches when
                // it finishes.
                loadFragment(new M9());

            }
        });


        ImageView buttonSiguiente = view.findViewById(R.id.continuar);
        buttonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Reanudar la cuenta atrás con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full pause: the remaining
                            // milliseconds divided by duration × 10. For a 20 s pause, 20000 / 200
                            // gives 100 and 10000 / 200 gives 50, so the bar runs from 100 down to
                            // 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Storing the remaining time on every tick is what lets the continue
                            // button restart from where the countdown stopped rather than from the
                            // full duration.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cargar el siguiente fragmento de ejercicio
                        loadFragment(new M9());

                    }
                }.start();

            }
        });


        // Create a new CountDownTimer for time
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are read on every 100 ms tick, so pause, skip and leaving the screen
                // stop updates within one tick.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage formula as the resume timer, so both timers drive the bar on
                    // one 0 to 100 scale. A duration of 0 would make this divide by zero.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle also defaults to on while "pito" is unset. It sounds before the
                // exercise name is spoken.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Ajustar el valor del progreso a 0 antes de cargar el siguiente fragmento
                progressBar.setProgress(0);
                // Cargar el siguiente fragmento de ejercicio
                loadFragment(new M9());

            }

        };

        timer.start();


        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation is tied to visibility: it starts on onStart and stops on onStop and
        // onPause.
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

        // Cuando la aplicación pasa a segundo plano, establecemos isPaused en true
        isPaused = true;
    }


    // Este método carga el siguiente fragmento
    public void loadFragment(Fragment fragment) {
        // This needs the fragment to still be attached. getActivity() is null after detach, for
        // example if a timer finishes after the user has left.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
