/*
 * Runs the rest countdown that comes before one exercise of the day's routine. The screen shows
 * the upcoming exercise's name and animated GIF. A countdown of Dia20.timePause seconds updates a
 * seconds label and a progress bar, then whistles, speaks the exercise name and swaps in M12. The
 * pause, continue, back, next and info handlers do not hold the timer; they share the isPaused,
 * isCanceled and timeRemaining fields with it. Each tick checks those flags and cancels its own
 * timer. Continue starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M12;

public class P12 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken only by the back button. The other
     * four describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds. It sets both the countdown length (duration * 1000 ms) and
     * the divisor in the progress calculation.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read on every tick of whichever timer is running. Once either is true, the
     * next tick cancels that timer, so a handler stops the countdown just by setting a flag.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, which continue resumes from. It stays
     * 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Crear vista
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Declarar variables
        ejercicio0Name = Dia20.ejercicio11;
        // The pause precedes exercise 12, so its details are loaded here, while exercise 11's name
        // is kept only for the back button.
        ejercicioName = Dia20.ejercicio12;
        ejercicioDesc = Dia20.desc12;
        ejercicioGif = Dia20.gif12;
        ejercicioVideo = Dia20.video12;

        // Poner textos e imagenes
        TextView txtNombre = view.findViewById(R.id.titulo);
        txtNombre.setText(ejercicioName);

        // Encontrar el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF usando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks exercise 12's slot in the shared layout: red tint, and a height of 100 pixels set
        // on the layout params before the first layout pass.
        ImageView imEjercicio = view.findViewById(R.id.ejer12);
        imEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imEjercicio.getLayoutParams().height = 100;

        // Funcion para el boton i
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // The info button pauses the GIF and the timer like the pause button, but speaks nothing.
        // It then opens DetailActCls, so the user must press continue on return.
        LinearLayout boton = view.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar gifs
                gifImageView.stopAnimation();

                // Pausar temporizador
                isPaused = true;

                // The detail screen receives the exercise's title, description, GIF and video
                // under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView txtPausa  = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // Obtener el valor de duración de las pausas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia20.timePause must hold a decimal integer string, otherwise parseInt throws
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar drains toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. a timePause of 15 gives 15000.
        final long max = duration * 1000;

        // Acciones boton pausar
        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar gifs
                gifImageView.stopAnimation();

                // Pausar temporizador
                isPaused = true;

                // Speech is on unless the voz preference has been saved as false; a missing key
                // counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Acciones boton atras
        ImageView imgAtras = view.findViewById(R.id.left);
        imgAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar temporizador
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick. That
                // stops its onFinish from loading M12 after this handler has already moved away.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The previous exercise's name is spoken because this button returns to M11.
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                // Cargar fragmento anterior
                loadFragment(new M11());
            }
        });

        // Acciones boton siguiente
        ImageView imgSiguiente = view.findViewById(R.id.right);
        imgSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar temporizador
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Cargar siguiente fragmento
                loadFragment(new M12());
            }
        });

        // Acciones boton continuar
        ImageView imgContinuar = view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Continuar gifs
                gifImageView.startAnimation();

                // Continuar temporizador
                isPaused = false;
                isCanceled = false;

                // A new timer is built from the saved remainder, since the earlier one cancelled
                // itself. For example, pausing at 6400 ms left resumes a 6400 ms countdown.
                long duracion = timeRemaining;
                new CountDownTimer(duracion, 100) {
                    // 100 milisegundos = 0.1 segundos
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage of the pause still left. With duration 10
                            // the timer starts at 10000 ms, and 10000 / 100 = 100. At 5000 ms it
                            // is 50; under 100 ms it is 0. duration must be positive because it is
                            // the divisor.
                            int progre = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progre);

                            // Cada vez que me pausan se guarda el tiempo que me quede por trabajar
                            timeRemaining = millisUntilFinished;

                        } else {
                            // The timer stops itself here. No handler holds a reference to it.
                            cancel();
                        }
                    }

                    // A resumed countdown only switches fragments at the end. Unlike the first
                    // timer, it plays no whistle, speaks nothing and does not reset the bar.
                    @Override
                    public void onFinish() {

                        //Cargue un nuevo fragmento
                        loadFragment(new M12());
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is created, with ticks requested every
        // 100 ms.
        new CountDownTimer(max, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // Ver progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progre = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progre);

                    // Cada vez que me pausan se guarda el tiempo que me quede por trabajar
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }

            }

            public void onFinish() {
                // The whistle plays unless the pito preference is saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Reiniciar progreso
                progressBar.setProgress(0);

                // Inicia la vista del ejercicio
                loadFragment(new M12());
            }

        }.start();

        return view;
    }

    /**
     * Only the GIF restarts on return. The timer stays stopped until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Comenzar gifs
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener gifs
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground flags the timer as paused, so its next tick cancels it and no
     * fragment switch happens in the background.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Pausar gifs
        gifImageView.stopAnimation();

        // Pausar temporizador
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity with the given fragment. The
     * fragment must still be attached so that getActivity() returns the activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
