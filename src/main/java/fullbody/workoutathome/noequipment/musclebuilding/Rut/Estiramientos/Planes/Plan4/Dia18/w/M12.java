/*
 * Runs the timed screen for exercise 12 of the day: it shows the exercise's title and animated
 * GIF, counts the series down in seconds with a progress bar, and reads its text, GIF and video
 * links and the series length from static fields of Dia18. onCreateView wires every button and
 * starts the first countdown. Timers, buttons and lifecycle callbacks coordinate only through the
 * shared isPaused, isCanceled and timeRemaining fields. When the countdown runs out, the fragment
 * may whistle and speak the next exercise's name, then replaces itself with P13 in the activity's
 * content container. The right button also speaks and goes to P13, without the whistle, and the
 * left button goes to P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P13;

public class M12 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds, parsed from Dia18.timeSerie with Integer.parseInt, which throws
     * NumberFormatException on a non-integer string. It sets the first timer's length (duration *
     * 1000 ms) and the progress scale, and it must be positive because onTick divides by duration
     * * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause. Timers only read it at their
     * next tick, when they cancel themselves, so a pause takes effect within one tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Controla la cancelación
    /**
     * Milliseconds left as of the last tick that ran. The continuar button starts a new timer from
     * this value, which is how a resume picks up where the pause stopped; it stays 0 until a first
     * tick records a value.
     */
    private long timeRemaining = 0;
    String video;
    String gif;
    String ejercicio;
    String desc;
    /**
     * Name of the following exercise, spoken when the countdown ends and when the right button is
     * pressed.
     */
    String ejercicioNext;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data comes from Dia18's static fields each time the view is created, so
        // changes to those fields appear only when the view is rebuilt.
        ejercicio = Dia18.ejercicio12;
        desc = Dia18.desc12;
        gif = Dia18.gif12;
        video = Dia18.video12;
        ejercicioNext = Dia18.ejercicio13;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copied into locals so the info listener can capture them; the detail screen receives the
        // values as they were when the view was created.
        String titu = ejercicio;
        String des = desc;
        String cid = gif;
        String url = video;

        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // LayoutParams height is in pixels, so this icon is 100 px tall whatever the screen
        // density.
        imageView.getLayoutParams().height = 100;
        LinearLayout click = view.findViewById(R.id.info);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and sets the pause flag before opening DetailActCls, so the
                // countdown cancels on its next tick and stays stopped until continuar is pressed
                // after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", cid);
                intent.putExtra("video", url);
                startActivity(intent);
            }
        });
        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duración total de las series
        duration = Integer.parseInt(Dia18.timeSerie);
        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reactivar el contador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reiniciar estado de cancelación

                // Reiniciar o continuar el temporizador
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0 to 100. With duration 20 the divisor
                            // is 200, so 20000 ms gives 100, 10000 ms gives 50, and 199 ms or less
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saves the latest remaining time so a later resume continues from
                            // here.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Anunciar por voz
                if(sharedPref.getBoolean("voz",true)){
                // The "voz" preference defaults to true, so voice prompts play unless the user has
                // turned them off.
                String toastMessage = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(toastMessage);
                }
            }
        });

        // Configurar botón para pausar el temporizador
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el contador temporalmente
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                String toastMessage = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(toastMessage);
                }
                // Only the flag is set here; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at the previous tick's value.
                isPaused = true;
            }
        });

         ImageView retroceder = view.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the swap so the running timer cancels on its next
                // tick, instead of reaching onFinish and loading P13 after the user has already
                // left.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                String toastMessage = getResources().getString(R.string.pausa);
                String exercise = ejercicio;
                // Speaks the pausa string followed by this exercise's own name; the right button
                // speaks the next exercise's name instead.
                ttsManager.initQueue(toastMessage + exercise);
                }
                Fragment newFragment = new P12();
                loadFragment(newFragment);
            }
        });

        ImageView avanzar = view.findViewById(R.id.right);
        avanzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer the same way as the left button, but announces ejercicioNext and
                // loads P13.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                String toastMessage = getResources().getString(R.string.pausa);
                String exercise = ejercicioNext;
                ttsManager.initQueue(toastMessage + exercise);
                }
                Fragment newFragment = new P13();
                loadFragment(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn mirrored as it empties toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set but before any click can arrive, since clicks come
        // only once the view is returned and shown; every voice branch depends on ttsManager being
        // non-null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador por primera vez
        new CountDownTimer(duration * 1000, 100) {
            // This first timer covers the whole series, duration * 1000 ms, ticking every 100 ms;
            // later runs come only from the continuar button.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds, truncated: 9999 ms displays as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Restarts only the GIF. isPaused keeps its value, so after onPause the countdown stays
        // stopped until continuar is pressed.
        gifImageView.startAnimation(); // Iniciar la animación del GIF

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF
        isPaused = true; // pausamos el countdownTimer
    }

    /**
     * Called from either timer's onFinish. It empties the bar, whistles if "pito" (default true)
     * is on, speaks the next exercise if "voz" is on, then moves on to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Sonido
       if(sharedPref.getBoolean("pito",true)){
       SoundPool.playWhistle(getContext());
       }
        // Anunciar por voz
        if(sharedPref.getBoolean("voz",true)){
        String toastMessage = getResources().getString(R.string.pausa);
        String exercise = ejercicioNext;
        ttsManager.initQueue(toastMessage + exercise);
        }
        // Reemplazar el fragmento
        Fragment newFragment = new P13();
        loadFragment(newFragment);

    }
    /**
     * Replaces whatever is in the host activity's content_main container. The fragment must still
     * be attached because getActivity() is dereferenced, and the transaction is not added to the
     * back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement to run later on the main thread rather than at once.
        transaction.commit();
    }



}
