/*
 * Runs one timed item of the Dia14 sequence. It shows the title, GIF and info from Dia14's
 * ejercicio13, desc13, gif13 and video13, counts down Dia14.timeSerie seconds with a progress bar
 * and a seconds label, and then loads P14. The countdown starts in onCreateView. Pause, the info
 * link and onPause only set isPaused, and the running timer then cancels itself at its next tick
 * while timeRemaining keeps the last remaining milliseconds. Continue starts a fresh timer from
 * that value. Left and right leave for P13 or P14, and the spoken prompts and whistle are gated by
 * the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p.P14;

public class M13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in seconds, parsed from Dia14.timeSerie; it also scales the progress value
     * on each tick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info link, the side buttons and onPause; a running timer sees it at its
     * next tick and cancels itself, and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before this fragment is replaced; continue clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view2 = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia14.ejercicio13;
        desc = Dia14.desc13;
        gif = Dia14.gif13;
        video = Dia14.video13;
        ejercicioNext = Dia14.ejercicio14;
        TextView title = view2.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = view2.findViewById(R.id.gifImageView);
        // Copies read by the info listener when it runs, fixed at the values this view was created
        // with.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
// Set GIF resource
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
// Get ImageView
        ImageView ejercicioImage = view2.findViewById(R.id.ejer13);
// Configura el tamaño deseado vía cógido
        ejercicioImage.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, written into the layout params before the view is attached, so the
        // first layout uses it.
        ejercicioImage.getLayoutParams().height = 100;
// Establecer el OnClickListener en el LinearLayout (LinearLayout)
        LinearLayout info = view2.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
// Detener la reproducción de la animación
                gifImageView.stopAnimation();
                // Pausing here lets the timer stop itself while the detail activity is open; the
                // user resumes with continue.
                isPaused = true;
// Abrir la nueva actividad
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Get duration from the day's series time
        duration = Integer.parseInt(Dia14.timeSerie);
        // Set up the continue button
        ImageView continuar = view2.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// Reproducir el gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built on each press because the previous one cancelled itself; it
                // runs only for the saved milliseconds, e.g. 12400 if paused with 12.4 s left.
                long time = timeRemaining;
                new CountDownTimer(time, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Whole seconds left, truncated: 12400 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left, using integer division: with duration 30,
                            // 12400 / 300 = 41.
                            int progress = (int)((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

// Set up the pause button
        ImageView pausa = view2.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// Detener la reproducción del gif
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });
        ImageView left = view2.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// Detener la cuenta regresiva
                isPaused = true;
                // Both flags are set so the timer's next tick calls cancel instead of updating the
                // views this fragment is leaving.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto= getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(texto);
                }
// Llamar a la pausa de este ejercicio
                loadFragment(new P13());
            }
        });
        ImageView right = view2.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// Detener la cuenta regresiva
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next item's name, the same prompt onCountdownFinish uses.
                    String texto= getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(texto);
                }
// Llamar a la pausa del siguiente ejercicio
                loadFragment(new P14());
            }
        });
// Crear tiempo
        progressBar = view2.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar 180 grados
        textView = view2.findViewById(R.id.timer);
// Configuración TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
// Initialize the countdown timer
        long millisecondDura = duration * 1000;
        // First run of the countdown, started as the view is created; its tick logic matches the
        // continue timer.
        new CountDownTimer(millisecondDura, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)((millisUntilFinished / ((duration * 10))));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view2;
    }

    @Override
    public void onStart() {
        super.onStart();
// Iniciar la reproducción de la animación
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
// Detener la reproducción de la animación
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
// Detener la reproducción de la animación
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown at its next tick and keeps timeRemaining for
        // continue.
        isPaused = true;
    }
    // Método para ser llamado cuando la cuenta regresiva ha terminado
    private void onCountdownFinish() {
        // Empties the bar, then sounds the whistle and announces the next item according to the
        // pito and voz preferences before moving on.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto= getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(texto);
        }
        // Moves on to P14, the same target as the right button.
        loadFragment(new P14());
    }
    public void loadFragment(Fragment fragment){
        // Needs the fragment to be attached, because getActivity() returns null otherwise; the
        // given fragment replaces whatever occupies content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
