/*
 * Runs one timed step of a stretching day. It shows exercise five's name and animated GIF from the
 * static fields of Dia23, counts down Dia23.timeSerie seconds on a text label and a progress bar,
 * then hands over to a P6 fragment. The fields isPaused, isCanceled and timeRemaining are shared
 * by every click handler and every CountDownTimer the fragment creates. No timer is ever held in a
 * field; each one cancels itself on its next tick once either flag is set, and only the continuar
 * button clears them, starting a fresh timer from timeRemaining. The arrow buttons and the end of
 * the countdown speak an exercise name when the "voz" preference is on (default true) and swap in
 * P5 or P6 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P6;

public class M5 extends Fragment {
    private GifImageView gifImageView;

    /**
     * Exercise name, description, GIF and video sources, plus the name of the following exercise;
     * all are copied from Dia23 in onCreateView and read later by the handlers and by
     * onCountdownFinish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Length of one countdown in seconds, parsed from Dia23.timeSerie; it also scales the progress
     * formula in every onTick.
     */
    private int duration;
    /**
     * Raised by pause, info, both arrows and onPause; a running timer checks it on each tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer still running while this fragment is being
     * replaced stops counting on its next tick; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts the countdown
     * from this value, and it stays 0 until the first tick stores something.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio,container, false);

        ejercicio = Dia23.ejercicio05;
        desc = Dia23.desc05;
        gif = Dia23.gif05;
        video = Dia23.video05;
        ejercicioNext = Dia23.ejercicio06;
        // This local TextView shadows the desc field, so from here on the field's string can only
        // be reached as this.desc.
        TextView desc =  root.findViewById(R.id.titulo);
        desc.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Carga el GIF usando Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the info listener capture the current values; Desc reads this.desc
        // because plain desc now means the TextView above.
        final String titulo = ejercicio;
        final String Desc = this.desc;
        final String Gif = this.gif;
        final String Video = this.video;

        ImageView imageView = root.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Layout params height is in raw pixels, not dp, so the icon's on-screen size depends on
        // screen density; setting it before the first layout pass means no extra relayout request
        // is needed.
        imageView.getLayoutParams().height = 100;

        // Si le haces click sobre la info del ejercicio se abre la informacion del ejercicio
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detiene la ejecución del gif mientras visualiza la información del ejercicio
                gifImageView.stopAnimation();
                // Pausa el cronometro
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasamos los datos al intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", Desc);
                intent.putExtra("gif", Gif);
                intent.putExtra("video", Video);

                // The countdown stays paused when the user comes back from DetailActCls, because
                // isPaused is only cleared by the continuar handler.
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string; for example "30" gives a 30-second countdown.
        duration = Integer.parseInt(Dia23.timeSerie); // Duración del cronómetro en segundos

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reactivamos el cronometro
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Tiempo restante en milisegundos
                long msUntilFinished = timeRemaining;
                // Each press builds a new timer from the stored remainder; for example, paused
                // with 12400 ms left, it resumes from 12400 ms and the label shows 12 (12400 /
                // 1000).
                CountDownTimer countDownTimer = new CountDownTimer(msUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full run, scaled to 0–100. With
                            // duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms
                            // gives 50. This assumes duration is above zero.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se pausó o canceló, cancela el CountDownTimer
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if(sharedPref.getBoolean("voz", true)){
                    String continuar = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but before any click can reach
                    // this handler, so it is non-null here.
                    ttsManager.initQueue(continuar);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Para la ejecución de la animación del gif
                gifImageView.stopAnimation();
                // The running timer is not stopped here directly; it sees isPaused on its next
                // tick and cancels itself, leaving timeRemaining at its last value for continuar.
                if(sharedPref.getBoolean("voz", true)){
                    String continuar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(continuar);
                }
                // Detenemos el cronometro
                isPaused = true;

            }
        });
        // El icono para retroceder
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the current timer stops on its next tick instead of
                // counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                // Anunciamos en voz el ejercicio
                if(sharedPref.getBoolean("voz", true)){
                    // Speaks the pausa string followed directly by the current exercise's name,
                    // with no separator added between them.
                    String ej = getResources().getString(R.string.pausa);
                    // Añadimos el nombre del ejercicio
                    ej += ejercicio;
                    ttsManager.initQueue(ej);
                }
                loadFragment(new P5());
            }
        });

        // El icono para avanzar al siguiente ejercicio
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the back arrow, but it announces ejercicioNext and moves to P6, the
                // same target that onCountdownFinish uses.
                isPaused = true;
                isCanceled = true;
                // Anunciamos en voz el siguiente ejercicio
                if(sharedPref.getBoolean("voz", true)){
                    String ej = getResources().getString(R.string.pausa);
                    // Añadimos el nombre del ejercicio
                    ej += ejercicioNext;
                    ttsManager.initQueue(ej);
                }
                loadFragment(new P6());
            }
        });

        // progressBar and textView must be assigned before the first timer starts below, because
        // its onTick writes to both of them.
        progressBar = root.findViewById(R.id.progressBar);
// Rota el ProgressBar 180 grados
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Created after the listeners are attached but before the timer starts, so both the
        // handlers and onCountdownFinish find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown covers the full duration in milliseconds, ticking every 100 ms; for
        // example, 30 s gives 30000 ms. It can only be stopped through the flags.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pausó o canceló, cancela el CountDownTimer
                    this.cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        // Restarts the GIF whenever the fragment becomes visible again, including on return from
        // DetailActCls, while the countdown itself stays paused.
        super.onStart();
        // Esto es necesario para que la animación comience
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Esto es necesario para que la animación se detenga
        gifImageView.stopAnimation();
    }

    // Detiene la animación y el cronómetro cuando el fragment se pausa
    @Override
    public void onPause() {
        // Raising the flag makes the running timer cancel itself. Only continuar clears it, so
        // after the app returns the countdown waits for that button.
        super.onPause();
        // Esto es necesario para que la animación se detenga
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called when a timer reaches zero. It empties the bar, whistles if the "pito" preference is
     * on (default true), announces the next exercise and moves to P6, as the forward arrow does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String ej = getResources().getString(R.string.pausa);
            // Añadimos el nombre del ejercicio
            ej += ejercicioNext;
            ttsManager.initQueue(ej);
        }
        loadFragment(new P6());

    }


    /**
     * Replaces whatever fills R.id.content_main in the host activity. The fragment must still be
     * attached, since getActivity() is used without a check, and commit() schedules the swap
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit(); //ejecuta la transaccion e ilustra el fragment correspondiente
    }
}
