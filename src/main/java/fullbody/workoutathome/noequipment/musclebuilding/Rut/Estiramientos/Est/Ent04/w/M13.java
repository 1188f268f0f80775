/*
 * Runs one timed exercise screen built from the fields of WEnt04 whose names end in 13: it shows
 * the name and gif and counts down WEnt04.timeSerie seconds in a text readout and a progress bar.
 * The running timer checks the shared isPaused and isCanceled flags on every tick and cancels
 * itself when either is set, leaving the last remaining time in timeRemaining. The Continue button
 * clears both flags and starts a fresh timer from that saved value. When the count ends, or the
 * left or right button is pressed, the fragment is replaced in R.id.content_main by P13 or P14.
 * Voice and whistle cues depend on the "voz" and "pito" preferences, both on by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p.P14;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    /**
     * ejercicioNext is only spoken, in the cue played when the screen moves forward to P14.
     */
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;
    private TTSManager ttsManager = null;
    /**
     * Shared between the click handlers, onPause and the timer callbacks. The pause button, the
     * info panel, both navigation buttons and onPause set it, and only the Continue button clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared by Continue. Either flag alone makes the
     * next tick cancel the timer.
     */
    private boolean isCanceled = false; // Variable de control para detener el temporizador
    /**
     * Holds the milliseconds left as of the last tick that ran. The cancelling branch returns
     * before this is assigned, so the value stays at the last tick before the pause, and Continue
     * restarts from it.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private SharedPreferences sharedPref;
    private TextView textView; // Declare textView
    /**
     * The total length of the count and also the divisor that turns the remaining milliseconds
     * into progress.
     */
    private int duration; // Duration in seconds
    private GifImageView gifImageView; // Declara gifImageView

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Every view lookup below depends on this layout providing the ids titulo, gifImageView,
        // ejer13, info, continuar, pausa, left, right, progressBar and timer.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Carga el dato dinamico
        ejercicio = WEnt04.ejercicio13;
        desc = WEnt04.desc13;
        gif = WEnt04.gif13;
        video = WEnt04.video13;
        ejercicioNext = WEnt04.ejercicio14;

        TextView postTitleTextView = view.findViewById(R.id.titulo);
        postTitleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);  // Inicializa el GifImageView
        // Glide takes the gif string as its source and fills the view asynchronously. Animation is
        // then started and stopped through the GifImageView calls in the lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);

        // Copias de los datos para la pantalla de detalle
        String titu = ejercicio;
        // These locals are never reassigned, so the anonymous listener below can capture them;
        // they carry the values read at view creation into the detail Intent.
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageEsp = view.findViewById(R.id.ejer13);
        imageEsp.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageEsp.getLayoutParams();
        // The height is in pixels. Changing the params object before the view's first layout pass
        // is enough for it to take effect.
        layoutParams.height = 100;

        LinearLayout notesLayout = view.findViewById(R.id.info);
        notesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts on its next tick while the detail activity is shown. On
                // return, onStart restarts only the animation, so the user must press Continue to
                // resume the count.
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

                // The earlier timer has already cancelled itself on the tick that saw the pause,
                // so this new one picks up from timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel(); // Si el temporizador está pausado o cancelado, no seguimos contando
                            return;
                        }
                        // Integer division truncates, so 29950 ms left shows as 29.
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
                // The flag is set after the voice cue, and the timer only notices it on its next
                // tick.
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the old timer cancels
                // itself on its next tick instead of running on to onCountdownFinish and loading
                // another fragment over the new one.
                isCanceled = true; // Detenemos el temporizador actual

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by the exercise name,
                    // with no separator added here.
                    message = message + ejercicio;
                    ttsManager.initQueue(message);
                }

                Fragment fragmentGame = new P13();
                loadFragment(fragmentGame);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Detenemos el temporizador actual

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    message = message + ejercicioNext;
                    ttsManager.initQueue(message);
                }

                Fragment fragmentGame = new P14();
                loadFragment(fragmentGame);
            }
        });

        // Obtener la referencia a la ProgressBar y girarla 180 grados
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty toward the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer); // Initialize textView

        // Initialize TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened to long, so 30 seconds becomes 30000
        // ms.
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
        // Only the animation restarts here. A count stopped by onPause stays stopped until
        // Continue is pressed.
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
        // The running timer sees this flag on its next tick and cancels itself, with timeRemaining
        // kept for Continue.
        isPaused = true; // Configura isPaused a true cuando el fragmento se pausa
    }

    /**
     * This is reached only from a timer's onFinish. It leads to P14, the same target as the right
     * button, after the optional whistle and the spoken name of the next exercise.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Dejar progressBar en 0 al finalizar
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            message = message + ejercicioNext;
            ttsManager.initQueue(message);
        }

        Fragment fragmentGame = new P14();
        loadFragment(fragmentGame);
    }

    /**
     * getActivity() must be non-null, so this may run only while the fragment is attached. The
     * replace is not added to the back stack, so Back does not return to this screen. commit()
     * applies the change asynchronously.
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
