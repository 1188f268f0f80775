/*
 * Runs one timed stretch screen for the exercise held in Dia03's ejercicio13, desc13, gif13 and
 * video13 fields. onCreateView shows its title and GIF, then starts a countdown of Dia03.timeSerie
 * seconds that updates a seconds label and a progress bar on each tick. The buttons and lifecycle
 * callbacks stop a countdown by setting the shared isPaused or isCanceled flags, which the
 * countdown checks on its next tick. The continue button starts a new countdown from
 * timeRemaining. The end of a countdown and the right arrow both lead to P14, and the left arrow
 * leads to P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p.P14;

public class StretchExerciseFragment13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds; it sets both the starting milliseconds and the progress
     * divisor, so the two stay in step.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * A running countdown reads this on each tick and cancels itself, so a pause takes effect at
     * the next tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio,desc, gif, video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The Dia03 statics are read once, when the view is built.
        ejercicio = Dia03.ejercicio13;
        desc =  Dia03.desc13;
        gif =  Dia03.gif13;
        video = Dia03.video13;
        ejercicioNext = Dia03.ejercicio14;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Establecer el contenido de la imagen como un ID de recurso
        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        // Establecer el alto del elemento deseado
        ejer13.getLayoutParams().height = 100; // establecer alto en píxeles

        // Local copies for the anonymous listener, which can only capture effectively final
        // locals.
        String titu = ejercicio;
        String des = desc;
        String gi = gif;
        String vi = video;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Coming back from the detail screen restarts the GIF in onStart, but the
                // countdown waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });


        // Both keys read here, "voz" and "pito", default to true, so speech and the whistle stay
        // on unless a false is stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia03.timeSerie); // duration in seconds
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanuda el GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanuda la cuenta regresiva
                long millisInFuture = timeRemaining;
                // New countdown from the saved remainder, for example a pause with 12400 ms left
                // makes this one run 12400 ms.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked before any update, so a stopped countdown leaves the views and
                        // timeRemaining untouched.
                        if(isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }
                        // Whole seconds by integer division: 14999 ms shows "14".
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of time left: with duration 30 the divisor is 300, so 30000 ms
                        // gives 100, 15000 ms gives 50 and 299 ms gives 0.
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String dialog2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dialog2);
                }
            }
        });

        // Definir codigo de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String dialog2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dialog2);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so this screen's countdown stops at its next
                // tick and does not reach onCountdownFinish, which would load P14 over the new
                // screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String dialog2 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(dialog2+ejercicio);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String dialog2 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(dialog2+ejercicioNext);
                }
                loadFragment(new P14());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end as its value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners that use it, which works because they only run on later
        // clicks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    this.cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration*10));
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
        //Comience a animar el GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Deja de animar el GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Deja de animar el GIF
        gifImageView.stopAnimation();
        // Any departure from the screen halts the countdown; only the continue button starts it
        // again.
        isPaused = true; // set isPaused to true when fragment is paused
    }

    // Logica para el fin de la cuenta regresiva
    private void onCountdownFinish(){
        // Configurar el progreso en 0
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // reproducir el sonido del pito
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String dialog2 = getResources().getString(R.string.pausa);
            ttsManager.initQueue(dialog2+ejercicioNext);
        }
        // Moves on whether or not the sound preferences are on.
        loadFragment(new P14());
    }

    /**
     * Swaps the given fragment into content_main of the host activity; commit schedules the change
     * rather than running it at once, and getActivity() must not be null, so the fragment has to
     * be attached.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        //Acceder al FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        //Obtener una instancia
        FragmentTransaction ft = fm.beginTransaction();
        //Reemplazar
        ft.replace(R.id.content_main, fragment);
        //Decirle al FragmentManager que debe guardar el cambio
        ft.commit();
    }
}
