/*
 * Runs the last timed screen of the warm-up, exercise 15, whose title, description, GIF and video
 * come from WaEnt06. It counts down WaEnt06.timeSerie seconds using the same flag-driven scheme as
 * the earlier screens: ticks update the label, the progress bar and timeRemaining until isPaused
 * or isCanceled stops them, and continue resumes from timeRemaining. There is no following
 * exercise, so the right button is hidden and the end of the count shows the end text, stops the
 * GIF and loads MFinal. Left still opens P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.timer.MFinal;

public class M15 extends Fragment {

    /**
     * Seconds label; on finish it is replaced by the end text.
     */
    private TextView textView;
    /**
     * No next-exercise title is kept, because nothing follows this exercise.
     */
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by info, pause, left and onPause, and lowered only by continue. The next tick of a
     * running timer cancels it while this is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left here, since the right button is hidden.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last accepted tick, and 0 before any tick; continue counts
     * down from it.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener variables de la clase WaEnt06
        this.ejercicio = WaEnt06.ejercicio15;
        this.desc = WaEnt06.desc15;
        this.gif = WaEnt06.gif15;
        this.video = WaEnt06.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final values captured by the info listener.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String link = gif;
        final String video = this.video;

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);

        int nuevoAlto = 100;
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // Pixel height, set before the first layout pass so it takes effect directly.
        layoutParams.height = nuevoAlto;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                gifImageView.stopAnimation();
                // The countdown halts at its next tick while DetailActCls is shown.
                isPaused = true;

                //Here we create one variable(intent) of type intent. Then we start the intent. From within the intent we add the link (video) and start another Activity class with the intentView data
                Intent intent = new Intent(getContext(), DetailActCls.class); // Inicializar el intent con el contexto de la actividad
                // Keys DetailActCls is expected to read.
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", link);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = WaEnt06.timeSerie;

        // Seconds as text; a non-integer value throws NumberFormatException here.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // Restablecer la variable isCanceled a false

                // For example, with 3,600 ms saved, continue runs a new 3,600 ms countdown that
                // ends in onCountdownFinish.
                long timeToCountDown = timeRemaining;
                new CountDownTimer(timeToCountDown, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // No realizar ninguna acción si isCanceled es verdadero
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full duration left. With duration 40 and 10,000 ms
                            // left, 10000 / 400 gives 25.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si isCanceled es verdadero
                        }
                    }
                    public void onFinish() {

                        onCountdownFinish();

                    }
                }.start();

                // A missing "voz" preference counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String rest = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(rest);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String rest = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(rest);
                }
                // Only the flag changes; the timer ends itself at the next tick.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Stops this screen's timer from writing to the views once it is replaced.
                isCanceled = true; // Establecer la variable isCanceled a true para cancelar el temporizador

                //Pausa con voz
                if (sharedPref.getBoolean("voz", true)) {
                    String rest = getResources().getString(R.string.pausa);

                    String sexercise = ejercicio;
                    ttsManager.initQueue(rest+sexercise);
                }

                // Cargar fragmento pausa
                Fragment fragment = new P15();
                // Opens this exercise's pause screen, P15.
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden, so moving past the last exercise is possible only through the end of the
        // countdown.
        right.setVisibility(View.GONE);

        // Inicializar el progress circle
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // Inicializar el text view del temporizador
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS
        ttsManager = new TTSManager();
        // Must be set before the first timer can finish and speak.
        ttsManager.init(getContext());

        // Inicializar el temporizador
        new CountDownTimer(duration * 1000, 100) {
            // First countdown, of duration * 1000 ms; its ticks need textView and progressBar
            // assigned above.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // No realizar ninguna acción si isCanceled es verdadero
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si isCanceled es verdadero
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
        // Only the animation restarts; a paused countdown waits for continue.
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
        // A lifecycle pause also stops the countdown at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The label switches from a number to the end text before MFinal replaces the screen.
        textView.setText(R.string.end);

        // Unlike the earlier screens, the GIF is stopped here because the workout is over.
        gifImageView.stopAnimation();

        //Silbato
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Voz
        if (sharedPref.getBoolean("voz", true)) {
            String sexercise = getResources().getString(R.string.end);
            // Speaks only the end string, since no next title exists.
            ttsManager.initQueue(sexercise);
        }

        // Cargar fragmento final
        MFinal fragment = new MFinal();
        // The workout ends by replacing this screen with MFinal in content_main.
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // Works only while the fragment is attached, so that getActivity() is non-null.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Not added to the back stack, so back does not reopen this screen.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
