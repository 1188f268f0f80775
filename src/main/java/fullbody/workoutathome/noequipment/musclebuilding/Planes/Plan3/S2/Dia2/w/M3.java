/*
 * Runs one timed exercise screen in a workout sequence. It reads the current exercise's title,
 * description, GIF and video, plus the next exercise's title, from static fields of Dia02ActTime.
 * It shows the title and the GIF and starts a countdown of timeSerie seconds as soon as the view
 * is created. The fields isPaused, isCanceled and timeRemaining are shared by every timer and
 * button handler: a tick that sees either flag set cancels its own timer, and each live tick
 * stores the time left so the continue button can start a fresh timer from that point. The left
 * button swaps in P3, while the right button and a finished countdown swap in P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M3 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds, parsed from Dia02ActTime.timeSerie; it is also the base of
     * the divisor used for the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio,ejercicioNext, desc, gif, video;
    /**
     * Set by the pause button, the info link, onPause and both navigation buttons, and cleared
     * only by continue. A running timer is not stopped at the moment this is set; it cancels
     * itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused. It starts at 0 and becomes
     * the length of the timer that the continue button creates.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static fields of Dia02ActTime must be filled before this fragment is created; slot 03 is
        // this exercise and slot 04 is the one that follows it.
        ejercicio = Dia02ActTime.ejercicio03;
        desc = Dia02ActTime.desc03;
        gif = Dia02ActTime.gif03;
        video = Dia02ActTime.video03;
        ejercicioNext = Dia02ActTime.ejercicio04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView =  view.findViewById(R.id.gifImageView);

        String url=gif;
        Glide.with(this)
                .load(url)
                .into(gifImageView);

        // Final local copies let the anonymous listener capture the values as they stood when the
        // view was built.
        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView ejer =  view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // The params object is changed in place without a new layout request, which works because
        // the inflated view has not been laid out yet; the value is in pixels.
        params.height = 100;

        LinearLayout infoLink = view.findViewById(R.id.info);
        infoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused until
                // continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        // The "voz" (speech) and "pito" (whistle) keys are read later with a default of true, so
        // both sounds play unless a stored value turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a decimal integer string, or parseInt throws NumberFormatException and
        // the view is never returned.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);


        ImageView continuar =  view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Continue always builds a new timer from timeRemaining instead of restarting the
                // old one, because a paused timer has already cancelled itself on its next tick.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resuming the countdown from where it was paused
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save remaining time
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish(); // Handle countdown finish
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)){
                    String tag = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tag);
                }
            }
        });

        ImageView pausa =  view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String tag = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tag);
                }
                isPaused = true; // Start pause
            }
        });

        ImageView left =  view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so a timer that is still
                // scheduled cancels on its next tick instead of updating views that are gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String tag = getResources().getString(R.string.pausa);
                    tag += ejercicio;
                    ttsManager.initQueue(tag);
                }

                // Left replaces this screen with a new P3; right and the countdown's end both go
                // to P4.
                loadFragment(new P3());
            }
        });

        ImageView right =  view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String tag = getResources().getString(R.string.pausa);
                    tag += ejercicioNext;
                    ttsManager.initQueue(tag);
                }

                loadFragment(new P4());
            }
        });


        //INICIO CRONOMETROS

        // Find the ProgressBar in the layout
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar's fill from the opposite end.
        progressBar.setRotation(180);

        // Find the TextView in the layout
        textView = view.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        // The button handlers above call ttsManager, which is only assigned here. This works
        // because clicks can only arrive after onCreateView returns.
        ttsManager.init(getContext());

        // Calculate milliseconds
        long millisecond = duration * 1000; // Convert seconds to milliseconds

        // Create a new CountDownTimer
        new CountDownTimer(millisecond, 100) { // Count down interval is 100ms
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Display the seconds left in the TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the ProgressBar based on the time left
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Stop the timer
                }
            }

            public void onFinish() {
                onCountdownFinish(); // Manejar la finalización
            }
        }.start();

        // Return the inflated view
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar las animaciones cuando el fragmento se inicia
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener las animaciones cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; returning does not restart it, so the user must
        // press continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick may have left the bar partly filled, so it is cleared explicitly before
        // moving on.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool.playWhistle(getContext()); // Suena el silbato
        }

        if (sharedPref.getBoolean("voz", true)){
            String tag = getResources().getString(R.string.pausa);
            tag += ejercicioNext;
            ttsManager.initQueue(tag);
        }

        loadFragment(new P4());
    }

    // Cambiar Fragmentos
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here. The replace is not added to the back stack, so Back
        // does not return to this screen.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
