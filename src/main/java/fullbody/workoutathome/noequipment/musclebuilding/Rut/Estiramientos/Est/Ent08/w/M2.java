package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P3;

/**
 * One exercise screen of the Ent08 routine, showing exercise 02 from WEnt08. It runs a countdown
 * of WEnt08.timeSerie seconds and then moves to P3, the pause screen before exercise 03. Skip back
 * goes to P2 and skip forward goes to P3.
 */
public class M2 extends Fragment {

    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;

    String ejercicio, desc, gif, video, ejercicioNext;

    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The current exercise is taken from the 02 fields and the exercise announced next from
        // ejercicio03. Both must change together when the screen is moved in the sequence.
        ejercicio = WEnt08.ejercicio02;
        desc=WEnt08.desc02;
        gif=WEnt08.gif02;
        video=WEnt08.video02;
        ejercicioNext=WEnt08.ejercicio03;
        TextView nom = (TextView) rootView.findViewById(R.id.titulo);
        nom.setText(ejercicio);

        // Obtener el GifImageView desde tu layout
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here. Playback is started in onStart and stopped in onStop and
        // onPause.
        Glide.with(this).load(gif).into(gifImageView);
        // Llama a startAnimation() en onStart() para asegurarte de que el GIF se reproduzca cada vez que la actividad se muestra en la pantalla
        String titulo = ejercicio;
        String img_serie = desc;
        String img_gif = gif;
        String img_video = video;

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // set the height in pixels to 100

        // Cuando pulsa sobre la foto
        LinearLayout img = rootView.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the running countdown cancels itself on its
        // next tick. The remaining time stays in timeRemaining until continue is pressed.
        img.setOnClickListener(new View.OnClickListener() {
            // Envía las variables con los datos de especiales del ejercicio a DetailActCls
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", img_serie);
                intent.putExtra("gif", img_gif);
                intent.putExtra("video", img_video);
                startActivity(intent);
            }
        });

        // Cargar las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Asignar la cuenta atrás
        String time = WEnt08.timeSerie;
        // timeSerie must hold a positive whole number of seconds. Non-numeric text makes parseInt
        // throw while the view is created. Zero would make the progress divisor zero.
        duration = Integer.parseInt(time);

        // Al pulsar sobre continuar
        ImageView img_continuar = rootView.findViewById(R.id.continuar);
        // Resuming starts a fresh timer from the last saved timeRemaining, because a paused timer
        // has already cancelled itself. Both flags are cleared first so the new timer's ticks are
        // not rejected.
        img_continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long startTime = timeRemaining; // Obtener la cantidad de tiempo que queda hasta el final de la cuenta regresiva
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Both timers of this screen share these flags. Setting either flag stops
                        // every live timer at its next tick, within 100 ms.
                        if (!isPaused && !isCanceled) { // Verificar si la cuenta regresiva está pausada o cancelada antes de actualizar el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saved only on accepted ticks, so after a pause it holds the value
                            // from the last tick before the flag was set.
                            timeRemaining = millisUntilFinished; // Actualizar la cantidad de tiempo restante
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish(); // Llamar a el método cuando el contador ha terminado
                    }
                }.start();

                boolean vozActivada = sharedPref.getBoolean("voz", true); // Obtiene el estado del interruptor de voz
                if (vozActivada) {
                    // Si el interruptor de voz está habilitado, anuncia el texto
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        // Al pulsar sobre el botón de pausa
        ImageView img_pausa = rootView.findViewById(R.id.pausa);
        // Only the flag is set here. The timer stops itself on its next tick, and timeRemaining
        // keeps the time left.
        img_pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean vozActivada = sharedPref.getBoolean("voz", true); // Obtiene el estado del interruptor de voz
                if (vozActivada) {
                    // Si el interruptor de voz está habilitado, anuncia el texto
                    String press = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(press);
                }
                isPaused = true;
            }
        });

        // Al seleccionar la opción de Skip less
        ImageView img_skip_less = rootView.findViewById(R.id.left);
        img_skip_less.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the old timer stops at
                // its next tick instead of running on after the screen is gone.
                isCanceled = true; // Agregar esta línea para cancelar el temporizador
                boolean vozActivada = sharedPref.getBoolean("voz", true); // Obtiene el estado del interruptor de voz
                if (vozActivada) {
                    // Si el interruptor de voz está habilitado, anuncia el texto
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicio = M2.this.ejercicio;
                    // Going back announces this exercise, whose pause screen P2 precedes it.
                    ttsManager.initQueue(pause+ejercicio);
                }
                P2 pauseFragment = new P2();
                loadFragment(pauseFragment);
            }
        });

        // Al seleccionar la opción de skip más
        ImageView img_skip_nas = rootView.findViewById(R.id.right);
        img_skip_nas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Agregar esta línea para cancelar el temporizador
                boolean vozActivada = sharedPref.getBoolean("voz", true); // Obtiene el estado del interruptor de voz
                if (vozActivada) {
                    // Si el interruptor de voz está habilitado, anuncia el texto
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicioNext = M2.this.ejercicioNext;
                    // Going forward announces the next exercise and opens its pause screen P3, the
                    // same target as a finished countdown.
                    ttsManager.initQueue(pause+ejercicioNext);
                }
                P3 pauseFragment = new P3();
                loadFragment(pauseFragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains as the percent left falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Crear una instancia del objeto TTSManager
        ttsManager = new TTSManager();
        // Created after the listeners are set but before onCreateView returns, so it exists before
        // any click can reach them.
        ttsManager.init(getContext());

        // Seconds to milliseconds. For example, 30 becomes 30000.
        int totalDuration = duration * 1000; // Cálculo de duración total
        // Crear una nueva instancia de CountDownTimer con la duración especificada
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si la cuenta regresiva está pausada o cancelada antes de actualizar el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizar la cantidad de tiempo restante
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish(); // Llamar a el método cuando el contador ha terminado
            }
        }.start();

        return rootView;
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
        // Leaving the screen stops the countdown. It only resumes through the continue button.
        isPaused = true; // Debería ser true cuando se está sobreuna pestaña y debería ser false cuandose continúa
    }

    /**
     * Runs when a timer finishes unstopped. It plays the whistle and voice if their preferences
     * allow, both on by default, then replaces this screen with P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Restablecer la barra de progreso al estado inicial
        boolean pitoActivado = sharedPref.getBoolean("pito", true); // Obtiene el estado del interruptor de sonido
        if (pitoActivado) {
            SoundPool.playWhistle(getContext()); // Reproducir el sonido del pito
        }

        boolean vozActivada = sharedPref.getBoolean("voz", true); // Obtiene el estado del interruptor de voz
        if (vozActivada) {
            // Si el interruptor de voz está habilitado, anuncia el texto
            String pause = getResources().getString(R.string.pausa);
            String ejercicioNext = M2.this.ejercicioNext;
            ttsManager.initQueue(pause+ejercicioNext);
        }

        P3 pauseFragment = new P3();
        loadFragment(pauseFragment);
    }

    /**
     * Replaces whatever is in content_main. It needs an attached activity, because getActivity()
     * is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
