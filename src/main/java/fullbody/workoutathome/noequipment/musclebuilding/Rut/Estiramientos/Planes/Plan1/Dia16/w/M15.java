/*
 * Shows the last exercise of the day, number 15, with a countdown of Dia16.timeSerie seconds that
 * starts when the view is built. The click handlers and every timer share the isPaused and
 * isCanceled flags. A timer ends itself on the first tick that sees either flag, and continuar
 * restarts counting from timeRemaining. Unlike the earlier screens, there is no right arrow, and
 * the finished countdown shows and speaks the end text, stops the animation and loads MFinal. The
 * left arrow goes back to P15, and voice and whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.exercise.MFinal;

/**
 * Countdown state for the final exercise, filled in by onCreateView before any handler or
 * lifecycle callback uses it.
 */
public class M15 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Raised by pause, info, the left arrow and onPause; a live timer cancels itself at the next
     * tick while it is set, and continuar alone clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow; it stops ticks the same way and is cleared by continuar too.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick; used as the length of the timer continuar starts, and
     * 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned near the end of onCreateView, after the handlers that use it are registered but
     * before any can be clicked.
     */
    private TTSManager ttsManager = null;

    String ejercicio;
    String gif;
    String desc;
    String video;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // No next exercise is read here; the finish path speaks the end text instead.
        ejercicio = Dia16.ejercicio15;
        desc = Dia16.desc15;
        gif = Dia16.gif15;
        video = Dia16.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies sent to the detail screen as intent extras.
        final String  titu   = ejercicio;
        final String  des   = desc;
        final String  g   = gif;
        final String  v   = video;

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // Obtiene el objeto LayoutParams del ImageView
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // Height in pixels, applied to the icon's existing layout params.
        int newHeight = 100;

        // Cambia el valor de height del LayoutParams
        layoutParams.height = newHeight;


        LinearLayout info = view.findViewById(R.id.info);
        // Opening details stops the animation and the timer; the user resumes with continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });

        // Obtener la preferencia compartida
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Seconds for this exercise; parseInt throws NumberFormatException on non-numeric text,
        // and progress divides by duration * 10, so the value must be positive.
        duration = Integer.parseInt(Dia16.timeSerie);

        // Configurar el botón para iniciar y reiniciar la cuenta regresiva
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el GifImageView si estaba pausado
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador en base al tiempo restante
                long newDuration = timeRemaining;
                // New timer from the remainder: 4500 ms left with duration 15 first shows 4, with
                // progress 4500 / 150 = 30.
                new CountDownTimer(newDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag ends the timer here, at the next tick after it was
                            // raised.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Anunciar por voz que se continúa
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAReproducir = getResources().getString(R.string.sn_weiter); // ID del recurso de texto que deseas reproducir
                    ttsManager.initQueue(textoAReproducir);
                }
            }
        });



// Configurar el botón para pausar la cuenta regresiva
        ImageView pausar = view.findViewById(R.id.pausa);
        // Stops the picture and speaks the pause text; the count stops at the next tick.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GifImageView
                gifImageView.stopAnimation();

                // Anunciar por voz la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAReproducir = getResources().getString(R.string.sn_pause); // ID del recurso de texto que deseas reproducir
                    ttsManager.initQueue(textoAReproducir);
                }

                // Pausar el temporizador
                isPaused = true;
            }
        });

        ImageView arrowLeft = view.findViewById(R.id.left);
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags make the running timer cancel itself at its next tick once this screen
                // is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextName = getResources().getString(R.string.pausa); // ID del recurso de texto que deseas reproducir
                    String nextName2 = ejercicio;
                    // The pausa text is joined to the exercise name with nothing between them.
                    ttsManager.initQueue(nextName + nextName2);
                }
                loadFragment(new P15());
            }
        });

        // Último ejercicio: no hay siguiente
        ImageView arrowRight = view.findViewById(R.id.right);
        // Hidden rather than wired, so the left arrow and the finished countdown are the only ways
        // out of this screen.
        arrowRight.setVisibility(View.GONE);

        // Obtener referencias a los componentes de la interfaz de usuario
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar drains toward the far end as progress drops from 100 to
        // 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializar el sistema de texto a voz
        ttsManager = new TTSManager();
        // Created before the first timer starts, as onCountdownFinish speaks through it.
        ttsManager.init(getContext());

        // Iniciar automáticamente la cuenta regresiva al crear la vista
        long newDuration = duration * 1000;
        new CountDownTimer(newDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a count halted in onPause resumes only through continuar.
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
        // The countdown halts at its next tick, and timeRemaining keeps the point reached.
        isPaused = true;
    }
    /**
     * Called from a timer's onFinish; instead of naming a next exercise, it puts the end text in
     * the timer view, stops the animation, then whistles and speaks the end text.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Reproducir sonido si está configurado para hacerlo
       if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textoAReproducir = getResources().getString(R.string.end) ; // ID del recurso de texto que deseas reproducir
            ttsManager.initQueue(textoAReproducir);
        }

        // Cargar el siguiente fragmento
        loadFragment(new MFinal());
    }

    /**
     * Replaces the content_main fragment with no back stack entry; it needs getActivity() to be
     * non-null, so only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
