/*
 * Shows the exercise from the WEnt04 fields whose names end in 15 and counts down WEnt04.timeSerie
 * seconds, updating a seconds label and a progress bar. It ends the sequence: there is no
 * next-exercise field and the right button is hidden. The timer checks isPaused and isCanceled on
 * each tick and cancels itself when either is set, keeping the time left in timeRemaining so
 * Continue can start a new timer from it. When the count ends, it shows and speaks the end string,
 * optionally whistles and replaces the screen with MFinal; the left button loads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.WEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p.P15;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Unlike the other steps, this one has no ejercicioNext, because no exercise follows it.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, the info panel, the left button and onPause, and cleared only by Continue.
     * Each tick checks it first.
     */
    private boolean isPaused = false;
    /**
     * Only the left button sets this flag and only Continue clears it. Either flag makes the next
     * tick cancel the timer.
     */
    private boolean isCanceled = false; // Variable de control para detener el temporizador
    /**
     * Stays at the last tick's value when the timer cancels itself, because the cancelling branch
     * returns before this assignment runs.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private SharedPreferences sharedPref;
    private TextView textView; // Declare textView
    /**
     * Used both as the countdown length in seconds and as the divisor that scales the progress
     * bar.
     */
    private int duration; // Duration in seconds
    private GifImageView gifImageView; // Declara gifImageView

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Carga el dato dinamico
        ejercicio = WEnt04.ejercicio15;
        desc = WEnt04.desc15;
        gif = WEnt04.gif15;
        video = WEnt04.video15;

        TextView postTitleTextView = view.findViewById(R.id.titulo);
        postTitleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);  // Inicializa el GifImageView
        // Glide receives the gif string as the image source and loads it into the view
        // asynchronously.
        Glide.with(this).load(gif).into(gifImageView);

        // Copias de los datos para la pantalla de detalle
        String titu = ejercicio;
        // These locals are never reassigned, so the anonymous listener may capture them; they fix
        // the detail Intent's extras at view-creation time.
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageEsp = view.findViewById(R.id.ejer15);
        imageEsp.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageEsp.getLayoutParams();
        // The value is in pixels and is applied at the first layout, because the params are
        // changed before the view is attached.
        layoutParams.height = 100;

        LinearLayout notesLayout = view.findViewById(R.id.info);
        notesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The count halts while the detail activity is open. onStart brings back only the
                // animation, so Continue must be pressed to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        // Cargamos las preferencias de audio
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Load duration from WEnt04.timeSerie
        duration = Integer.parseInt(WEnt04.timeSerie);

        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer picks up from timeRemaining, since the previous one cancelled itself
                // on the tick that saw the pause.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel(); // Si el temporizador está pausado o cancelado, no seguimos contando
                            return;
                        }
                        textView.setText(String.valueOf(l / 1000));

                        // Actualizar el progreso de la ProgressBar
                        int progress = (int) (l / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = l;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        // Botón de pausa: detiene la animación y el temporizador
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the replace so the timer cancels itself rather than
                // finishing later and loading MFinal over P15.
                isCanceled = true; // Detenemos el temporizador actual

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    message = message + ejercicio;
                    ttsManager.initQueue(message);
                }

                Fragment fragmentGame = new P15();
                loadFragment(fragmentGame);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // GONE also removes the button from layout. The button has no listener, so the only ways
        // forward are the timer finishing or the user going back.
        next.setVisibility(View.GONE); // ocultamos

        // Obtener la referencia a la ProgressBar y girarla 180 grados
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar empties toward the opposite side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer); // Initialize textView

        // Initialize TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened; 60 seconds becomes 60000 ms.
        long durationInMillis = duration * 1000; // Convert duration to milliseconds

        // Utilizar un CountDownTimer que actualiza el TextView y la ProgressBar cada 100 ms
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // If paused or canceled, do not continue counting
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Actualizar el progreso de la ProgressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a count stopped by onPause needs Continue.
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
        // The timer sees this on its next tick and stops, with timeRemaining kept for Continue.
        isPaused = true; // Configura isPaused a true cuando el fragmento se pausa
    }

    /**
     * Unlike the earlier steps, the final step also replaces the timer label with the end string
     * and stops the gif before the optional whistle and voice cue, then hands over to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Dejar progressBar en 0 al finalizar
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.end);
            ttsManager.initQueue(message);
        }

        Fragment fragmentGame = new MFinal();
        loadFragment(fragmentGame);
    }

    /**
     * Requires the fragment to be attached, since getActivity() must be non-null. The replace is
     * not added to the back stack, and commit() runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // Get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // Create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // Replace the contents of the container with the new fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Complete the changes added above
        fragmentTransaction.commit();
    }

}
