/*
 * Runs the first exercise of the Dia23 day. It shows the name and gif of exercise 01 and counts
 * down Dia23.timeSerie seconds, updating a seconds label and a rotated progress bar. Pause, the
 * left button, opening details and onPause only set isPaused. The running timer sees that flag on
 * its next tick and cancels itself, leaving the last remaining time in timeRemaining, and Continue
 * starts a fresh timer from that value. When a timer finishes, or the right button is pressed, it
 * optionally speaks the next exercise name and replaces itself in content_main with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.exercises;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P2;

public class ExerciseFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds per series, parsed from Dia23.timeSerie. It is both the starting length of the
     * first timer and the base of the progress calculation.
     */
    private int duration;

    /**
     * Created in onCreateView before the first timer starts. The click handlers run only later, so
     * they always find it set.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick. Once it is true, the running timer cancels instead of updating, which
     * is how pausing stops it.
     */
    private boolean isPaused = false;//no repetir countdowntiemer
    /**
     * Set by the skip button together with isPaused, so the old timer cancels on its next tick
     * instead of counting on after P2 is loaded.
     */
    private boolean isCanceled = false;//no repetir countdowntiemer
    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;//SONIDO
    /**
     * Last millisUntilFinished seen by a running tick, which Continue restarts from. It is 0 until
     * a timer has ticked.
     */
    private long timeRemaining=0;//no repetir countdowntiemer

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Fixed to exercise 01, with exercise 02 as the name announced when this step ends.
        ejercicio = Dia23.ejercicio01;
        desc = Dia23.desc01;
        gif = Dia23.gif01;
        video = Dia23.video01;
        ejercicioNext = Dia23.ejercicio02;

            TextView titulo = (TextView) view.findViewById(R.id.titulo);
            titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies for the anonymous click listener, frozen at their values when the view was
        // created.
        final String EJ = ejercicio;
        final String DES = desc;
        final String GIF = gif;
        final String VIDEO = video;
        //IR A CLASE - DETAIL
        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
            ejer1.setImageResource(R.drawable.ic_tool_8);
            // Layout params height is in pixels, so this is 100 px whatever the screen density.
            ejer1.getLayoutParams().height=100;
            ejer1.getLayoutParams().height=100;
        LinearLayout IR = (LinearLayout) view.findViewById(R.id.info);
        IR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the session: the timer cancels on its next tick
                // and needs Continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", EJ);
                intent.putExtra("desc", DES);
                intent.putExtra("gif", GIF);
                intent.putExtra("video", VIDEO);
                startActivity(intent);
            }
        });

        // Default preferences hold the voz and pito switches, and both count as true when unset.
        // The parse below throws NumberFormatException if timeSerie is not a plain integer.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener los parámetros del ejercicio
            duration = Integer.parseInt(Dia23.timeSerie);
        // BOTÓN CONTINUAR
        ImageView btnContinuar = (ImageView) view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue always builds a new timer from timeRemaining. The paused timer has
                // cancelled itself on the tick after the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // Crear un nuevo temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same tick body as the first timer, so progress and label follow the same
                        // arithmetic after a resume.
                        if (!isPaused&&!isCanceled) {
                            // Actualizar la interfaz de usuario con el valor actual
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            int progress = (int) (millisUntilFinished / (duration * 10));// Actualizar la barra de progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken cue plays only when voz is on.
                if (sharedPref.getBoolean("voz",true)) {
                    final String SEIGUE_WEITER = getResources().getString(R.string.sn_weiter);
                    String textSeigue = SEIGUE_WEITER;
                    ttsManager.initQueue(textSeigue);
                }
            }
        });

        // BOTÓN PAUSAR
        ImageView btnPausar = (ImageView) view.findViewById(R.id.pausa);
        btnPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    final String SEIGUE_WEITER = getResources().getString(R.string.sn_pause);
                    String textSeigue4gif = SEIGUE_WEITER;
                    ttsManager.initQueue(textSeigue4gif);
                }
                isPaused = true;
            }
        });
        // BOTÓN IZQUIERDA
        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button does the same as pause: it stops the gif, speaks sn_pause when
                // voz is on, and sets isPaused.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    final String SEIGUE_WEITER = getResources().getString(R.string.sn_pause);
                    String textSeigue4gif = SEIGUE_WEITER;
                    ttsManager.initQueue(textSeigue4gif);
                }
                isPaused = true;
            }
        });
        // BOTÓN DERECHA - SALTAR
        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick once P2 has
                // taken the container.
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz",true)) {
                    // The pausa text is joined directly to the next exercise name, so any spacing
                    // has to be in the resource string.
                    final String phrase = getResources().getString(R.string.pausa);
                    String textseigue =phrase
                            + ejercicioNext;
                    ttsManager.initQueue(textseigue);
                }
                loadFragment(new P2());

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so that the filled part shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear e inicializar la instancia de CountdownTimer con el nuevo tipo
        CountDownTimer countDownTimer = new CountDownTimer(duration*1000, 100) {

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {

                // Progress is ms left divided by duration*10. With duration 30 the divisor is 300,
                // so 30000 ms gives 100, 15000 gives 50 and 299 gives 0. The label drops
                // fractions, so 14999 ms shows 14.
                if (!isPaused&&!isCanceled) {
                    // Actualizar la interfaz de usuario con el valor actual
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));// Actualizar la barra de progreso
                    progressBar.setProgress(progress);
                    // Saved on every running tick, so a pause keeps the last value for Continue.
                    timeRemaining = millisUntilFinished;
                }else{
                    // Pause, skip or leaving the app ends this timer here. Only Continue's new
                    // timer restarts the countdown.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Iniciar el temporizador
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts when the fragment becomes visible again. The countdown stays
        // paused until Continue.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {//SI SALE DE LA APP
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the app pauses the countdown through the flag, so time does not run out while
        // the user is away.
        isPaused = true;
    }

    private void onCountdownFinish() {
        //TODO LOGRAR QUE SE COMPLETE 0
        progressBar.setProgress(0);

        // Both timers end here. The whistle plays when pito is on, and the next exercise is spoken
        // when voz is on, before the switch to P2.
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            final String phrase = getResources().getString(R.string.pausa);
            String textseigue =phrase
                    + ejercicioNext;
            ttsManager.initQueue(textseigue);
        }

        loadFragment(new P2());

    }
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached. It
        // replaces this fragment in the activity's content_main container.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
