/*
 * Runs one timed warm-up exercise screen: it shows the third exercise's title, animation and
 * details from static fields on WaEnt05 and counts down WaEnt05.timeSerie seconds with a progress
 * bar and optional voice cues. Every countdown checks the shared isPaused and isCanceled flags on
 * each tick and cancels itself once either is set, so pausing and leaving only flip flags; no
 * timer reference is kept. Continue starts a fresh countdown from timeRemaining. When the count
 * ends or an arrow is pressed, the screen replaces itself with a P3 or P4 fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p.P4;

public class M3 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Exercise length in seconds; it also divides the remaining milliseconds into a 0 to 100
     * progress value.
     */
    private int duration;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView, after the listeners that call it; clicks cannot happen
     * before the view is returned, so it is set by then.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow handlers and by onPause; each running countdown checks it
     * on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it is 0 until such a tick runs, so continue
     * pressed before then builds a 0 ms countdown.
     */
    private long timeRemaining = 0;

    public M3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The WaEnt05 statics must already hold this set's data; suffix 03 is this exercise and 04
        // is the one announced next.
        ejercicio = WaEnt05.ejercicio03;
        desc = WaEnt05.desc03;
        gif = WaEnt05.gif03;
        video = WaEnt05.video03;
        ejercicioNext = WaEnt05.ejercicio04;

        //Titulo de ejercicio
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Imagen
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titleText = this.ejercicio;
        final String descText = this.desc;
        final String gifUrl = this.gif;
        final String videoUrl = this.video;

        ImageView ejercicioImagen = v.findViewById(R.id.ejer3);
        ejercicioImagen.setImageResource(R.drawable.ic_tool_8);
        ejercicioImagen.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        // Opening details pauses the gif and the countdown; after returning, continue must be
        // pressed to resume from timeRemaining.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                //MostrarDetail
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo",titleText);
                myIntent.putExtra("desc",descText);
                myIntent.putExtra("gif",gifUrl);
                myIntent.putExtra("video",videoUrl);

                startActivity(myIntent);
            }
        });

        //Carga las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Timer
        duration = Integer.parseInt(WaEnt05.timeSerie);
        // duration is parsed just above, before any tick reads it; a non-numeric timeSerie makes
        // Integer.parseInt throw NumberFormatException and view creation fails.
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue makes a new countdown from timeRemaining rather than restarting the
                // cancelled one; clearing both flags first keeps its own ticks from cancelling it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over duration*10 yields a 0 to 100 value by integer
                            // division: for duration 20 the divisor is 200, so 20000 ms gives 100,
                            // 10000 gives 50 and 199 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar o tiempo restante no campo timeRemaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Paused or cancelled: the instance stops itself, and timeRemaining
                            // keeps the last unpaused value for the next continue.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // Código a ser executado quando a contagem regressiva terminar
                        onCountdownFinish();
                    }
                }.start();


                //CuentaComenzar
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken after the countdown starts; an unset voz preference counts as on.
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });


        //PausarTimerYGIF
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause stops the gif and sets the flag; the running countdown sees the flag on
                // its next tick and cancels itself.
                gifImageView.stopAnimation();

                //Pausar
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }

                isPaused = true;
            }
        });


        //LLevar al vista anterior
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Detener Timer
                isPaused = true;
                // Both flags are set so the current countdown cancels itself on its next tick
                // instead of running on after the replacement.
                isCanceled = true;

                //Preguntar a dond de va
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The backward cue names this exercise, ejercicio, not the previous one.
                    String nameNext = ejercicio;
                    ttsManager.initQueue(pausa+nameNext);
                }

                //Ir a la pausa anterior
                P3 pauseFragment = new P3();
                // Back goes to P3; forward and the natural end of the count both go to P4.
                loadFragment(pauseFragment);
            }
        });

        //SiguienteVista
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Detener Timer
                isPaused = true;
                isCanceled = true;

                //Preguntar a dond de va
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nameNext = ejercicioNext;
                    ttsManager.initQueue(pausa+nameNext);
                }

                //Ir para el siguiente ejercicio
                P4 pauseFragment = new P4();
                loadFragment(pauseFragment);
            }
        });
        // Progress bar, timer text and TTS are bound after the listeners but before the first
        // countdown is built, so its first tick finds them assigned.
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        //Timer
        textView = v.findViewById(R.id.timer);
        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        //Countdown
        long durationMillis = duration * 1000;
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar o tiempo restante no campo timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // Código a ser executado quando a contagem regressiva terminar
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused is left as is, so after onPause the countdown still
        // waits for continue.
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
        // The flag stops the countdown whenever the detail activity opens or the app leaves the
        // foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroed explicitly because the last tick's integer division can leave the bar above 0,
        // e.g. 100 ms left with duration 5 gives 2.
        progressBar.setProgress(0);

        //Pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Preguntar siguiente ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String nameNext = ejercicioNext;
            ttsManager.initQueue(pausa+nameNext);
        }
        //Ir a la pausa siguiente
        P4 warmUpPause04Fragment = new P4();
        loadFragment(warmUpPause04Fragment);
    }

    /**
     * Swaps the given fragment into content_main; no back stack entry is added, so system back
     * cannot undo the switch.
     */
    public void loadFragment(Fragment fragment) {
        //Load
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
