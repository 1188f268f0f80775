/*
 * Shows a timed rest screen before the next exercise and counts down Dia04ActTime.timePause
 * seconds. The title, GIF and info card come from the Dia04ActTime static fields ending in 15.
 * onCreateView wires every control and starts the countdown. While isPaused and isCanceled are
 * both false, each tick writes the seconds left into textView, progressBar and timeRemaining. The
 * pause, info, left and right controls and onPause set isPaused, and continuar clears the flags
 * and starts a new timer from timeRemaining. Finishing or pressing right loads M15 and left loads
 * M14, with voice and whistle cues gated by the "voz" and "pito" preferences, both defaulting to
 * true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {

    /**
     * ejercicio0Name holds Dia04ActTime.ejercicio14 and is spoken only when the left control goes
     * back to M14; the other four hold the fields ending in 15, which describe the exercise shown
     * here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    // Campos para rastrear el estado de pausa
    private boolean isPaused = false;
    /**
     * Set only by the left and right controls and cleared by continuar; the ticks check it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished seen by a running tick; continuar restarts from it, so if no
     * tick has run yet it is still 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are copied from Dia04ActTime's static fields each time the view is inflated, so
        // they reflect whatever those fields hold at that moment.
        ejercicio0Name = Dia04ActTime.ejercicio14;
        ejercicioName = Dia04ActTime.ejercicio15;
        ejercicioDesc = Dia04ActTime.desc15;
        ejercicioGif = Dia04ActTime.gif15;
        ejercicioVideo = Dia04ActTime.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from ejercicioGif into the GifImageView; onStart, onStop and onPause
        // then start and stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int imageSizeInDp1 = 100;
        params.height = imageSizeInDp1;

        // Final copies for the info listener, so the extras carry the values the fields held at
        // setup time.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout arrow = view.findViewById(R.id.info);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the animation and setting isPaused before opening DetailActCls halts
                // the countdown at its next tick; after returning, the user resumes it with
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent); // Iniciar la actividad al hacer clic en cualquier lugar de la tarjeta
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string; the parsed seconds set both the timer length and the progress scale.
        duration = Integer.parseInt(Dia04ActTime.timePause);

        // Inicializar la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Invertir el progreso
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // A new TTSManager is built for each view, and every spoken cue below goes through its
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración de la pausa en milisegundos
        final long durationInMillis = duration * 1000;

        // Configurar el botón de pausa
        ImageView pausaButton = view.findViewById(R.id.pausa);
        // Pausing only sets isPaused; the running timer sees it at its next tick (100 ms interval)
        // and stops updating.
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación y el temporizador
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakTitle = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakTitle);
                }
            }
        });

        // Configurar el botón de la izquierda
        ImageView leftButton = view.findViewById(R.id.left);
        // Sets both flags so the running timer stops updating, speaks ejercicio0Name if "voz" is
        // on, then replaces this fragment with M14.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakTitle = ejercicio0Name;
                    ttsManager.initQueue(speakTitle);
                }
                loadFragment(new M14());
            }
        });

        // Configurar el botón de la derecha
        ImageView rightButton = view.findViewById(R.id.right);
        // Same as left, but speaks ejercicioName and moves forward to M15 without waiting for the
        // countdown.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakTitle = ejercicioName;
                    ttsManager.initQueue(speakTitle);
                }
                loadFragment(new M15());
            }
        });

        // Configurar el botón de continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Speaks sn_weiter if "voz" is on, restarts the GIF, clears both flags and starts a new
        // timer for timeRemaining ms; for example, pausing with 8300 ms left resumes an 8300 ms
        // countdown.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String speakTitle = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakTitle);
                }
                // Reanudar la animación y el temporizador sin reiniciar la actividad
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador en el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Solo actualizar la UI si no está pausado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Milliseconds left divided by duration*10 gives a 0–100 scale: with
                            // duration 20, 20000 ms maps to 100 and 5000 ms maps to 5000/200 = 25.
                            progressBar.setProgress((int) (millisUntilFinished / (duration*10)));
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish plays no whistle or voice cue; it
                        // only loads M15.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Mostrar el temporizador y reproducir los sonidos al terminar
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks update the UI only while neither flag is set. Once either flag is set, the
                // else branch calls cancel(), and any resuming is done by the new timer in
                // continuar, not by this one.
                if (!isPaused && !isCanceled) {
                    // Solo actualizar la UI si no está pausado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration*10)));
                    // Saved on every running tick, so a pause resumes from the last value shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está pausado
                }
            }

            @Override
            public void onFinish() {

                // On natural completion the whistle plays if "pito" is true and the exercise name
                // is spoken if "voz" is true. The bar is then emptied and M15 replaces this
                // fragment.
                if (sharedPref.getBoolean("pito",true)) {
                    // Reproducir sonido de pitido
                    SoundPool.playWhistle(getContext());
                }
                // Reproducir el título del ejercicio utilizando TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String speakTitle = ejercicioName;
                    ttsManager.initQueue(speakTitle);
                }

                progressBar.setProgress(0);
                // Cargar el siguiente ejercicio
                loadFragment(new M15());
            }
        };
        // The countdown starts as soon as the view is built, before onCreateView returns it.
        countDownTimer.start();

        return view;
    }

    /**
     * onStart restarts the GIF but leaves isPaused as onPause set it. After coming back from
     * DetailActCls or the background, the countdown stays halted until continuar is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reiniciar la animación cuando se vuelva a mostrar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento ya no está visible
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground sets isPaused, which halts the timer at its next tick like the pause
     * control, but with no voice cue.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in R.id.content_main and commits, without adding to the back
     * stack; the fragment must be attached, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
