/*
 * Runs the timed screen for the exercise held in Dia05ActTime's 06 fields. It shows that
 * exercise's title and GIF, counts down timeSerie seconds with a text readout and a progress bar,
 * and when time runs out it whistles, speaks the next exercise's name and replaces itself with P7.
 * The buttons, onPause and the tick callbacks share one set of fields. isPaused and isCanceled are
 * raised by the info, pause and skip buttons and by onPause, and each timer's onTick checks them
 * and cancels itself. timeRemaining keeps the last ticked value, so continuar can start a fresh
 * timer from there. Fragment changes go through loadFragment: left loads P6, while right or a
 * finished countdown loads P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed screen for one exercise. A countdown runs from Dia05ActTime.timeSerie seconds, and pausing
 * is done by flags that the timer checks on its next tick. When the time ends, or the user skips
 * forward, it moves to P7.
 */
public class Exercise6TimerFragment extends Fragment {
    /**
     * textView and progressBar are assigned near the end of onCreateView, after the listeners that
     * read them are registered; ticks and clicks only run after onCreateView returns, so they are
     * set by then.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String video;
    String gif;
    /**
     * Set length in whole seconds from Dia05ActTime.timeSerie; it sets the first timer's length
     * and the progress scale of every timer.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Stop flags shared by the buttons, onPause and the tick callbacks of whichever timer is
     * currently running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not stopped; it is 0 until such a tick
     * happens, so continuar tapped before then starts a timer from 0 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // DETALLES DEL EJERCICIO
        ejercicio = Dia05ActTime.ejercicio06;
        desc = Dia05ActTime.desc06;
        gif = Dia05ActTime.gif06;
        video = Dia05ActTime.video06;
        ejercicioNext = Dia05ActTime.ejercicio07;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final locals so the anonymous info listener can capture them; they keep the
        // values read above at view creation.
        String ejercicioCls = ejercicio;
        String descCls = desc;
        String gifCls = gif;
        String videoCls = video;

        // Encuentra el ImageView en el layout que se ha inflado
        ImageView img = rootView.findViewById(R.id.ejer6);
        // Establece la imagen
        img.setImageResource(R.drawable.ic_tool_8);
        // Establece la altura
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // The view is not laid out yet, so editing height on its existing params is picked up at
        // first layout; the unit is pixels.
        params.height = 100;
        // ver más
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the detail screen stops the countdown through the flag, and nothing here clears
        // it, so on return the timer stays stopped until continuar is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Marca el temporizador como pausado

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioCls);
                intent.putExtra("desc", descCls);
                intent.putExtra("gif", gifCls);
                intent.putExtra("video", videoCls);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a decimal integer string, in
        // which case no view is returned; "45" gives duration 45.
        duration= Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            // Resuming clears both flags and starts a new timer from timeRemaining, since a timer
            // that cancelled itself on a stopped tick is not restarted.
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Marca el temporizador como en funcionamiento
                isCanceled = false; // Marca como no cancelado

                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Detiene el temporizador si está pausado o cancelado
                        } else {
                            // Truncating division: 44999 ms shows 44, and the last second shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the whole set still left, always scaled to the full
                            // duration so a resumed bar carries on from its level: with duration
                            // 45 the divisor is 450, so 22500 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start(); // Inicia el temporizador


                // ttsManager is assigned further down in onCreateView, but always before any click
                // can be delivered.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    String s = weiter;
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer notices on its next tick, about 100 ms at most,
        // and cancels without storing that tick's time.
        pausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String txtpause = getResources().getString(R.string.sn_pause);
                    String s = txtpause;
                    ttsManager.initQueue(s);
                }
                isPaused = true; // Marca el temporizador como pausado

            }
        });

        // Going back speaks the current exercise name and loads P6, the
        // pause screen before this exercise.
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Both flags are raised so the running timer cancels on its next tick instead of
                // running on after the screen is replaced.
                isPaused = true;
                isCanceled = true; // Marca que el temporizador ha sido cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String s = pausa + ejercicio;
                    ttsManager.initQueue(s);
                }
                Fragment nextFragment = new P6();
                loadFragment(nextFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Skipping forward stops the timer the same way, speaks the pausa text plus the next
        // exercise's name and loads P7, the same fragment a finished countdown loads.
        right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true; // Marca el temporizador como pausado
                isCanceled = true; // Marca que el temporizador ha sido cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String s = pausa + ejercicioNext;
                    ttsManager.initQueue(s);
                }

                Fragment nextFragment = new P7(); // crea la instancia del nuevo fragmento
                loadFragment(nextFragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned by 180 degrees, so it drains toward the opposite side as progress
        // falls.
        progressBar.setRotation(180);


        textView = rootView.findViewById(R.id.timer);

        // A single speech helper per view, created before the first timer starts and shared by the
        // buttons and onCountdownFinish.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar temporizador de cuenta regresiva
        long duracion = duration*1000;

        // The first timer covers the whole set, duration * 1000 ms (45 s gives 45000), ticking
        // every 100 ms with the same tick logic as the resumed timer in continuar.
        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Detiene el temporizador si está pausado o cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }

    /**
     * The GIF plays only while the fragment is visible: started in onStart, stopped in onStop and
     * onPause.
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
        // Detener la animación del gif
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown on its next tick as well; onStart restarts only
        // the GIF, so the countdown waits for continuar.
        isPaused=true;
    }

    /**
     * Called by whichever timer, first or resumed, reaches its end without cancelling on a tick.
     */
    private void onCountdownFinish() {
        // The bar is set to empty directly instead of depending on the last tick's value.
        progressBar.setProgress(0);
        // The whistle and the spoken cue each depend on their own preference, both on by default
        // when never saved.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String s = pausa + ejercicioNext;
            ttsManager.initQueue(s);
        }

        Fragment nextFragment = new P7(); // crea la instancia del nuevo fragmento
        loadFragment(nextFragment);
    }

    /**
     * Swaps in the given fragment at content_main, without a back-stack entry; it relies on
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment currently occupies content_main, including this one.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
