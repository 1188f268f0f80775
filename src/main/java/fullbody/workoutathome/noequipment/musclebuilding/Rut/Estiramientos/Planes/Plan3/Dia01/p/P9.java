package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M9;

/**
 * Pause screen shown before the ninth stretch of this day; after Dia01.timePause seconds it
 * replaces itself with M9 unless the user navigates first.
 */
public class P9 extends Fragment {

    /**
     * The name of the previous exercise (ejercicio08); it is spoken only when the user goes back
     * to M8.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    private GifImageView gifImageView;
    /**
     * Pause length in seconds, parsed from Dia01.timePause; both the countdown and the progress
     * formula depend on it.
     */
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Default preferences, where the "voz" and "pito" switches live; each missing key reads as
     * true, so sound is on by default.
     */
    private SharedPreferences sharedPref;

    // Agrega una variable para controlar si el temporizador se ha pausado o no
    private boolean isPaused = false;

    // Agrega una variable para controlar si el temporizador se ha cancelado o no
    private boolean isCanceled = false;

    // Agrega una variable para almacenar el tiempo restante cuando se pausa el temporizador
    private long timeRemaining = 0;

    /**
     * Reads everything from Dia01's static fields and starts the countdown as soon as the view is
     * built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obteniendo Titulo, descripcion, gif del ejercicio desde la cls Dia01
        ejercicio0Name = Dia01.ejercicio08;
        ejercicioName = Dia01.ejercicio09;
        ejercicioDesc = Dia01.desc09;
        ejercicioGif = Dia01.gif09;
        ejercicioVideo = Dia01.video09;

        //Metiendo el Nombre Ejercicio al TextView Titulo
        TextView textName = (TextView) view.findViewById(R.id.titulo);
        textName.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer9 = (ImageView) view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This value is in pixels, not dp, so the icon's size changes with screen density. It
        // marks the ninth exercise as the current one.
        ejer9.getLayoutParams().height = 100;

        // Crea variables locales y asígnales los valores de tus variables globales
        String title = ejercicioName;
        // The info listener uses these copies, taken when the view is created.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        //Para abrir DetailActCls
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener GifImageView
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;

                // Ir a DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // These extra keys must match the names DetailActCls reads, or that screen gets no
                // value for them.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //Este es el Titulo de la Fragment
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Looked up on every tap, so a change to the voice or whistle switch applies without
        // rebuilding the screen.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws on a non-numeric timePause; zero breaks the progress formula.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180); // Invertir la dirección del progreso
        textView = view.findViewById(R.id.timer);

        //Inicializando TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //tiempo en milisegundos
        long segundos = duration * 1000;

        //Pausar ejercicio
        ImageView pausarClase = (ImageView) view.findViewById(R.id.pausa);
        pausarClase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener GifImageView
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;

                //DEVOLUCION DE PAUSA FRAGMENT
                //Generar la devolución de audio si tiene encendida la notificaciones traida desde
                //(sharedPref.getBoolean("voz", true)
                if (sharedPref.getBoolean("voz", true)) {
                    //Leyendo el texto en voz alta
                    String sn_reanudar = getResources().getString(R.string.sn_pause);
                    // Spoken only when pausing; the timer stops on its next tick.
                    ttsManager.initQueue(sn_reanudar);
                }
            }
        });

        //Ejercicio anterior
        ImageView salirClase = (ImageView) view.findViewById(R.id.left);
        // isCanceled stops the running timer on its next tick. Without it, onFinish would still
        // load M9 after M8 has replaced this screen.
        salirClase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;
                // Cancelar el temporizador
                isCanceled = true;

                //DEVOLUCION DE AUDIO Anterior ejercicio
                //Generar la devolución de audio si tiene encendida la notificaciones traida desde
                //(sharedPref.getBoolean("voz", true)
                if (sharedPref.getBoolean("voz", true)) {
                    //Leyendo el texto en voz alta
                    String evaluacion = ejercicio0Name;
                    ttsManager.initQueue(evaluacion);
                }

                //Ir al otro fragment
                loadFragment(new M8());
            }
        });

        //Siguiente ejercicio
        ImageView siguienteClase = (ImageView) view.findViewById(R.id.right);
        // Skips the rest of the pause. It speaks the name of the exercise that is about to start.
        siguienteClase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;
                // Cancelar el temporizador
                isCanceled = true;

                //DEVOLUCION DE AUDIO NExt EJERCICIO
                //Generar la devolución de audio si tiene encendida la notificaciones traida desde
                //(sharedPref.getBoolean("voz", true)
                if (sharedPref.getBoolean("voz", true)) {
                    //Leyendo el texto en voz alta
                    String evaluacion = ejercicioName;
                    ttsManager.initQueue(evaluacion);
                }

                //Ir al otro fragment
                loadFragment(new M9());
            }
        });

        //Continuar
        ImageView continuarClase = (ImageView) view.findViewById(R.id.continuar);
        // Starts a fresh timer from the last stored timeRemaining. If the pause came before the
        // first tick stored anything, timeRemaining is 0 and M9 loads almost at once.
        continuarClase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //DEVOLUCION DE AUDIO
                //Generar la devolución de audio si tiene encendida la notificaciones traida desde
                //(sharedPref.getBoolean("voz", true)
                if (sharedPref.getBoolean("voz", true)) {
                    //Leyendo el texto en voz alta
                    String sn_reanudar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_reanudar);
                }

                // Reanudar el temporizador
                gifImageView.startAnimation();
                // Clearing both flags also revives any timer that has not cancelled itself yet.
                isPaused = false;
                isCanceled = false;

                // Inicia un nuevo temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer stops itself on the first tick after a flag is set, so pause
                        // latency is about one 100 ms tick.
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, rounded down: 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause left: with duration 20, 15000 ms / (20 * 10)
                            // = 75. A duration of 0 divides by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Almacena el tiempo restante en la variable global
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se ha pausado el temporizador, cancela el temporizador actual y
                            // sal del método onTick
                            cancel();
                            return;
                        }
                    }

                    // Unlike the first timer, this finish plays no whistle or voice before moving
                    // to M9.
                    @Override
                    public void onFinish() {
                        // Acción a realizar cuando el temporizador termine: carga el siguiente
                        // fragmento
                        loadFragment(new M9());
                    }

                }.start();
            }
        });

        // First countdown over the full pause, ticking every 100 ms; each tick stores
        // timeRemaining for a later resume.
        new CountDownTimer(segundos, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Both flags are checked, so pause, back, next and onPause all stop this timer
                // within one tick.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacena el tiempo restante en la variable global
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se ha pausado el temporizador, cancela el temporizador actual y sal del
                    // método onTick
                    cancel();
                    return;
                }
            }

            @Override
            public void onFinish() {
                // Acción a realizar cuando el temporizador termine

                // SONIDO DE (PITO)
                //Generar la devolución de audio Pito si tiene encendida la notificaciones traida
                //desde (sharedPref.getBoolean("pito", true)
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle first, then the voice prompt, both before the fragment swap.
                    SoundPool.playWhistle(getContext());
                }

                //DEVOLUCION DE AUDIO NExt EJERCICIO
                //Generar la devolución de audio si tiene encendida la notificaciones traida desde
                //(sharedPref.getBoolean("voz", true)
                if (sharedPref.getBoolean("voz", true)) {
                    //Leyendo el texto en voz alta
                    String evaluacion = ejercicioName;
                    ttsManager.initQueue(evaluacion);
                }

                // Clears the leftover sliver from the final tick before moving on.
                progressBar.setProgress(0);

                // Carga el siguiente fragmento
                loadFragment(new M9());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts when returning from DetailActCls, but the countdown stays paused
        // until the user taps Continue.
        gifImageView.startAnimation(); // Reanudar GifImageView
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar GifImageView
        // Backgrounding pauses the countdown; it restarts only from Continue.
        isPaused = true; // Pausar el temporizador
    }

    /**
     * Swaps the fragment in R.id.content_main; requires an attached activity or getActivity()
     * returns null.
     */
    public void loadFragment(Fragment fragment) {
        //Cargar fragment
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The replace is never added to the back stack, so Back does not return to this pause
        // screen.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
