package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M15;

/**
 * Rest screen shown before the exercise stored as Dia13.ejercicio15. It counts down
 * Dia13.timePause seconds, then opens M15. A running countdown is stopped only
 * through the isPaused and isCanceled flags, which every tick checks.
 */
public class ExercisePauseFragment15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; // Duración en segundos
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    String ejercicio0Name;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener datos del ejercicio desde Dia13
        ejercicio0Name = Dia13.ejercicio14;
        ejercicioName = Dia13.ejercicio15;
        ejercicioDesc = Dia13.desc15;
        ejercicioGif= Dia13.gif15;
        ejercicioVideo= Dia13.video15;


        // Establecer el título del ejercicio en el TextView
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Cargar el GIF en el ImageView correspondiente
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejer15 = view.findViewById(R.id.ejer15);


        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The 100 is applied as raw pixels, so the icon's on-screen size varies with screen
        // density.
        int newHeightPx = 100; // Alto deseado en píxeles
        ViewGroup.LayoutParams layoutParams = ejer15.getLayoutParams();
        layoutParams.height = newHeightPx;

        // Final copies are taken so the click listener below can capture them for the detail
        // screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IDENTIFICADOR PARA QUE NO SE REPRODUZCA EL GIF DE FONDO
                gifImageView.stopAnimation();
                // IDENTIFICADOR PARA QUE NO SE SIGA EJECTUTANDO EL TIEMPO DE PAUSA
                isPaused = true;
                // The countdown is marked paused first, so it stays stopped while the detail
                // screen covers this one; it resumes only through the continue button.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Cambiar el texto del "Descanso" solo para las pausas
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // The "voz" and "pito" preferences read below both default to true when they have never
        // been set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el tiempo de pausa desde Dia13
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty toward the opposite side as the remaining
        // time falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva
        long durationInMillis = duration * 1000; // Convertir a milisegundos

// Configurar los listeners
        ImageView imageView = view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The pause takes effect on the timer's next tick, within about 100 ms, when
                // onTick sees isPaused and cancels itself.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String text = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so any tick still queued
                // cancels the timer instead of writing to this view.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;

                    ttsManager.initQueue(text);
                }
                // Going left returns to the previous exercise, which is why ejercicio0Name is the
                // name announced.
                loadFragment(new M14());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Going right skips the rest of the pause and opens this exercise straight away.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M15());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String text = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // IDENTIFICADOR PARA QUE SE REPRODUZCA EL GIF DE FONDO
                gifImageView.startAnimation();
                // IDENTIFICADOR PARA QUE SE EJECUTE EL TIEMPO DE PAUSA
                isPaused = false;
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isCanceled = false;

                // Reanuda el temporizador desde donde se interrumpió
                long startingTime = timeRemaining;
                // A fresh timer is built from timeRemaining, the value saved by the last tick that
                // ran. For example, pausing with 7400 ms left restarts from 7400 ms.
                new CountDownTimer(startingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar los elementos de la interfaz según sea necesario
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage of the pause still left. For example, with
                            // duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // Cancela el temporizador si isPaused o isCanceled es true
                            cancel();
                        }
                    }

                    // When a resumed timer ends, no whistle or voice plays here; it only moves on
                    // to the exercise.
                    public void onFinish() {
                        // Código a ejecutar cuando el temporizador ha finalizado
                        loadFragment(new M15());
                    }
                }.start();


            }
        });


        // This is the first countdown over the full pause. Each tick updates the seconds label,
        // the bar and timeRemaining for a later resume.
        new CountDownTimer(durationInMillis, 100) { // Temporizador cada 100 ms
            public void onTick(long millisUntilFinished) {
                // Once either flag is set, this timer cancels itself and is never restarted;
                // continuing always creates a new timer.
                if (!isPaused && !isCanceled) {
                    // Actualizar los elementos de la interfaz según sea necesario
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Cancela el temporizador si isPaused o isCanceled es true
                    cancel();
                }
            }

            // This runs only if the countdown was never paused or canceled, because a canceled
            // timer never reaches onFinish.
            public void onFinish() {
                // Reproducir el sonido del silbato al finalizar el intervalo de descanso
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The bar is cleared explicitly, since the last tick usually leaves a small
                // nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The animation starts on every return to the foreground, but the countdown does not. It
        // stays paused until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses the countdown, so the rest time does not keep running in the
        // background.
        super.onPause();
        // IDENTIFICADOR PARA QUE NO SE REPRODUZCA EL GIF DE FONDO
        gifImageView.stopAnimation();
        // IDENTIFICADOR PARA QUE NO SE SIGA EJECUTANDO EL TIEMPO DE PAUSA
        isPaused = true;
    }
    // Método para cargar un nuevo fragment
    public void loadFragment(Fragment fragment) {
        // The new fragment replaces this one in R.id.content_main. getActivity() must not be null,
        // so this must run while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment); // Reemplazar el contenido del contenedor con el nuevo fragmento
        transaction.commit(); // Confirmar la transacción
    }
}
