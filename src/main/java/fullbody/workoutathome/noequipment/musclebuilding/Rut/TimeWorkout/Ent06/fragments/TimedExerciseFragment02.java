package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.fragments;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.Time06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.p.P2;

/**
 * Step 02 of the Time06Act workout. Its forward path and its timeout both go to
 * P3, and its back path goes to P2.
 */
public class TimedExerciseFragment02 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    String ejercicio,desc,gif,video,ejercicioNext;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);
        ejercicio = Time06Act.ejercicio02;
        desc = Time06Act.desc02;
        gif = Time06Act.gif02;
        video = Time06Act.video02;
        // ejercicioNext is only used for the spoken text on the pause transition.
        ejercicioNext = Time06Act.ejercicio03;

        TextView textTitle;
        textTitle = view.findViewById(R.id.titulo);

        textTitle.setText(ejercicio);
        // Inicializa el GifImageView desde el XML
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF animado desde la URL usando Glide
        Glide.with(this).load(gif) // URL de la imagen GIF de referencia
                .into(gifImageView);
        // Variable local
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView image=(ImageView) view.findViewById(R.id.ejer2);
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100;

        // Referencia a la vista LinearLayout "info"
        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Configuración de OnClickListener para el layout "info"
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Se ejecuta cuando se hace clic en el layout "info"
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",  g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



        // sharedPref referido a la opción de voz activado o desactivado,
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A zero or non-numeric timeSerie breaks the parse or the progress division.
        duration = Integer.parseInt(Time06Act.timeSerie);

        // CONTINUAR
        ImageView continuarImage=(ImageView) view.findViewById(R.id.continuar);
        continuarImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume relies on the last tick's value. If it is still 0, the restarted timer
                // finishes at once.
                long remainingTime = timeRemaining;
                // Each continue tap adds another timer. Repeated taps while running produce
                // duplicate finishes and duplicate fragment loads.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    // actualiza ya que cantidad de ms que falta para FINALIZAR
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Flags stop the timer lazily on the next 100 ms tick, because no timer
                        // handle is kept.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza el TextView con la cantidad de segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la barra de progreso en función del tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza la variable que lleva el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        // PAUSE
        ImageView pauseImage=(ImageView) view.findViewById(R.id.pausa);
        pauseImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }


                isPaused = true;
            }
        });

        // Anterior
        ImageView leftImage=(ImageView) view.findViewById(R.id.left);
        // Back returns to the pause before this exercise, P2. It announces this
        // exercise because that is what follows that pause.
        leftImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;
                // Cancelling stops the live timer so onFinish does not also load
                // P3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String nextType2=ejercicio;
                    String nexText=text+nextType2;
                    ttsManager.initQueue(nexText);
                }
                P2 crearEjer = new P2();
                loadFragment(crearEjer);
            }
        });

        // Siguiente
        ImageView rightImage=(ImageView) view.findViewById(R.id.right);
        rightImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // activar el fragment de pause
                isPaused = true;
                // Skipping forward goes to the same pause screen as a natural finish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String nextType2=ejercicioNext;
                    String nexText=text+nextType2;
                    ttsManager.initQueue(nexText);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Configurar el ángulo de inicio en 180 grados
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int.
        long countdown = duration * 1000;

        CountDownTimer timer = new CountDownTimer(countdown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza el TextView con la cantidad de segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso en función del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza la variable que lleva el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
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
        // Any lifecycle pause halts the countdown until continue is tapped.
        isPaused = true; // Pausar el temporizador en el método onPause()
    }


    /**
     * Plays the whistle if "pito" is on and speaks the pause phrase with the next name if "voz" is
     * on. Both preferences default to true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String nextType2=ejercicioNext;
            String nexText=text+nextType2;
            ttsManager.initQueue(nexText);
        }
        P3 crearEjer = new P3();
        loadFragment(crearEjer);

    }

    public void loadFragment(Fragment fragment){
        // This fails if the fragment has been detached when a timer ends.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The asynchronous commit throws if the activity state has already been saved.
        fragmentTransaction.commit();
    }


}
