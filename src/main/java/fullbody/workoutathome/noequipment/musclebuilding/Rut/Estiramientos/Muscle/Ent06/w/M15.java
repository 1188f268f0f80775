/*
 * Shows exercise fifteen, the last of the routine in M06Act's static fields, with a countdown of
 * M06Act.timeSerie seconds run by a CountDownTimer started in onCreateView. The fields isPaused,
 * isCanceled and timeRemaining are shared. Handlers and onPause only set the flags, the timer
 * cancels itself on its next tick, and continuar starts a fresh timer from timeRemaining. The
 * right button is hidden, so the only ways out are left, which opens the P15 pause screen, or
 * finishing. Finishing marks the end on screen, optionally whistles and speaks, and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments.MFinal;

public class M15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds. It must be positive because it divides the progress computation.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Each tick checks this flag and, when it is set, cancels its own timer, so pausing takes
     * effect within about 100 ms.
     */
    private boolean isPaused = false; // Variable to track if the exercise is paused
    /**
     * Raised only by the left button here, since there is no right button. Continuar lowers it.
     */
    private boolean isCanceled = false; // Variable to track if the exercise is canceled
    /**
     * Milliseconds remaining at the last unpaused tick. Continuar resumes from this value, which
     * is 0 until one tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static M06Act fields must be set before this fragment is created. Unlike the earlier
        // exercises, no next-exercise name is read.
        ejercicio = M06Act.ejercicio15;
        desc = M06Act.desc15;
        gif = M06Act.gif15;
        video = M06Act.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals for capture by the anonymous info listener.
        final String tituloStr = ejercicio;
        final String descStr = desc;
        final String gifStr = gif;
        final String videoStr = video;

        ImageView img = view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);
        // The height is applied in raw pixels directly on the layout params.
        img.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Pausar la animación
                // Viewing details pauses the countdown until continuar is pressed.
                isPaused = true; // Set the exercise to paused state
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloStr);
                intent.putExtra("desc", descStr);
                intent.putExtra("gif", gifStr);
                intent.putExtra("video", videoStr);
                startActivity(intent);
            }

        });

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el valor de la duración del ejercicio
        String timeMAct = M06Act.timeSerie; // Obtiene el tiempo
        // parseInt throws NumberFormatException if timeSerie is null or not an integer string.
        duration = Integer.parseInt(timeMAct);

        // Agregar un OnClickListener al botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation(); // Iniciar la animación
                // Clearing both flags and starting a new timer resumes from the last unpaused
                // tick. For example, 5300 ms left restarts as a 5300 ms countdown.
                isPaused = false; // Set the exercise to resumed state
                isCanceled = false; // Set the exercise to resumed state

                long millisInFuture = timeRemaining; // Time to remaining (in Milliseconds)
                long countDownInterval = 100; // Countdown interval (in Milliseconds)

                // This duplicates the first timer's tick and finish logic, so keep the two
                // consistent.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The progress value is the percentage left. With 20 s, 20000 ms gives
                            // 20000 / 200 = 100, and 4000 ms gives 20.
                            progressBar.setProgress(progress);
                            // Update the timer value
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing takes effect here, with timeRemaining left at the last
                            // unpaused value.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Finishing this last exercise ends the routine through onCountdownFinish.
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless "voz" was stored as false.
                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag alone pauses the countdown. The timer stops on its next tick.
                gifImageView.stopAnimation(); // Detener la animación
                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
                isPaused = true; // Set the exercise to paused state
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the screen changes so the running timer stops instead
                // of continuing after replacement.
                isPaused = true; // Set the exercise to paused state
                isCanceled = true; // Set the exercise to canceled state
                if (sharedPref.getBoolean("voz", true)){
                    String activo = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string immediately followed by this exercise's
                    // name.
                    String tts = activo + ejercicio;
                    ttsManager.initQueue(tts);
                }
                // Left returns to P15, the pause screen before this exercise.
                P15 stretchPauseFragment = new P15();
                loadFragment(stretchPauseFragment);
            }
        });

        // Last exercise: there is no next one
        ImageView right = view.findViewById(R.id.right);
        // GONE also removes the button from layout, so no skip-forward handler is registered.
        right.setVisibility(View.GONE);

        //ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The mirrored bar shrinks from the opposite end as time runs out. It and the timer text
        // must be assigned before start() below, since ticks update both.
        progressBar.setRotation(180);

        // Inicializar TextView
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // ttsManager is set before any click can reach the listeners, which run only after
        // onCreateView returns.
        ttsManager.init(getContext());


        // Iniciar countdown timer
        long millisInFuture = duration * 1000; // Conver segundos en milisegundos
        // The seconds are converted to milliseconds in int arithmetic, so 20 becomes 20000. Ticks
        // come every 100 ms.
        long countDownInterval = 100; // Countdown interval (in milliseconds)

        // Crear el countdown timer
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated for display, so 1999 ms shows "1".
                if (!isPaused && !isCanceled) {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the timer value
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // The animation restarts on every start, even while the countdown is paused.
        gifImageView.startAnimation(); // Iniciar la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Parar la animación
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();// Pausar la animación
        // Going to the background pauses the countdown, and only continuar resumes it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroed explicitly, because the last tick may leave a value above 0.
        progressBar.setProgress(0);
        // Unlike the earlier exercises, the timer text is replaced by the end string and the
        // animation stops before leaving.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // The "pito" whistle preference defaults to on.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            // The end string is announced alone, with no exercise name appended.
            String activo = getResources().getString(R.string.end);
            String tts = activo;
            ttsManager.initQueue(tts);
        }
        // Load next fragment
        MFinal mFinale = new MFinal();
        // MFinal replaces this fragment, closing the sequence.
        loadFragment(mFinale);
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() must be non-null, so this works only while attached. The given fragment
        // replaces whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() queues the transaction rather than executing it immediately.
        transaction.commit();
    }
}
