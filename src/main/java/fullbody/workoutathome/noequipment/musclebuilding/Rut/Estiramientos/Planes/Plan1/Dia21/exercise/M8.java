/*
 * Runs one timed stretch step of the day's routine. It reads the eighth exercise's name,
 * description, GIF and video from Dia21 statics, loops the GIF, and starts a countdown of
 * Dia21.timeSerie seconds that drives a seconds label and a progress bar. Pause, the info panel
 * and onPause only set isPaused; the running timer sees the flag on its next tick and cancels
 * itself, keeping the time left in timeRemaining so the continue button can start a fresh timer
 * from there. When the countdown finishes, or the right arrow is pressed, a new P9 replaces this
 * fragment; the left arrow loads a new P8, and each move is spoken when the "voz" preference
 * allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P9;

public class M8 extends Fragment {

    private SharedPreferences sharedPref;
    private  TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Every tick of whichever timer is running checks this flag, and once it is true the timer
     * cancels itself, so a pause takes effect within one 100 ms tick rather than at once.
     */
    private boolean isPaused = false; // Indica si el temporizador está pausado
    /**
     * Only the arrow buttons set this, just before leaving the screen, and continue clears it;
     * together with isPaused it makes the abandoned timer cancel itself instead of running on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and zero until the first tick runs; the
     * continue button builds its new timer from this value.
     */
    private long timeRemaining = 0;
    String gif;
    String desc;
    String video;
    String ejercicio;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All five values are static fields of Dia21, read again each time the view is created;
        // the 08 fields describe this step and ejercicio09 names the step that the right arrow and
        // the finish lead to.
        ejercicio = Dia21.ejercicio08;
        desc = Dia21.desc08;
        gif = Dia21.gif08;
        video = Dia21.video08;
        ejercicioNext = Dia21.ejercicio09;

        TextView nameEje = view.findViewById(R.id.titulo);
        nameEje.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif)
                .into(gifImageView);

        // The info listener puts these final local copies, taken at this point, into its intent.
        final String title = ejercicio;
        final String desc = M8.this.desc;
        final String gif = M8.this.gif;
        final String video = M8.this.video;

        ImageView duracion = view.findViewById(R.id.ejer8);
        duracion.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so the icon gets a fixed 100 px whatever the screen
        // density.
        duracion.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the timer the same way the pause button does,
                // and returning does not resume it; the user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador

                final Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string, so it must hold whole seconds such as "30".
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;

                // The new timer counts only what was left at the last tick, for example 12400 ms
                // after a pause at 12.4 s, and uses the same 100 ms tick interval as the first
                // timer.
                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) { // Verificar si el temporizador está pausado o cancelado
                            // Same display and progress arithmetic as the first timer; the divisor
                            // is still based on the full duration, so a resumed bar continues from
                            // the percentage it stopped at.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Cancelling on the first paused or cancelled tick ends this timer
                            // instance, so each resume needs a new instance from the continue
                            // button.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Speech is on by default when the "voz" key has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String initQueueString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(initQueueString);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String initQueueString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(initQueueString);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so this screen's running
                // timer cancels itself on its next tick instead of counting on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaString = getResources().getString(R.string.pausa);
                    String ejercicio = M8.this.ejercicio;
                    // The spoken text is the pausa string followed directly by the current
                    // exercise name, with no separator added here.
                    ttsManager.initQueue(pausaString+ejercicio);
                }

                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausaString = getResources().getString(R.string.pausa);
                    String ejercicioNext = M8.this.ejercicioNext;
                    // Unlike the left arrow, this announces the next exercise, which matches what
                    // onCountdownFinish says.
                    ttsManager.initQueue(pausaString+ejercicioNext);
                }

                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain in the opposite direction as the progress
        // value falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The listeners above read this field only when clicked, by which time it is set. It must
        // exist before the first timer starts, because onCountdownFinish uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long; "30" gives 30000 ms,
        // counted down in 100 ms ticks.
        long timeInMillis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) { // Verificar si el temporizador está pausado o cancelado
                    // Seconds are truncated, so 29999 ms shows 29. The progress below is
                    // millisUntilFinished / (duration*10), the percentage of the full time still
                    // left: with duration 30 the divisor is 300, so 30000 ms gives 100 and 15000
                    // ms gives 50.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after onPause the countdown stays paused until continue is
        // pressed.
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
        isPaused = true; // Pausar el temporizador en onPause
    }

    private void onCountdownFinish() {
        // The bar is set to empty explicitly instead of relying on the value from the last tick.
        progressBar.setProgress(0);
        // Separate preferences control the whistle ("pito") and the speech ("voz"), and both are
        // on by default.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausaString = getResources().getString(R.string.pausa);
            String ejercicioNext = M8.this.ejercicioNext;
            ttsManager.initQueue(pausaString+ejercicioNext);
        }

        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced directly, so this must run while the fragment is attached;
        // the replacement fills content_main and is not added to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
