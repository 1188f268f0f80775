package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.exercise.MFinal;

/**
 * Fragmento final del entrenamiento.
 * Muestra el último ejercicio del circuito con funcionalidades similares a otros fragmentos de ejercicio,
 * incluyendo temporizador, navegación y descripción del ejercicio.
 * Al finalizar, lleva al usuario a la pantalla final del entrenamiento.
 */
public class M15 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;  // Para controlar el GIF
    private TTSManager ttsManager = null;  // Gestor de la voz
    private boolean isPaused = false;  // Para verificar si el temporizador está en pausa
    private boolean isCanceled = false;  // Para verificar si el temporizador fue cancelado
    private long timeRemaining = 0; // Para almacenar el tiempo restante del temporizador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener los datos del ejercicio a partir de las variables estáticas.
        ejercicio = M6_4Activity.ejercicio15;
        desc = M6_4Activity.desc15;
        gif = M6_4Activity.gif15;
        video = M6_4Activity.video15;

        // Mostrar el nombre del ejercicio.
        TextView texTitulo = view.findViewById(R.id.titulo);
        texTitulo.setText(ejercicio);

        // Configurar el GIF para mostrar la demostración del ejercicio.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Configurar detalles adicionales del ejercicio.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Configurar el ícono del ejercicio.
        ImageView ejerImage = view.findViewById(R.id.ejer15);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams paramss = ejerImage.getLayoutParams();
        // Changes the existing layout params object in place, setting the icon height to 100
        // pixels, not dp.
        paramss.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF antes de ir a la actividad de detalle y marcar como en pausa
                gifImageView.stopAnimation();
                // Opening the detail screen stops the timer on its next tick; timeRemaining is
                // kept for "Continuar".
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Configurar las preferencias para controlar el silbato y la voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Configurar el temporizador de ejercicio basado en la duración del ejercicio.
        duration = Integer.parseInt(M6_4Activity.timeSerie);
        ImageView cont = view.findViewById(R.id.continuar);

        // Configuración del listener para el botón "Continuar" que reanuda el temporizador y la animación del GIF
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;  // Reanudar el temporizador
                isCanceled = false;  // Volver a habilitar el temporizador si fue cancelado
                long currentTime = timeRemaining;  // Reanudar desde el tiempo restante
                // Each press builds a new timer from timeRemaining. The flags are shared, so a
                // pause or navigation stops whichever timer ticks next.
                new CountDownTimer(currentTime, 100) {  // Cuenta regresiva desde el tiempo restante
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Pausar o cancelar el temporizador si se presiona el botón de pausa o cancelación
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));  // Actualizar el texto del contador
                            // Gives the percentage of time left: with duration 30, 15000 ms / 300
                            // = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);  // Actualizar la barra de progreso
                            timeRemaining = millisUntilFinished;  // Almacenar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();  // Llamar al método que se ejecuta al terminar el temporizador
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        // Configuración del listener para el botón "Pausar" que pausa el temporizador y la animación del GIF
        ImageView pau = view.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();  // Detener el GIF al presionar "Pausar"
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }

                isPaused = true;  // Pausar el temporizador
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the old timer cannot reach onCountdownFinish and open
                // MFinal after leaving for the P15 rest screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    msg = msg + ejercicio;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new P15());
            }

        });

        ImageView right = view.findViewById(R.id.right);
        // There is no following exercise, so the forward button is removed from the layout
        // entirely, not just disabled.
        right.setVisibility(View.GONE);

        // progressBar and textView must be assigned before the main timer starts, because its
        // onTick writes to both.
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so the filled part shrinks from the opposite side as the
        // percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador principal para la duración del ejercicio
        new CountDownTimer(1000 * duration, 100) {
            public void onTick(long millisUntilFinished) {
                // The timer stops itself from inside onTick by checking the flags, so a pause
                // takes effect within about one tick.
                if (isPaused || isCanceled) {
                    cancel();  // Pausar o cancelar el temporizador
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Almacenar el tiempo restante
                }
            }

            public void onFinish() {
                onCountdownFinish();  // Llamar al método que se ejecuta al terminar el temporizador
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el fragmento esté visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento ya no esté visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        // Leaving the screen sets isPaused, so the timer stops and timeRemaining is kept.
        isPaused = true;
    }

    // Método que se ejecuta al terminar el temporizador
    private void onCountdownFinish() {
        progressBar.setProgress(0);  // Resetear la barra de progreso
        // Shows the end text in place of the countdown before the screen is replaced by MFinal.
        textView.setText(R.string.end);  // Mostrar el mensaje de finalización
        gifImageView.stopAnimation();  // Detener el GIF

        if (sharedPref.getBoolean("pito", true)) {  // Reproducir el silbato si está habilitado
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // The spoken message is the same "end" string, with no exercise name appended, unlike
            // the other screens.
            String msg = getResources().getString(R.string.end);
            ttsManager.initQueue(msg);
        }

        loadFragment(new MFinal());  // Cargar la pantalla final
    }

    // Método para cargar un fragmento en el contenedor principal.
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() is dereferenced directly. The
        // commit runs asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
