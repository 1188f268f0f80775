/*
 * Runs one timed exercise screen. It reads the eighth exercise's name, description, GIF and video,
 * and the shared set length, from static fields of Dia01ActTime, then shows the GIF and starts a
 * countdown that drives a seconds counter and a progress bar. No handler stops a timer directly.
 * The buttons, the info panel and onPause only set isPaused or isCanceled, and the running timer
 * cancels itself on its next tick, while timeRemaining keeps the last value shown so that continue
 * can build a fresh timer from it. When a countdown ends, or the right button is pressed, this
 * fragment is replaced by P9, and the left button loads P8. Voice prompts and the whistle follow
 * the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The set length in whole seconds, parsed from Dia01ActTime.timeSerie, which must hold a
     * decimal integer or parseInt throws and the view is never returned. It is also the base of
     * the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    //Descripcion
    String ejercicio, ejercicioNext, desc, gif,video;
    /**
     * Created near the end of onCreateView. The click handlers and onCountdownFinish read this
     * field only when they run, which is after it is set.
     */
    private TTSManager ttsManager = null;


    //Countdown
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons so that any running timer stops on its next tick. Continue
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * The milliseconds left at the last tick that ran while not paused. It starts at 0 and only
     * onTick sets it, and continue restarts the countdown from it.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fragment_clase_ejercicio, container, false);
        // Each value is read once when the view is built, so later changes to these static fields
        // are not seen by this screen.
        ejercicio = Dia01ActTime.ejercicio08;
        desc = Dia01ActTime.desc08;
        gif = Dia01ActTime.gif08;
        video = Dia01ActTime.video08;
        ejercicioNext = Dia01ActTime.ejercicio09;


        //TODO: Nombre Ejercicio
        TextView textView1 = root.findViewById(R.id.titulo);
        textView1.setText(ejercicio);
        //TODO: GifView
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with((Fragment)this).load(this.gif).into(this.gifImageView);
        //TODO: Descripcion
        final String title = this.ejercicio;
        final String description = this.desc;
        final String gifUrl = this.gif;
        final String videoUrl = this.video;
        ImageView tool = root.findViewById(R.id.ejer8);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels, so this icon is 100 px tall on any screen density.
        tool.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF y detener el contador
                gifImageView.stopAnimation();
                // Only isPaused is set here. The timer cancels on its next tick, and after
                // returning the user must press continue, because onStart restarts just the GIF.
                isPaused = true;

                // Inicia la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        //TODO: Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //TODO: Duration
        duration = Integer.parseInt(Dia01ActTime.timeSerie);
        //TODO: Continuar
        //CONTINUAR BOTON
        ImageView btn_continuar = root.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Boton CONTINUAR
                // Reanudar la reproducción del GIF animado
                gifImageView.startAnimation();

                // Reanudar el contador
                isPaused = false;
                // Both flags must be false before the new timer starts, or its first onTick would
                // cancel it at once.
                isCanceled = false;
                // A new timer is built because a cancelled one is never restarted here. For
                // example, a pause with 12,400 ms left restarts a 12.4-second countdown, and 100
                // is the tick interval passed in.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del contador en función del tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Uses the same percent-left formula as the first timer, so the bar
                            // picks up where the pause left it.
                            progressBar.setProgress(progress);

                            // Saved only on unpaused ticks, so after a pause it holds the value
                            // from the tick before the flag was seen.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancel on the first tick that sees a flag is how every timer in
                            // this class stops early.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Acciones a realizar cuando el contador alcanza cero
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The "voz" key defaults to true when it is unset, so speech is on until the user
                // turns it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }
            }
        });
        //TODO: Pausa
        //BOTON PAUSA
        ImageView btn_pause = root.findViewById(R.id.pausa);
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la reproducción del GIF animado
                gifImageView.stopAnimation();
                // Speech is queued before the flag is set, and the timer stops at its next tick
                // either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
                // Pausar el contador
                isPaused = true;


            }
        });
        //TODO ANTERIOR
        ImageView btn_left = root.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement, so the timer still running cancels
                // itself instead of counting on behind the new fragment.
                isPaused = true;
                isCanceled = true;
                //LOAD FRAGMENT
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The announcement joins the R.string.pausa text and the current exercise name
                    // with no separator.
                    ttsManager.initQueue(sound + ejer);
                }
                loadFragment(new P8());

            }
        });
        //TODO SIGUIENTE
        ImageView btn_right = root.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //LOAD FRAGMEnT
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext ;
                    // Speaks the next exercise's name, the same one that onCountdownFinish
                    // announces.
                    ttsManager.initQueue(sound + ejer);
                }
                // Goes to P9, the same destination as a finished countdown.
                loadFragment(new P9());

            }
        });
        //TODO: TIMER
        //PROGESS
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the falling progress value drains the bar from the opposite
        // end.
        progressBar.setRotation(180);
        //TEXTO
        textView = root.findViewById(R.id.timer);

        //TODO START TIMER
        ttsManager = new TTSManager();

        // Initialised after every handler is attached but before the view is returned, so no click
        // can reach a null manager.
        ttsManager.init(getContext());

            // For example, a 30-second set gives 30,000 ms.
            long durationInMillis = duration * 1000;
            new CountDownTimer(durationInMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the text, so 14,999 ms left shows as "14".
                    if (!isPaused && !isCanceled) {
                        // Actualizar la vista con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Actualizar el progreso del contador en función del tiempo restante
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // The progress is the percent of the set left, remaining ms divided by
                        // duration × 10. With duration 30, the start gives 30,000 / 300 = 100 and
                        // the halfway point gives 15,000 / 300 = 50.
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    } else {
                        // Cancelar el contador si está pausado o cancelado
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // Acciones a realizar cuando el contador alcanza cero
                    onCountdownFinish();
                }
            }.start();



        return root;
    }
    //TODO: ON START
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown paused by onPause stays paused until continue is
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
        // Leaving the screen pauses the countdown through the flag, and timeRemaining keeps the
        // value for continue.
        super.onPause();

        // Detener la reproducción del GIF animado
        gifImageView.stopAnimation();

        // Detener el contador
        isPaused = true;
    }
    /**
     * Called from onFinish of either timer. It clears the bar, plays the whistle, speaks, and then
     * moves to P9, so the sound and speech start before the fragment is replaced.
     */
    private void onCountdownFinish() {

        // The last tick may leave a small positive value, so the bar is cleared here.
        progressBar.setProgress(0);


        // The "pito" key defaults to true when it is unset, like "voz".
        if (sharedPref.getBoolean("pito", true)) {
            // Llama al método playWhistle para reproducir el sonido del silbato

            SoundPool.playWhistle(getContext());

        }
        //VOICE
        if (sharedPref.getBoolean("voz", true)) {
            String sound = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(sound + ejer);
        }

        //LOAD FRAGMENT
        loadFragment(new P9());
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main of the host activity. getActivity()
     * must be non-null, so this needs the fragment attached. The commit is scheduled rather than
     * run at once, and nothing is added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
