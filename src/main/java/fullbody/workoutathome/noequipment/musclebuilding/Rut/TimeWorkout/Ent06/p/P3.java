package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.Time06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.fragments.TimedExerciseFragment02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.w.M3;

/**
 * Rest screen shown before the exercise stored in Time06Act's "03" fields. When the countdown ends
 * or the right arrow is pressed, it moves to M3; the left arrow moves to TimedExerciseFragment02.
 */
public class P3 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when stepping back; the
     * other four fields hold the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc, ejercicioGif, ejercicioVideo;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is the last remaining time in milliseconds that a running tick stored. Continuar
     * restarts from this value. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // These values are read once, when the view is created. Changes to Time06Act made later do
        // not reach this screen.
        ejercicio0Name = Time06Act.ejercicio02;
        ejercicioName = Time06Act.ejercicio03;
        ejercicioDesc = Time06Act.desc03;
        ejercicioGif = Time06Act.gif03;
        ejercicioVideo = Time06Act.video03;

        TextView ejer = (TextView) view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioIcon = (ImageView) view.findViewById(R.id.ejer3);
        ejercicioIcon.setImageResource(R.drawable. ic_ejercicios);
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp, so the icon's on-screen size varies with screen
        // density.
        ejercicioIcon.getLayoutParams().height = 100; // altura en píxeles

        // These are copied into locals so the anonymous click listener below can capture them as
        // effectively final values.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the running countdown cancel itself on its next tick, so
                // the timer stops while the detail screen is open.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });


        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a plain integer string in seconds. A non-numeric value makes parseInt
        // throw NumberFormatException. A value of 0 makes the progress division below throw
        // ArithmeticException.
        duration = Integer.parseInt(Time06Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so as progress falls from 100 toward 0 it visibly drains
        // from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());




        // Iniciar el temporizador
        long durationInMillis = duration * 1000;

        ImageView pause =  view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here directly. The next onTick sees the flag and
                // cancels it, up to 100 ms later, and timeRemaining keeps the last stored value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje_pause =   getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje_pause);
                }

            }
        });

        // Handle left button click
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled makes the countdown stop on its next tick. Without it, the old
                // timer's onFinish could still load M3 after TimedExerciseFragment02 is shown.
                isCanceled = true; // Marca la cuenta regresiva como cancelada
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new TimedExerciseFragment02());
            }
        });

        // Handle right button click
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward both stops the countdown and speaks the upcoming exercise's
                // name before M3 replaces this screen.
                isPaused = true;
                isCanceled = true; // Marca la cuenta regresiva como cancelada
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });

        // Handle continuar button click
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Verificar si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el mensaje
                    String mensaje =   getResources().getString(R.string.sn_weiter);

                    // Emitir el mensaje
                    ttsManager.initQueue(mensaje);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts. Otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false; // Desmarca la cuenta regresiva como cancelada

                // Reinicia el temporizador desde el tiempo restante
                long tremain = timeRemaining; // Use the stored timeRemaining variable
                // This creates a new timer; the cancelled one is never resumed. Its onFinish goes
                // straight to M3, without the whistle and voice cue that the first timer's
                // onFinish gives.
                new CountDownTimer(tremain, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the count-down timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (10 * duration));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished; // Save the remaining time in the variable
                        } else {
                            // The countdown stops itself from inside onTick. Once paused or
                            // cancelled, it never reaches onFinish.
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Start the next fragment

                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Iniciar el temporizador
        new CountDownTimer(durationInMillis, 100) { // tick cada 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualice la cuenta regresiva del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));


                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (10 * duration));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished; // Save the remaining time in the variable
                } else {
                    cancel(); // Cancelar el temporizador solo si isPaused es true o isCanceled es true
                }
            }

            // This is reached only if no pause or cancel occurred during the whole countdown. It
            // plays the whistle and speaks the exercise name, depending on the "pito" and "voz"
            // preferences.
            @Override
            public void onFinish() {
                // Verificar si se debe emitir el sonido de inicio del temporizador
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                    // Emitir el sonido de inicio del temporizador
                }
                // Verificar si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el mensaje
                    String mensaje = ejercicioName;

                    // Emitir el mensaje
                    ttsManager.initQueue(mensaje);
                }
                // Actualizar la barra de progreso
                progressBar.setProgress(0);

                // Iniciar el siguiente fragmento
                loadFragment(new M3());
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
        gifImageView.stopAnimation();
        // Leaving the screen counts as a pause. The countdown cancels on its next tick and can
        // resume only through continuar.
        isPaused = true;
    }

    /**
     * This replaces whatever fragment sits in content_main. It needs an attached activity, because
     * getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        // cargar fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
