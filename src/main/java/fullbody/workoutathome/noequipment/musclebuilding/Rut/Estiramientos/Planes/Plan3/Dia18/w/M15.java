/*
 * Runs the final timed exercise of the Dia18 sequence, exercise 15, and hands off to MFinal when
 * its countdown ends. It shows the title and GIF and counts down Dia18.timeSerie seconds on a
 * label and a rotated progress bar. The controls coordinate through the isPaused, isCanceled and
 * timeRemaining fields. Every tick cancels its own timer once a flag is set, and continue starts a
 * new one from the saved milliseconds. The right button is hidden because there is no next
 * exercise, and the finish announces the end instead of a next name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Both are written on each running tick and assigned before the first timer starts.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Seconds from Dia18.timeSerie; it sets the timer length and is the percentage base.
     */
    private int duration;
    /**
     * Unlike the earlier steps there is no next-exercise name, since this is the last step.
     */
    String ejercicio, desc, gif,video;

    /**
     * Set up just before the first countdown, so the listeners and onCountdownFinish can use it.
     */
    private TTSManager ttsManager = null;

    /**
     * Only continue clears it; info, pause, left and onPause set it, and the timer cancels itself
     * at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the left button when leaving this screen; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran; a resumed timer starts here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen reads slot 15 of Dia18 only.
        ejercicio = Dia18.ejercicio15;
        desc =Dia18.desc15;
        gif = Dia18.gif15;
        video = Dia18.video15;

        TextView ejercicioView = rootView.findViewById(R.id.titulo);
        ejercicioView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info button sends these copies to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView object = rootView.findViewById(R.id.ejer15);
        object.setImageResource(R.drawable.ic_tool_8);
        // Step 15 is marked with ic_tool_8 at a height of 100 raw pixels.
        object.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws on a non-numeric timeSerie; "20" gives 20000 ms.
        duration = Integer.parseInt(Dia18.timeSerie);
        
        ImageView continuarView = rootView.findViewById(R.id.continuar);
        continuarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar la cuenta regresiva desde donde se quedó
                long timeRemaining = M15.this.timeRemaining;
                // A fresh timer is needed because the previous one cancelled itself; with duration
                // 20 and 5000 ms saved, the bar resumes at 5000 / 200 = 25.
                new CountDownTimer
                        (timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // A set flag makes this tick cancel the timer and leaves timeRemaining
                        // untouched.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 20, 10000 ms gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante restante
                            M15.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar la cuenta regresiva
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String guoff = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(guoff);
                }
            }

        });

        ImageView pausaView = rootView.findViewById(R.id.pausa);
        pausaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String guoff = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(guoff);
                }
                // The flag alone halts the countdown, at the next tick.
                isPaused = true;
            }
        });

        ImageView quitarView = rootView.findViewById(R.id.left);
        quitarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Canceling first keeps the old timer from reaching onCountdownFinish after the
                // screen is replaced by P15.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String guoff = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(guoff +ejercicio);
                }
                loadFragment(new P15());
            }
        });

        ImageView mostrarView = rootView.findViewById(R.id.right);
        // Hidden because there is no later exercise; forward progress happens only through the
        // countdown.
        mostrarView.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated so it empties toward the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Crear una instancia de CountDownTimer con la duración y el intervalo de actualización (ambos en milisegundos)
        long Miliseconds = duration * 1000;
        // The countdown starts immediately at the full length, ticking every 100 ms.
        new CountDownTimer(Miliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 19999 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar la cuenta regresiva
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el fragmento sea visible
        gifImageView.startAnimation();}

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento deje de ser visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background sets the flag, so the timer stops at its next tick.
        isPaused = true;
    }

    /**
     * Unlike the earlier steps, the finish writes the end string into the label, stops the GIF and
     * speaks the end string rather than a next exercise name, then opens MFinal.
     */
    private void onCountdownFinish() {
        // Actualizar los valores de textView y progressBar según sea necesario
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // Reproducir un sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }
        loadFragment(new MFinal());

    }

    /**
     * Replaces R.id.content_main without a back-stack entry; it needs the fragment to be attached
     * to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
