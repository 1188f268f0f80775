package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise screen of the day's sequence. It counts down the series time, then hands over
 * to the next pause screen. Each countdown stops itself on its next tick once isPaused or
 * isCanceled is set.
 */
public class ExerciseFragment4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio,desc,gif,video,ejercicioNext;
    private int duration ;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads this slot's exercise and the next one's name from shared static fields, so the
        // values must be set before this fragment is created.
        ejercicio= Dia06ActTime.ejercicio04;
        desc = Dia06ActTime.desc04;
        gif =Dia06ActTime.gif04;
        video= Dia06ActTime.video04;
        ejercicioNext= Dia06ActTime.ejercicio05;


        TextView titulo=view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Set the path to your GIF
        String gifPath = gif;

        // Load and set the GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifPath).into(gifImageView);

        // Variables a utilizar dentro del OnClickListener
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Highlights this exercise's own marker in the row of exercise icons.
        ImageView eje2= view.findViewById(R.id.ejer4);
        eje2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = eje2.getLayoutParams();
        //Changes the height to the specified *pixels*
        params.height = 100;
        LinearLayout inf = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. Coming back does not resume it; the user
        // has to press Continue.
        inf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                gifImageView.stopAnimation();
                isPaused = true;




                // Crear el Intent y pasar los datos
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



        // Voice ("voz") and whistle ("pito") prompts default to on when the key has never been
        // stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());




        // Duración de la serie en segundos
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        // Obtén referencia al botón Continuar
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Continue starts a fresh timer from timeRemaining, the value saved on the last running
        // tick. Until a tick has run, timeRemaining is 0.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Reanudar la imagen GIF
                gifImageView.startAnimation();

                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;

                // A new instance is needed because the old timer cancelled itself when it saw the
                // pause flag.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked on every tick so that pause or cancel takes effect within 100
                        // ms.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));

                            // Calcular el progreso en función del tiempo restante y la duración total
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualizar el ProgressBar
                            progressBar.setProgress(progress);


                            // Kept only while running, so a paused timer leaves the value a resume
                            // should start from.
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            // El temporizador se ha cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();


                // Reproducir mensaje de texto por voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // Obtén referencia al botón Pausa
        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Pause only sets the flag. The running timer cancels itself on its next tick.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la imagen GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Pausar el temporizador
                isPaused = true;

            }
        });


        ImageView eje1= view.findViewById(R.id.left);
        eje1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isCanceled is set before the fragment is replaced, so this timer stops instead
                // of reaching onFinish and loading a second screen.
                isPaused = true;
                isCanceled = true;

                // Reproducir mensaje de texto por voz
                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicio);
                }
                // Going back opens the pause screen preceding this exercise and announces this
                // exercise's name.
                loadFragment(new P4());
            }
        });



        ImageView eje3= view.findViewById(R.id.right);
        eje3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // The timer is stopped before navigating so that onFinish cannot fire after the
                // replace.
                isCanceled = true;

                // Reproducir mensaje de texto por voz
                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicioNext);

                }
                // Skipping forward goes to the pause screen before the next exercise.
                loadFragment(new P5());
            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so the fill drains in the other direction as time passes.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);


        // Initialize TTSManager
        ttsManager = new TTSManager();
        // The TTS manager must exist before the first timer or any handler uses it.
        ttsManager.init(getContext());



        // Crear el temporizador con el tiempo obtenido
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    long secondsRemaining = millisUntilFinished / 1000;
                    // Integer division truncates, so 2900 ms shows as 2.
                    textView.setText(String.valueOf(secondsRemaining));

                    // Calcular el progreso en función del tiempo restante y la duración total
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualizar el ProgressBar
                    progressBar.setProgress(progress);


                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    // El temporizador se ha cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // This is reached only if no tick saw a pause or cancel flag first.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación cuando el fragmento es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento no está visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando el fragmento pasa a un estado de pausa
        gifImageView.stopAnimation();
        // Leaving the screen also stops the countdown at its next tick; the user resumes with
        // Continue.
        isPaused = true; // Pausar el temporizador cuando el fragmento está en pausa
    }

    /**
     * Resets the bar, plays the whistle and the voice prompt if enabled, then moves on to the next
     * pause screen.
     */
    private void onCountdownFinish() {



        progressBar.setProgress(0); // Reset progress when the countdown ends

        // Reproducir silbato y mensaje de texto por voz
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa+ejercicioNext);

        }

        loadFragment(new P5());
    }


    /**
     * Replaces the whole content_main container. commit is asynchronous, so the swap happens after
     * this returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
