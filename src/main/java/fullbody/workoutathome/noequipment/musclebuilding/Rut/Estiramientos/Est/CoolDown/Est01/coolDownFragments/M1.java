package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.coolDownFragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P2;

/**
 * A simple {@link Fragment} subclass.
 */
public class M1 extends Fragment {


    /**
     * First exercise of the cool-down. It runs a countdown of timeSerie seconds and then replaces
     * itself with P2.
     */
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable de control para cancelar el contador
    /**
     * Milliseconds left on the countdown at the last tick. "Continuar" resumes from this value.
     */
    private long timeRemaining = 0; // Tiempo restante actual
    String ejercicio, desc, gif, video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener el título del ejercicio actual y asignarlo al TextView correspondiente
        ejercicio = CoolEnt01.ejercicio01;
        // All exercise data is taken from CoolEnt01's static fields, for slot 01, with slot 02's
        // name used for the next-exercise announcement.
        desc = CoolEnt01.desc01;
        gif = CoolEnt01.gif01;
        video = CoolEnt01.video01;
        ejercicioNext = CoolEnt01.ejercicio02;


        TextView tituloSerie = view.findViewById(R.id.titulo);
        tituloSerie.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Usar Glide para cargar la URL en el GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // The height is a raw pixel value, not dp.
        ejer1.getLayoutParams().height = 100; // Establecer la altura deseada
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        // Obtener el valor de duración del ejercicio desde la clase CoolEnt01
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds; a non-numeric value makes parseInt throw
        // and the fragment fails to open.
        duration = Integer.parseInt(CoolEnt01.timeSerie); // En segundos

        //para el botón continuar
        ImageView botonC = view.findViewById(R.id.continuar);
        botonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local shadows the field. Each tick writes back to the field through
                // M1.this.
                long timeRemaining = M1.this.timeRemaining; // Obtener el tiempo restante actual

                // A new timer is created on every resume. The earlier timer only stops at its next
                // tick, after seeing isPaused or isCanceled.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));

                            // This maps the remaining time to 0 to 100. For example, with duration
                            // 30, 15000 ms / 300 gives 50. A duration of 0 would divide by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            M1.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el contador cuando está pausado o se ha cancelado manualmente
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts are on unless the "voz" preference is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(soundText);
                }
            }
        });


        //botón del pause para pausar el ejercicio
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(soundText);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(soundText);
                }

                isPaused = true;
            }
        });

        //para el botón skip para pasar al siguiente ejercicio
        ImageView botonN = view.findViewById(R.id.right);
        // Skipping sets both flags first so the running timer cancels itself and never reaches
        // onCountdownFinish, which would load P2 a second time.
        botonN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.pausa);
                    soundText = soundText + ejercicioNext;
                    ttsManager.initQueue(soundText);
                }

                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated 180° so that it empties in the opposite direction as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //la voz
        ttsManager = new TTSManager();
        // ttsManager is created here, after the click listeners are set up. The listeners only use
        // it when they are clicked, by which point it exists.
        ttsManager.init(getContext());


        // For example, 30 seconds becomes 30000 ms. The multiply is done in int before widening to
        // long.
        long countdownMillis = duration * 1000; // Multiplicar por 1000 para convertir a milisegundos

        // Ticks every 100 ms so the progress bar moves smoothly. Each tick checks the pause and
        // cancel flags, and the timer stops on the first tick after either is set.
        new CountDownTimer(countdownMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    M1.this.timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el contador cuando está pausado o se ha cancelado manualmente
                    cancel();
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
        // Leaving the screen pauses the exercise. The user has to press "continuar" to restart the
        // countdown.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Runs when the countdown ends: it zeroes the bar, plays the optional whistle, announces the
     * next exercise, and moves on to P2.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        //sonido pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String soundText = getResources().getString(R.string.pausa);
            soundText = soundText + ejercicioNext;
            ttsManager.initQueue(soundText);
        }


        loadFragment(new P2());
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() is null if the fragment has already detached. In that case a finish or
        // skip arriving late would throw here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
