/*
 * Shows the rest period before the next exercise of the day's routine, with that exercise's name
 * and looping GIF on screen. A countdown of Dia20.timePause seconds drives a seconds label and a
 * progress bar. At the end it whistles, speaks the name and replaces itself with M13. The buttons
 * work by setting the isPaused and isCanceled flags that each timer tick reads, and by updating
 * timeRemaining. Continue builds a new countdown from timeRemaining instead of restarting the old
 * one.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name holds the name of the exercise before this pause and is used only when going
     * back. The rest hold the upcoming exercise's title, description, GIF and video.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest, from Dia20.timePause. It sets the initial countdown length and scales the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * These flags are the only link between the click handlers and the running timer. A tick that
     * sees either one set cancels its timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the latest active tick; continue starts from here. It is 0
     * before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Crear vista
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Declarar variables
        ejercicio0Name = Dia20.ejercicio12;
        // Exercise 13 is the one being prepared for. Exercise 12's name is kept only so the back
        // button can announce it.
        ejercicioName = Dia20.ejercicio13;
        ejercicioDesc = Dia20.desc13;
        ejercicioGif = Dia20.gif13;
        ejercicioVideo = Dia20.video13;

        // Poner textos e imagenes
        TextView txtNombre = view.findViewById(R.id.titulo);
        txtNombre.setText(ejercicioName);

        // Encontrar el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF usando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights exercise 13's slot in the layout with a red tint and a 100-pixel height.
        ImageView imEjercicio = view.findViewById(R.id.ejer13);
        imEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imEjercicio.getLayoutParams().height = 100;

        // Funcion para el boton i
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // The info button halts the GIF and flags the timer paused, so the countdown does not run
        // on while the detail screen is open. The user resumes with continue.
        LinearLayout boton = view.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar gifs
                gifImageView.stopAnimation();

                // Pausar temporizador
                isPaused = true;

                // Title, description, GIF and video reach DetailActCls as the extras titulo, desc,
                // gif and video.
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
        // A non-integer timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the shrinking progress value empties the bar from the opposite
        // side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds, e.g. 20 gives 20000.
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

                // The voz preference defaults to true when unset, so speech is on by default.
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
                // With both flags set, the current timer cancels on its next tick before its
                // onFinish can load M13 over the fragment chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back to M12 announces exercise 12's name.
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                // Cargar fragmento anterior
                loadFragment(new M12());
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
                loadFragment(new M13());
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

                // The cancelled timer is not reused; a new one counts down the saved remainder.
                // For example, 3200 ms left resumes as a 3200 ms countdown.
                long duracion = timeRemaining;
                new CountDownTimer(duracion, 100) {
                    // 100 milisegundos = 0.1 segundos
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time becomes a percentage of the full pause: with
                            // duration 20, 20000 / 200 = 100 at the start and 4000 / 200 = 20 near
                            // the end. duration must be positive since it is the divisor.
                            int progre = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progre);

                            // Cada vez que me pausan se guarda el tiempo que me quede por trabajar
                            timeRemaining = millisUntilFinished;

                        } else {
                            // The timer cancels itself, since it is never stored in a field.
                            cancel();
                        }
                    }

                    // When a resumed countdown ends, it only switches to M13; there is no whistle,
                    // speech or progress reset.
                    @Override
                    public void onFinish() {

                        //Cargue un nuevo fragmento
                        loadFragment(new M13());
                    }
                }.start();

            }
        });

        // The initial countdown starts when the view is created, with ticks requested every 100
        // ms.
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
                // The whistle is on unless pito has been saved as false.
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
                loadFragment(new M13());
            }

        }.start();

        return view;
    }

    /**
     * Returning to the screen restarts only the GIF; the countdown waits for continue.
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
     * In the background the timer is flagged as paused and cancels itself on its next tick, so M13
     * is not loaded while the screen is hidden.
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
     * Swaps the fragment in content_main of the host activity. It needs the fragment to be
     * attached, because it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
