/*
 * Runs a timed screen for the exercise held in WEnt08's ejercicio06, desc06, gif06 and video06
 * fields. It shows the title and GIF, counts down WEnt08.timeSerie seconds with a text readout and
 * a progress bar, then whistles, speaks the next exercise's name and swaps in P7. The pause
 * button, the info panel and onPause only set isPaused; the running timer sees the flag on its
 * next tick, cancels itself and keeps the last value in timeRemaining. The continue button starts
 * a fresh timer from that value, while the left and right buttons set both flags and move to P6 or
 * P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    // Text Timer.
    private TextView textView;

    // Time Duration
    private int duration;

    //GIFview
    private GifImageView gifImageView;
    /**
     * Exercise data copied from WEnt08's static fields in onCreateView; ejercicioNext is only used
     * for the spoken cue when moving forward.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private boolean isPaused = false; // Variable para indicar si el Countdown está en pausa
    private boolean isCanceled = false; // Variable para indicar si se canceló el Countdown
    /**
     * Stays 0 until the first tick, and the continue button always starts its new timer from
     * whatever is stored here.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante del Countdown

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflar el diseño para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static fields are read once per view creation; ejercicioNext comes from the 07 slot
        // to match the P7 screen loaded on finish.
        ejercicio = WEnt08.ejercicio06;
        desc = WEnt08.desc06;
        gif = WEnt08.gif06;
        video = WEnt08.video06;
        ejercicioNext = WEnt08.ejercicio07;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies snapshot the values for the info listener, so the extras sent to
        // DetailActCls are fixed when the view is built.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Referencia al ImageView en tu layout
        ImageView imageView = view.findViewById(R.id.ejer6);
        // Establece la imagen desde los recursos
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The params object is changed in place before the first layout pass, so the 100 px height
        // applies when the view is first laid out.
        ViewGroup.LayoutParams params1 = imageView.getLayoutParams();
        // Establece la altura deseada
        params1.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the countdown cancel on its next tick; coming back from
                // DetailActCls does not restart it, only the continue button does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a base-10 integer string of seconds, or parseInt throws
        // NumberFormatException and no view is returned; for example "45" later gives a 45000 ms
        // timer.
        duration = Integer.parseInt(WEnt08.timeSerie);

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el Countdown

                isCanceled = false; // Reiniciar el estado de cancelación del Countdown

                // A new timer resumes from timeRemaining instead of the full duration, so a pause
                // at 8300 ms resumes counting from 8300 ms.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates the readout, so 8300 ms left shows "8".
                            String text = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(text);
                            // Scales the remaining ms to a value that falls from 100 to 0: with
                            // duration 45, 45000 ms gives 45000 / 450 = 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // The flags are only checked here, so a pause or cancel takes effect
                            // on the next tick, not at the moment of the button press.
                            cancel(); // Detener el Countdown si está en pausa o se canceló
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // A missing "voz" preference reads as true, so the spoken cue plays unless the
                // user has turned it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String comienzo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(comienzo);
                }
            }
        });
        //PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String comienzo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(comienzo);
                }
                // Only the flag is set; the timer notices it on its next tick and cancels, leaving
                // timeRemaining at the last shown value.
                isPaused = true; // Pausar el Countdown
            }
        });

        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el Countdown
                // Both flags stop the running timer on its next tick, so it does not keep counting
                // after this screen is replaced.
                isCanceled = true; // Marcar el Countdown como cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String sigEjercicio = ejercicio;
                    // Announces this fragment's own exercise name, joined to the pausa string with
                    // no separator.
                    ttsManager.initQueue(pausa+sigEjercicio);
                }
                loadFragment(new P6());
            }
        });

        //right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el Countdown
                // Same stop as the left button, so the old timer cannot reach onFinish once P7 has
                // replaced this screen.
                isCanceled = true; // Marcar el Countdown como cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String sigEjercicio = ejercicioNext;
                    // This cue names the exercise from WEnt08.ejercicio07.
                    ttsManager.initQueue(pausa+sigEjercicio);
                }
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it empties from the opposite end as progress
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // It is created after the listeners are attached but before any click can arrive, and
        // every voice cue in this class reuses this one instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds for the timer, for example 45 becomes 45000.
        int timerDuration = duration*1000;

        // Counting starts as soon as the view is built; textView and progressBar are assigned
        // above so the first tick finds them set.
        new CountDownTimer(timerDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Establecer el progreso del ProgressBar
                    String text = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(text);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Detener el Countdown si está en pausa o se canceló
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
        // This also restarts the GIF on return from DetailActCls, while the countdown stays paused
        // until continue is pressed.
        gifImageView.startAnimation(); // Comienza la animación del GIF cuando el fragmento se inicia
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación del GIF cuando el fragmento se detiene
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación del GIF cuando el fragmento se pausa
        // Only the continue button clears this flag, so after the fragment comes back the
        // countdown stays stopped.
        isPaused = true; // Pausar el Countdown
    }

    /**
     * Called from each timer's onFinish: it zeroes the bar, plays the whistle if "pito" is on,
     * speaks the next exercise if "voz" is on (both default to on), then loads P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reiniciar el progreso del ProgressBar
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String sigEjercicio = ejercicioNext;
            ttsManager.initQueue(pausa+sigEjercicio);
        }
        loadFragment(new P7());
    }

    /**
     * Replaces whatever sits in R.id.content_main of the host activity without adding to the back
     * stack; getActivity() is used directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
