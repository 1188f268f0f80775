/*
 * Rest screen shown before the tenth exercise of this day. It fills the layout from the static
 * fields of Dia03ActTime, counts down the pause length given by timePause, and then replaces
 * itself with M10 in content_main. The click handlers and both countdown timers share isPaused,
 * isCanceled and timeRemaining. Either flag makes a running timer cancel itself at its next tick.
 * timeRemaining keeps the last ticked value, so the continue button can start a fresh timer from
 * that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment{

    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds. Besides setting the timer length, it is the divisor that
     * turns the milliseconds left into the progress value.
     */
    private int duration;
    /**
     * Name of the exercise before this pause. The back arrow speaks it before returning to that
     * step.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private  TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause. Only the continue button
     * clears it.
     */
    private  boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer still ticking after navigation cancels itself instead of
     * updating this screen.
     */
    private  boolean isCanceled = false;
    /**
     * Written on every accepted tick. It starts at 0 and changes only once a tick has run.
     */
    private  long timeRemaining = 0; // variable para guardar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The same pause layout is used for every step. Only the texts, the gif and the
        // highlighted icon differ.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Actualizar las variables de instancia con los valores del ejercicio actual
        ejercicio0Name = Dia03ActTime.ejercicio09;
        ejercicioName = Dia03ActTime.ejercicio10;
        ejercicioDesc = Dia03ActTime.desc10;
        ejercicioGif = Dia03ActTime.gif10;
        ejercicioVideo = Dia03ActTime.video10;

        TextView tittle = view.findViewById(R.id.titulo);
        tittle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only supplies the gif source. The handlers and lifecycle methods below start and
        // stop the view's animation directly.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio10Icono = view.findViewById(R.id.ejer10);
        ejercicio10Icono.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape from its alpha but paints it entirely in the red
        // colour.
        ejercicio10Icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Setting the field without requestLayout still works here, because the view has not been
        // laid out yet.
        ejercicio10Icono.getLayoutParams().height = 100; // establece el alto de la imagen en píxeles
        // Agregar variables locales
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen sets isPaused, so the countdown stops while the
                // description and video are shown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textView1 = view.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        // Preferences are read on every click and on finish, so toggling voz or pito takes effect
        // straight away. A missing key counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtén el valor de la duración de la pausa
        duration = Integer.parseInt(Dia03ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The speech engine is set up before any handler or timer can queue text.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Conviértelo a milisegundos
        long durationInMillis = duration * 1000;

         ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this flag at its next tick and cancels itself.
                // timeRemaining keeps the last value for the continue button.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // isCanceled is set as well, so the old timer cannot tick into or finish on top of
                // the replaced screen.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                // Cargar el fragmento anterior
                Fragment nuevoFragout = new M9();
                loadFragment(nuevoFragout);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // Same flag handling as the back arrow. The announced name is the exercise that
                // M10 will show.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Cargar el siguiente fragmento
                Fragment nuevoFragout = new M10();
                loadFragment(nuevoFragout);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reproducir el sonido de continuación si está habilitado en la configuración
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }

                // Reanudar el GifImageView y establecer isPaused como false
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isCanceled = false;

                // Utiliza la duración restante para crear el nuevo CountDownTimer
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el progreso en el ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 30 the divisor is 300, so 15000 ms left
                            // gives 50 and 0 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cargar el siguiente fragmento
                        Fragment nuevoFrag = new M10();
                        loadFragment(nuevoFrag);
                    }
                };

                timer.start();
            }
        });

        // The first timer starts while the view is being created, so the countdown begins as soon
        // as the screen is built, not when it becomes visible.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el progreso en el ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // millisUntilFinished / (duration * 10) gives the part of the pause still left
                    // as 0 to 100. With 20 s and 5000 ms left, 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Once either flag is set this timer cancels itself. Resuming always goes
                    // through the new timer created by the continue button.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle marks the end of the pause, and then the coming exercise is
                // announced when voz allows.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Pasar el progreso al 0% para indicar que el temporizador ha finalizado
                progressBar.setProgress(0);

                // Cargar el siguiente fragmento
                    Fragment nuevoFrag = new M10();
                    loadFragment(nuevoFrag);
            }
        };
        timer.start();
    return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GifImageView cuando el fragmento se muestra
        gifImageView.startAnimation(); // Llama al método startAnimation() de GifImageView

    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();// Detener la animación
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pausar el GifImageView cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through the same flag the pause button uses.
        isPaused=true;
    }
    /**
     * Replaces whatever occupies content_main. getActivity() must be non-null, so this works only
     * while the fragment is attached. commit() schedules the transaction rather than running it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
