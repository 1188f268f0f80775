package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w.M14;

/**
 * Pause screen shown before the exercise read from CoolEnt01's "14" fields. It counts down
 * CoolEnt01.timePause seconds, then replaces itself with M14. The previous button leads to M13.
 */
public class P14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    // Flag que permite saber si el timer está o no en pausa (apagado), o cancelado definitivamente.
    private boolean isPaused = false;
    /**
     * isPaused stops the countdown until play is pressed again. isCanceled is also set when
     * leaving through the previous or next buttons. Both are only read inside onTick, so a running
     * timer stops on its next tick, within about 100 ms.
     */
    private boolean isCanceled = false;

    // Variables para almacenar el tiempo restante y resetear el timer cuando se apaga
    private long timeRemaining = 0;

    // Variables para almacenar la información del ejercicio.
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Builds the view and starts the initial countdown right away. Any later play press starts a
     * new timer from timeRemaining.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtiene las variables estáticas de la actividad anterior.
        ejercicio0Name = CoolEnt01.ejercicio13;
        // ejercicio0Name holds the preceding exercise's name. It is spoken when the user goes
        // back, while ejercicioName is spoken when going forward or when the countdown ends.
        ejercicioName = CoolEnt01.ejercicio14;
        ejercicioDesc = CoolEnt01.desc14;
        ejercicioGif = CoolEnt01.gif14;
        ejercicioVideo = CoolEnt01.video14;

        // Obtiene los elementos del layout fragment_clase_ejercicio_pause.
        TextView desc = view.findViewById(R.id.titulo);
        desc.setText(ejercicioName);

        // Carga el gif del ejercicio.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif) // Recurso GIF
                .into(gifImageView);

        // Inserta el ícono en la imagen del ejercicio.
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios); // Ícono
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Cambia el tamaño usando getLayoutParams()
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is in pixels, not dp, so the icon's apparent size varies with screen density.
        params.height = 100;

        // Copia las variables en variables locales.
        final String titulo = ejercicioName;
        // These final copies let the click listener capture the values at creation time. Later
        // changes to the fields do not alter what is sent to DetailActCls.
        final String desc_2 = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Al hacer click en el ítem, le manda los datos de la variable local a la actividad nueva.
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. On return it stays paused until play is
        // pressed, because onPause also sets isPaused.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // detiene la animación del gif.
                isPaused = true; // fuerza el apagado del timer.
                // Intent para pasar los datos a la actividad destino.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc_2);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        // Obtiene el elemento para el texto "Preparate".
        TextView textViewPrepare = view.findViewById(R.id.textPausa);
        // The text is fixed here. The timer never changes it.
        textViewPrepare.setText(R.string.preparate);

        // Obtiene las configuraciones de sonido y voz.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtiene el tiempo de pausa.
        String time = CoolEnt01.timePause;
        // Convierte timePause en un entero.
        duration = Integer.parseInt(time);

        // Archivos para mostrar la barra de progreso.
        progressBar = view.findViewById(R.id.progressBar);
        // Cambia la orientación de la barra de progreso en horario.
        progressBar.setRotation(180);

        // Archivos para mostrar el conteo del timer.
        textView = view.findViewById(R.id.timer);

        // Instancia el metodo para usar TTS.
        ttsManager = new TTSManager();
        // Initialised before any listener or timer can call initQueue, since all of them use
        // ttsManager.
        ttsManager.init(getContext());

        // Cálculo del tiempo.
        long durationUp = duration * 1000;

        // Pause only sets isPaused and leaves isCanceled false. timeRemaining keeps the last
        // ticked value, so play resumes from there.
        ImageView ib = view.findViewById(R.id.pausa);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // detiene la animación del gif.
                isPaused = true; // apaga el timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Obtiene el botón -.
        ImageView previous = view.findViewById(R.id.left);
        // Setting both flags before loadFragment makes the old timer cancel itself on its next
        // tick instead of still running after this fragment is replaced.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // apaga el timer.
                isCanceled = true; // cancela el timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Va a la clase anterior.
                loadFragment(new M13());
            }
        });

        // Obtiene el botón +.
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // apaga el timer.
                isCanceled = true; // cancela el timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Va a la clase siguiente.
                loadFragment(new M14());
            }
        });

        // Obtiene el botón play.
        ImageView ia = view.findViewById(R.id.continuar);
        // Play clears both flags and starts a fresh timer from timeRemaining. If no tick has run
        // yet, timeRemaining is still 0, so the timer starts from zero.
        ia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Activa la animación del gif.
                gifImageView.startAnimation();
                // Restablece el flag para permitir que se reanude el contador.
                isPaused = false;
                isCanceled = false;
                // Crea un timer que cuenta desde el timeRemaining hasta finalizar el contador.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2900 ms remaining shows "2".
                            textView.setText(String.valueOf(l / 1000));
                            // Progress is the percentage of the full pause left. l is in ms and
                            // duration in s, so with duration 30 and l = 15000 the result is 15000
                            // / 300 = 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualiza timeRemaining con el tiempo restante
                            timeRemaining = l;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Va al siguiente fragmento.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Crea el timer inicial con la duración de la pausa.
        new CountDownTimer(durationUp, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza timeRemaining con el tiempo restante
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // Ejecuta los sonidos según la configuración.
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and voice are each controlled by their own preference, and both
                    // default to on when the key is absent.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Resets the bar to empty, since the last tick may have left it just above zero.
                progressBar.setProgress(0);
                // Va al siguiente fragmento.
                loadFragment(new M14());
            }
        }.start();
        return view;
    }

    // La animación inicia cuando el fragmento se vuelve visible.
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // La animación se detiene cuando el fragmento deja de ser visible.
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // El gif se detiene cuando el fragmento se pausa.
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, for example to DetailActCls or the background, halts the countdown.
        // It does not resume on its own.
        isPaused = true;
    }

    // Reemplaza el fragmento actual por el indicado.
    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies R.id.content_main in the host activity. getActivity() must be
        // non-null, so this is only valid while attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
