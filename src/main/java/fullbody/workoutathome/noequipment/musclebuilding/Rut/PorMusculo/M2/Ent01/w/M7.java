/*
 * Runs one timed exercise step of a workout sequence as a fragment: it shows the seventh
 * exercise's name and animated GIF, counts down the set time, then moves on. The exercise data and
 * the set length come from static fields of M2_1Activity, read each time the view is created. The
 * countdown started in onCreateView and any countdown restarted by the continue button share
 * isPaused, isCanceled and timeRemaining. The buttons and lifecycle callbacks stop a running timer
 * only through those flags, which it checks every 100 ms tick. Finishing, or pressing an arrow
 * button, replaces this fragment with P7 or P8 in the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P8;

public class M7 extends Fragment {

    /**
     * Set length in whole seconds, parsed from M2_1Activity.timeSerie in onCreateView;
     * Integer.parseInt throws if that text is not an integer.
     */
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Set by the info, pause and arrow buttons and by onPause; a running timer that sees it true
     * calls cancel() on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, which leave the fragment; continue clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and continue starts a new countdown
     * from this value. For example, if the last running tick reported 20,100 ms, continue counts
     * down about 20 more seconds.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The fields ending in 07 supply this step's title, description, GIF and video;
        // ejercicio08 is used only to name the next exercise in the spoken cue.
        ejercicio = M2_1Activity.ejercicio07;
        desc = M2_1Activity.desc07;
        gif = M2_1Activity.gif07;
        video = M2_1Activity.video07;
        ejercicioNext = M2_1Activity.ejercicio08;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener, so the detail screen gets the values held
        // when the view was created.
        String titulo = ejercicio;
        String descripcion = desc;
        String enlace = gif;
        String youtube = video;

        ImageView itemImage = view.findViewById(R.id.ejer7);
        itemImage.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels, not dp, on the image's existing layout params.
        itemImage.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first, so it stops on its next tick while
        // the other activity is shown; the continue button resumes it.
        info.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);

            intent.putExtra("titulo", titulo);
            intent.putExtra("desc", descripcion);
            intent.putExtra("gif", enlace);
            intent.putExtra("video", youtube);

            startActivity(intent);
        });

        // Obtener la referencia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del temporizador de M2_1Activity
        duration = Integer.parseInt(M2_1Activity.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Resumes after a pause by starting a new timer from timeRemaining; the earlier timer has
        // already cancelled itself once it saw isPaused.
        continuarButton.setOnClickListener(v -> {
            // Iniciar la animación del gif
            gifImageView.startAnimation();

            isPaused = false;
            isCanceled = false;

            // Same tick logic as the initial timer below, but it starts from timeRemaining rather
            // than the full set length.
            new CountDownTimer(timeRemaining, 100) { // Tick cada 100ms
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Mostrar los segundos restantes
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Actualizar la posición del ProgressBar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // millisUntilFinished / (duration * 10) gives the percentage of the set
                        // still left: with duration 20 and 5,000 ms left, 5000 / 200 = 25.
                        progressBar.setProgress(progress);

                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    } else {
                        // Checking the flags is the only way this timer stops early, so it cancels
                        // itself here instead of updating the views.
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // Leer "weiter"
            if (sharedPref.getBoolean("voz", true)) {
                // Spoken cues run only when the "voz" preference is on, and it counts as on when
                // it was never saved.
                String read = getResources().getString(R.string.sn_weiter);
                String queue = read;
                ttsManager.initQueue(queue);
            }

        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(v -> {
            // Detener la animación del gif
            gifImageView.stopAnimation();

            // Leer "pause"
            if (sharedPref.getBoolean("voz", true)) {
                String read = getResources().getString(R.string.sn_pause);
                String queue = read;
                ttsManager.initQueue(queue);
            }

            // The timer keeps going until its next tick, at most 100 ms later, and then cancels
            // itself.
            isPaused = true;
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(v -> {
            // llamar al modulo back

            isPaused = true;
            // Both flags are set so the running timer stops before the fragment is replaced; the
            // cue names the current exercise before P7 is loaded.
            isCanceled = true;

            // Leer el ejercicio
            if (sharedPref.getBoolean("voz", true)) {
                String read = getResources().getString(R.string.pausa);
                String queue = read + ejercicio;
                ttsManager.initQueue(queue);
            }

            loadFragment(new P7());
        });

        ImageView nextButton = view.findViewById(R.id.right);
        // Moves forward the same way the end of the countdown does, but without the whistle.
        nextButton.setOnClickListener(v -> {
            // Mostrar el siguiente ejercicio

            isPaused = true;
            isCanceled = true;

            // Leer el ejercicio
            if (sharedPref.getBoolean("voz", true)) {
                String read = getResources().getString(R.string.pausa);
                String queue = read + ejercicioNext;
                ttsManager.initQueue(queue);
            }

            loadFragment(new P8());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it from the opposite end, so it shrinks from that
        // side as the percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before onCreateView returns, so it exists before any click listener above can
        // call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The countdown starts as soon as the view is built, over duration * 1000 ms with a tick
        // every 100 ms; the views it updates were looked up just above.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) { // Tick cada 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Mostrar los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la posición del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;    }

    /**
     * Only the GIF restarts here; after onPause the countdown stays stopped until continue is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del gif y detener el temporizador
        gifImageView.stopAnimation();
        // Makes a running timer cancel itself on its next tick, so the countdown freezes when the
        // fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Called from a timer's onFinish: it empties the bar, plays the whistle if the "pito"
     * preference is on (default on), announces the next exercise and loads P8.
     */
    private void onCountdownFinish() {
        // Poner la progressBar en 0
        progressBar.setProgress(0);

        // Reproducir el pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Leer el ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            String read = getResources().getString(R.string.pausa);
            String queue = read + ejercicioNext;
            ttsManager.initQueue(queue);
        }

        loadFragment(new P8());
    }

    /**
     * Replaces whatever is in the activity's content_main container with the given fragment; the
     * fragment must still be attached, since getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
