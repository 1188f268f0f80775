package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.frags.M9;

/**
 * Pause screen shown before exercise 10 of EstMusc03. It counts down EstMusc03.timePause seconds
 * and then replaces itself with M10.
 */
public class P10 extends Fragment {
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Both flags are only read by the running timer at each tick, so the countdown stops on the
     * first tick after either one is set, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the millisUntilFinished of the last tick that ran, and continuar restarts from it. It
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0L;
    private SharedPreferences sharedPref;

    public P10() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The pause layout is shared with other pause screens, so only the ejer10 indicator is
        // changed below.
        final View mView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos del ejercicio desde EstMusc03
        ejercicio0Name = EstMusc03.ejercicio09;
        ejercicioName = EstMusc03.ejercicio10;
        ejercicioDesc = EstMusc03.desc10;
        ejercicioGif = EstMusc03.gif10;
        ejercicioVideo = EstMusc03.video10;

        // Cargar el nombre del ejercicio en el texto de la pausa
        final TextView textTitulo = mView.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        // Cargar el gif del ejercicio con Glide
        gifImageView = mView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Cargar el ícono ic_ejercicios en el indicador ejer10
        ImageView ejer10Icon = mView.findViewById(R.id.ejer10);
        ejer10Icon.setImageResource(R.drawable.ic_ejercicios);
        // Obtén el color de tus recursos
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // Aplica el color al ícono
        ejer10Icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Ajustar la altura del ícono
        ejer10Icon.getLayoutParams().height = 100;


        // Configurar el OnClickListener para iniciar la nueva actividad con los extras
        LinearLayout infoLayout = mView.findViewById(R.id.info);
        // Final copies so the anonymous listener can capture the values as they were when the view
        // was built.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación del GIF
                gifImageView.stopAnimation();
                // Activar la pausa
                isPaused = true;
                // Setting isPaused before opening the detail screen stops the countdown while the
                // detail screen is shown; continuar has to be pressed to resume.
                Intent intent2 = new Intent(getContext(), DetailActCls.class);
                intent2.putExtra("titulo", titulo);
                intent2.putExtra("desc", desc);
                intent2.putExtra("gif", gif);
                intent2.putExtra("video", video);
                startActivity(intent2);
            }
        });

        // Cargar el texto en textPausa
        TextView texto = mView.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        // Read on every click, so changes to "voz" and "pito" take effect without rebuilding the
        // fragment.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa del ejercicio actual
        duration = Integer.parseInt(EstMusc03.timePause);

        // Obtener referencias a los elementos del layout
        progressBar = mView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction as progress falls toward
        // 0.
        progressBar.setRotation(180);
        textView = mView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Obtener el ImageView del botón pausa y configurar el clic
        ImageView pause = mView.findViewById(R.id.pausa);
        // duration is an int, so the product is computed in int before widening to long. For 30
        // seconds it gives 30000 ms.
        long durationInMillis = duration * 1000; // convertir a milisegundos
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación del GIF
                gifImageView.stopAnimation();
                // Activar la pausa
                isPaused = true;
                // "voz" defaults to true, so speech is on until the preference is set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Obtener el ImageView de la flecha izquierda y configurar el clic
        ImageView siguiente = mView.findViewById(R.id.left);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activar la pausa y cancelar el temporizador
                isPaused = true;
                // isCanceled makes any running timer stop on its next tick, so it cannot call
                // loadFragment after this screen has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to the previous exercise, M9, and speaks its name (ejercicio0Name).
                loadFragment(new M9());
            }
        });

        // Obtener el ImageView de la flecha derecha y configurar el clic
        ImageView anterior = mView.findViewById(R.id.right);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activar la pausa y cancelar el temporizador
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the pause and opens M10 at once, speaking this exercise's
                // name.
                loadFragment(new M10());
            }
        });

        // Obtener el ImageView del botón continuar y configurar el clic
        ImageView continuar = mView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Reanudar la animación del GIF
                gifImageView.startAnimation();
                // Desactivar la pausa y cancelar la cancelación del temporizador
                isPaused = false;
                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would see them set and cancel it.
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo que quedaba cuando se pausó
                long countDownDuration = timeRemaining;
                // Same 100 ms interval as the first timer, so progress and the seconds text update
                // at the same rate after resuming.
                long countDownInterval = 100;

                // Each press starts a new timer. The old one was already stopped by its own tick
                // check, because only a paused screen offers continuar.
                new CountDownTimer(countDownDuration, countDownInterval) {

                    public void onTick(long millisUntilFinished) {
                        // Si está en pausa o cancelado, detener el temporizador
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Calcular el porcentaje del tiempo restante y actualizar el progreso
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // duration*10 is the number of milliseconds per percent. For 30 s, 15000
                        // ms left / 300 = 50, so the bar is at half.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        progressBar.setProgress(progress);
                        // Guardar el tiempo restante para poder reanudar
                        timeRemaining = millisUntilFinished;
                    }

                    // Unlike the first timer, finishing after a resume plays no whistle and speaks
                    // no name before opening M10.
                    public void onFinish() {
                        // Reemplazar el fragment actual con el ejercicio
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Crear y empezar el temporizador
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                // Si está en pausa o cancelado, detener el temporizador
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Calcular el porcentaje del tiempo restante y actualizar el progreso
                int progress = (int) (millisUntilFinished / (duration * 10));
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                progressBar.setProgress(progress);
                // Guardar el tiempo restante para poder reanudar
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless it has been turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to empty on finish, since the last tick can leave it slightly above
                // 0.
                progressBar.setProgress(0);
                // Reemplazar el fragment actual con el ejercicio
                loadFragment(new M10());
            }
        }.start();

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again. The countdown stays
        // paused until continuar is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses the countdown through the flag, so it does not run out and
        // switch fragments in the background.
        super.onPause();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        // Activar la pausa
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main. The transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
