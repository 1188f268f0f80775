package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w.M13;

/**
 * Pre-exercise countdown screen for exercise 13 of Dia15. When it finishes or the user skips, it
 * moves to M13; going back moves to M12.
 */
public class P13 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds, parsed from Dia15.timePause. It must be positive, because it is a
     * divisor in the progress calculation.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both timers read these flags on every tick. Setting either one makes the running timer
     * cancel itself at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond value a timer reported. Continuar resumes from here. It stays 0 if no tick
     * has happened yet.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener la información del ejercicio actual
        ejercicio0Name = Dia15.ejercicio12; // anterior ejercicio
        ejercicioName = Dia15.ejercicio13; // ejercicio actual
        ejercicioDesc = Dia15.desc13; // descripción
        ejercicioGif = Dia15.gif13; // gif
        ejercicioVideo = Dia15.video13; // video

        // obtener el textview titulo
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // obtener el gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // cargar el gif con glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // obtener el imageview ejer13 y agregar imagen al view
        ImageView imgItem = (ImageView) rootView.findViewById(R.id.ejer13);
        // agregar imagen desde la carpeta drawable
        imgItem.setImageResource(R.drawable.ic_ejercicios);
        // agregar color al icono
        imgItem.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // agregar tamaño al icono
        imgItem.getLayoutParams().height = 100;

        // al hacer click en info se abre el detalle del ejercicio
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // These final copies exist so the click listener can capture the values when it is
        // created.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. It stays stopped after returning
                // until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // iniciar una actividad al hacer click en el linear layout
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // pasar el titulo, descripcion, gif, video a la actividad
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // obtener la duración de la pausa en segundos
        duration = Integer.parseInt(Dia15.timePause);
        // Inicializar el ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // rotar a 180 grados el progress bar
        progressBar.setRotation(180);
        // Inicializar el TextView
        textView = rootView.findViewById(R.id.timer);
        // inicializar el TTS
        ttsManager = new TTSManager();
        // The TTS manager is created per fragment instance. All voice prompts below go through it.
        ttsManager.init(getContext());

        // Tiempo inicial en milisegundos
        long startTime = duration * 1000;

        // boton pausa
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag. The timer stops itself on its next tick, up to 100 ms later.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener el gifImageView
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;
                // Si la voz esta habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        // boton left
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // The cancel flag stops the running timer before the fragment is replaced, so it cannot
        // later call loadFragment by itself.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // Vamos anterior ejercicio
                isCanceled = true;
                // Si la voz esta habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar el nombre del ejercicio anterior
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Cargar el fragmento con los ejercicios
                loadFragment(new M12());
            }
        });

        // boton right
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // Skipping ahead announces the current exercise, because M13 is the screen that performs
        // it.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // Vamos siguiente ejercicio
                isCanceled = true;
                // Si la voz esta habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar el nombre del ejercicio actual
                    ttsManager.initQueue(ejercicioName);
                }
                // Cargar el fragmento con los ejercicios
                loadFragment(new M13());
            }
        });

        // boton continuar
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        // Resuming starts a new timer from timeRemaining. Each press creates another timer
        // instance.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Si la voz esta habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
                // iniciar el gif
                gifImageView.startAnimation();
                // Reanudar el temporizador
                isPaused = false;
                // Both flags must be cleared, or the new timer would cancel itself on its first
                // tick.
                isCanceled = false;

                long startTime = timeRemaining;

                // Iniciamos el countdowntimer
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // mostrar el tiempo
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el porcentaje de tiempo restante
                            int count = (int) (millisUntilFinished / (duration * 10));
                            // Actualizar el ProgressBar
                            progressBar.setProgress(count);

                            // actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed timer goes straight to M13, without the whistle or voice that
                        // the first timer plays.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Iniciamos el countdowntimer
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // mostrar el tiempo
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el porcentaje de tiempo restante
                    int count = (int) (millisUntilFinished / (duration * 10));
                    // Actualizar el ProgressBar
                    progressBar.setProgress(count);

                    // actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Self-cancel after a pause or a skip. timeRemaining keeps its last value from
                    // before the pause.
                    cancel();
                }
            }

            public void onFinish() {
                // Si el pitido está activado, reproducir el pitido
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" and "voz" preferences both default to true when they are unset.
                    SoundPool.playWhistle(getContext());
                }
                // Si la voz esta habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar el nombre del ejercicio actual
                    ttsManager.initQueue(ejercicioName);
                }

                // reset
                progressBar.setProgress(0);

                // Cargar el fragmento con los ejercicios
                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The timer stays paused until continuar is pressed.
        gifImageView.startAnimation();
    }

    // al detener el fragmento
    @Override
    public void onStop() {
        super.onStop();
        // detener el gifImageView
        gifImageView.stopAnimation();
    }

    // al salir del fragmento
    @Override
    public void onPause() {
        super.onPause();
        // detener el gifImageView
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main. This needs an attached activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
