/*
 * Shows the final timed exercise of this sequence and counts it down from timeSerie seconds on a
 * label and a progress bar. Its data comes from Dia05ActTime's ejercicio15, desc15, gif15 and
 * video15 fields. onCreateView wires the info, continue, pause and back buttons, hides the forward
 * button, and starts the first timer. Timers and buttons share isPaused, isCanceled and
 * timeRemaining: a set flag stops the running timer on its next tick, and continue resumes from
 * the saved time. When the countdown ends, the timer label shows the end text, the end cue plays
 * and MFinal replaces the fragment; back goes to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.exercise.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    //para voz
    private TTSManager ttsManager = null;
    /**
     * Source of the "voz" and "pito" switches for spoken cues and the whistle, both on by default.
     */
    private SharedPreferences sharedPref;

    /**
     * Checked on each tick. Info, pause, back and onPause set it, and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused when back is pressed and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the starting point for a resumed timer. It
     * is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Length in seconds, used for the first timer and for the progress divisor.
     */
    private int duration;
    /**
     * No next-exercise name is kept, because nothing follows this exercise.
     */
    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia05ActTime.ejercicio15;
        desc = Dia05ActTime.desc15;
        gif =  Dia05ActTime.gif15;
        video =  Dia05ActTime.video15;
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies captured by the anonymous info listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView ejer= view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Pixels, not dp, applied before the first layout of the inflated view.
        ejer.getLayoutParams().height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();  // Detener el GIF
                // The countdown stops while details are open and needs continue to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Read on each cue, so settings changes apply immediately. The duration parse below
        // requires timeSerie to be an integer string, or NumberFormatException is thrown.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializa la duración a partir del valor en Dia05ActTime
        duration = Integer.parseInt(Dia05ActTime.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are cleared before the new timer starts, or its first tick would cancel
                // it.
                gifImageView.startAnimation();  // reanudar el GIF
                isPaused = false;
                isCanceled = false;

                // Continuar desde el tiempo que se había consumido
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, keeping the bar
                            // continuous across a pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends through the same final path as an uninterrupted
                        // one.
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();  // Detener el GIF
                // Mostrar mensaje de voz: "Pausa"
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The running timer sees the flag on its next tick and cancels, leaving
                // timeRemaining at that tick's value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the running timer so that it cannot reach the final path after the
                // fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // The pausa text and the name are joined with no separator.
                    String textoCompleto = texto + ejercicio;
                    ttsManager.initQueue(textoCompleto);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Nothing follows this exercise, so the forward button is hidden with GONE, which also
        // frees its layout space, and gets no listener.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so that the bar fills from the opposite end and drains toward it.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Set after the listeners exist; they read it only when they fire.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds gives 20000 ms.
        long totalTime = duration * 1000;

        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncated seconds: 19999 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // One percent of the total is duration * 10 ms. With duration 20, 5000 ms left
                    // gives 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante en cada tick
                } else {
                    cancel();
                }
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
        // Only the GIF restarts; a paused countdown needs continue.
        gifImageView.startAnimation();  // Iniciar el GIF cuando el fragmento comienza
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Detener el GIF cuando el fragmento se detiene
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();  // Detener el GIF si el fragmento entra en pausa
        // Keeps the countdown from ending the workout while the screen is in the background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears any value the last tick left on the bar.
        progressBar.setProgress(0);
        // The timer label shows the end string in place of the seconds count.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();  // Detener el GIF al final del ejercicio
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textoCompleto = getResources().getString(R.string.end);
            // Speaks the same end string shown in the label, with no exercise name appended.
            ttsManager.initQueue(textoCompleto);
        }

        // Leaves the sequence for MFinal instead of another exercise or pause screen.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // Valid only while the fragment is attached, since getActivity() must be non-null. The
        // replacement of content_main is scheduled, not applied at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
