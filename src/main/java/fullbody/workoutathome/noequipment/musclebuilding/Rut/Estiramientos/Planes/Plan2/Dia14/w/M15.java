/*
 * Shows the final timed exercise of Dia14, numbered 15, using the same countdown scheme as the
 * earlier steps. Pausing, info and leaving set flags that the 100 ms ticks turn into a cancel, and
 * continue restarts from the saved remainder. Because no step follows, the forward image is hidden
 * and no next name is kept. Back returns to P15. When the time runs out, onCountdownFinish shows
 * and speaks the end text, stops the GIF, may whistle and replaces the screen with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.exercise.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Created after the listeners are wired; they use it only once clicked, when it already
     * exists.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * The exercise length in seconds, used as the first timer's length and as the divisor for
     * progress.
     */
    private int duration;
    /**
     * The info, pause, back and onPause paths set this, and each tick cancels its timer while it
     * is true.
     */
    private boolean isPaused = false;
    /**
     * Only back sets this; continue clears it, so a timer left running after the swap stops
     * itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick, 0 until one runs; continue starts its
     * timer from this value.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * No next-exercise name is kept, since the finish announcement speaks only the end text.
     */
    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio= Dia14.ejercicio15;
        desc=Dia14.desc15;
        gif=Dia14.gif15;
        video=Dia14.video15;

        // Insertar el título en el TextView
        TextView titulo = view.findViewById(R.id.titulo);
        // The title comes from Dia14.ejercicio15, read when the view is created.
        titulo.setText(ejercicio);

        // Configura tu GifImageView aquí.
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF a la vista usando Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the info listener passes as extras to DetailActCls.
        final String titu =ejercicio;
        final String des =desc;
        final String g =gif;
        final String v =video;

        ImageView ejer3ImageView = view.findViewById(R.id.ejer15);
        ejer3ImageView.setImageResource(R.drawable.ic_tool_8);
        // Sets a pixel height before the first layout pass.
        ejer3ImageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown; after returning, onStart animates the
                // GIF again, but the time stays frozen until continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a whole number makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia14.timeSerie);

        // Asignar el evento onClick para la imagen continuar
        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica para el botón "continuar"
                gifImageView.startAnimation();
                // Resetting both flags first stops the new timer's first tick from cancelling it.
                isPaused = false;
                isCanceled = false;
                // Runs only what was left: paused at 5300 ms, it counts 5300 ms more, still
                // measured against the full duration.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancellation waits for a tick, so it comes up to 100 ms after the
                            // flag; the skipped tick leaves timeRemaining unchanged.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        // Asignar el evento onClick para la imagen pausa
        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica para el botón "pausa"
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // The running timer stops on its next tick, keeping timeRemaining for continue.
                isPaused = true;
            }
        });

        // Asignar el evento onClick para la imagen left
        ImageView atrasImageView = view.findViewById(R.id.left);
        atrasImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica para el botón atrás left
                isPaused = true;
                // The old timer cancels itself on its next tick instead of updating this screen's
                // views after the swap to P15.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String preText = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    // The pause text is followed directly by this exercise's name.
                    ttsManager.initQueue(preText + text);
                }
                loadFragment(new P15());
            }
        });

        // La imagen right se oculta: es el último ejercicio
        ImageView adelanteImageView = view.findViewById(R.id.right);
        // With the forward image gone, the fragment's own controls leave only by back to P15 or by
        // the countdown ending in MFinal.
        adelanteImageView.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain toward the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long: 20 seconds gives 20000 ms.
        long milliseconds = duration * 1000;

        // Aquí se inicia el countdown
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) { // 100 ms = 0.1 sec
            // Each tick either refreshes the label, the bar and timeRemaining, or cancels when a
            // flag is set.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division: 19999 ms left shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Muestra el segundo actual

                    // Calcula el progreso y actualiza el ProgressBar
                    int progress = (int)(millisUntilFinished / (duration * 10));  // Porcentaje restante: millisUntilFinished / (duración en seg * 10)
                    // With a duration of 20 the divisor is 200, so 20000 ms gives 100, 10000 gives
                    // 50 and 199 gives 0.
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante antes de pausar
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Aquí va el código que se ejecuta cuando el contador llega a 0
                onCountdownFinish();
            }
        };
        // Started after textView, progressBar and ttsManager are assigned, because ticks and the
        // finish routine use them.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The countdown does not resume here; only continue restarts it.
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
        // Backgrounding the app pauses the countdown, and it stays paused until continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Aquí va el código que se ejecuta cuando el contador llega a 0
        progressBar.setProgress(0); // Asegurarse de que la barra de progreso esté vacía
        // The timer label shows the end text in place of a number.
        textView.setText(R.string.end);
        // The GIF stops, since no further step follows.
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text= getResources().getString(R.string.end);
            // Only the end text is spoken, because there is no next exercise to name.
            ttsManager.initQueue(text);
        }

        // MFinal replaces this last step once the time is up.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // content_main's current fragment is replaced and the transaction is not added to the back
        // stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
