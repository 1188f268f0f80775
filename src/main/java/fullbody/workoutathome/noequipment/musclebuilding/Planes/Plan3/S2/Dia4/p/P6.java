package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 6 of day 4. It counts down Dia04ActTime.timePause seconds and
 * then replaces itself with M6. The left arrow goes back to M5, and the right arrow skips straight
 * to M6.
 */
public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    private GifImageView gifImageView;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Both running timers poll these flags on every tick and cancel themselves once either flag is
     * true. Setting a flag is the only way the handlers here stop a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the last remaining time a timer saw, in milliseconds. The continue button
     * restarts from this value instead of from the full duration.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only so it can be spoken when the user goes back
        // with the left arrow.
        ejercicio0Name = Dia04ActTime.ejercicio05;
        ejercicioName = Dia04ActTime.ejercicio06;
        ejercicioDesc = Dia04ActTime.desc06;
        ejercicioGif = Dia04ActTime.gif06;
        ejercicioVideo= Dia04ActTime.video06;

        TextView ejercicioTextView = (TextView) view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImageView = (ImageView) view.findViewById(R.id.ejer6);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp, so the icon's on-screen size changes with screen
        // density.
        ejerImageView.getLayoutParams().height = 100;

        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details screen pauses the countdown. The timer does not restart when the
        // user returns; only the continue button resumes it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detiene la animación del GIF en el fragmento actual
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity reads these extras by the keys "titulo", "desc", "gif" and
                // "video".
                intent.putExtra("titulo", title); // Puedes pasar datos adicionales si es necesario
                intent.putExtra("desc", desc); // Puedes pasar datos adicionales si es necesario
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a whole number of seconds, or parseInt throws. The progress math also
        // divides by duration * 10, so a value of 0 fails on the first tick.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips it, so the remaining time drains in the opposite
        // direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This multiplication is done in int before widening to long. It is exact for any
        // realistic pause length.
        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts default to on when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well as isPaused, so any running timer stops on its next
                // tick and cannot also load a fragment after this navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicio0Name;
                    ttsManager.initQueue(textoVoz);
                }

                Fragment fragmentClaseEjercicio = new M5();
                // Cargar el nuevo fragmento
                loadFragment(fragmentClaseEjercicio);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicioName;
                    ttsManager.initQueue(textoVoz);
                }

                Fragment fragmentClaseEjercicio = new M6();
                // Cargar el nuevo fragmento
                loadFragment(fragmentClaseEjercicio);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }

                // The flags are cleared before the new timer starts. Otherwise its first tick
                // would see them set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) { // 100 milliseconds per tick
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el fragmento se ha pausado o cancelado
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si se pausa o cancela
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el texto del TextView con el tiempo restante
                            // Progress is the remaining percentage of the full pause. For example,
                            // with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje restante de la pausa
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the initial timer, a resumed countdown ends without the whistle
                        // or the spoken name.
                        Fragment fragmentClaseEjercicio = new M6();
                        // Cargar el nuevo fragmento
                        loadFragment(fragmentClaseEjercicio);
                    }
                }.start();
            }
        });

        // Iniciar el temporizador inicial
        new CountDownTimer(durationInMillis, 100) { // 100 milliseconds per tick
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el fragmento se ha pausado o cancelado
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si se pausa o cancela
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el texto del TextView con el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje restante de la pausa
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle defaults to on when the "pito" preference has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el silbato
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicioName;
                    ttsManager.initQueue(textoVoz);
                }
                // The last tick can land above zero, so the bar is emptied explicitly before
                // moving on.
                progressBar.setProgress(0);
                Fragment fragmentClaseEjercicio = new M6();
                // Cargar el nuevo fragmento
                loadFragment(fragmentClaseEjercicio);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Vuelve a iniciar la animación del GIF cuando el fragmento se reanuda
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF cuando el fragmento se pausa
        gifImageView.stopAnimation();

        // Actualiza la variable isPaused para indicar que la aplicación se ha pausado
        isPaused = true;
    }


    // Método para cargar un nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // Crear una transacción de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el contenido del contenedor de fragmentos con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Realizar la transacción
        transaction.commit();
    }

}
