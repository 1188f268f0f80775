/*
 * Runs one timed exercise screen: it takes the twelfth exercise's name, description, GIF and video
 * from static fields of Dia01, shows the title and the animated GIF, and counts down
 * Dia01.timeSerie seconds on a text label and a progress bar. No reference to a running countdown
 * is kept. Each tick reads isPaused and isCanceled, and the first tick that sees either flag set
 * cancels its own timer, leaving the last remaining time in timeRemaining so the continue button
 * can start a fresh timer from that point. When the countdown ends, or the right arrow is pressed,
 * the screen is replaced with a new P13, and the left arrow replaces it with a new P12. Spoken
 * prompts and the whistle are switched by the default SharedPreferences booleans "voz" and "pito",
 * and both are on when the key is absent.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p.P13;

public class M12 extends Fragment{

    /**
     * Exercise length in seconds, parsed from Dia01.timeSerie. It sets the first countdown
     * (duration * 1000 ms) and scales the progress value on every tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick of whichever timer is running. Setting it makes that timer cancel itself
     * on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set. It stays 0 until such
     * a tick happens, and every timer the continue button creates starts from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio, desc, video, gif, ejercicioNext;

    /**
     * Inflates the view and wires the info, continue, pause, left and right controls, then starts
     * the first countdown. textView and progressBar are looked up before that timer starts because
     * its ticks write to them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia01.ejercicio12;
        desc = Dia01.desc12;
        gif = Dia01.gif12;
        video = Dia01.video12;
        ejercicioNext = Dia01.ejercicio13;

        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final local copies so the anonymous info listener can capture the values these fields
        // hold at this point.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = vista.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so 100 is a raw pixel size, not dp.
        int height = 100;
        ejer.getLayoutParams().height = height;

        LinearLayout top = vista.findViewById(R.id.info);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Stops the animation and flags the countdown paused before the detail activity
                // opens. Coming back does not restart the timer; the continue button has to be
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        //Voz Activada
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Tiempo del ejercicio segun el plan
        duration = Integer.parseInt(Dia01.timeSerie);
        final ImageView Continuar = vista.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick. For example, if the countdown was paused
                // with 17340 ms left, the new timer starts at 17340 and the label shows 17.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100){
                    @Override
                    public void onTick(long millisUntilFinished){
                        if (isPaused || isCanceled){
                            cancel();
                        }
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining milliseconds onto 0..100 for a full-length run. With
                            // duration 30, 30000 / 300 = 100 at the start and 15000 / 300 = 50
                            // halfway, and integer division drops the remainder.
                            int progress = (int) (millisUntilFinished/(duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish(){
                        onCountdownFinish();
                    }
                }.start();
                // Speaks only when "voz" is true or has never been stored.
                if (sharedPref.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView Pausar = vista.findViewById(R.id.pausa);
        Pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

                // Only the flag changes here. The timer keeps running until its next tick sees the
                // flag and cancels itself.
                isPaused = true;
            }
        });

        ImageView Left = vista.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the running timer cancels on its next
                // tick instead of reaching onFinish and replacing the fragment a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the current exercise name, appended directly after the pausa text
                    // with no separator.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P12());
            }
        });

        ImageView Right = vista.findViewById(R.id.right);
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P13());
            }
        });


        progressBar = vista.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as the progress value falls.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);

        //Para el Text2Speech
        ttsManager = new TTSManager();
        // The listeners above use ttsManager only when clicked, so creating it after they are
        // registered is enough.
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened to long, so duration 30 gives 30000
        // ms.
        long startTime = duration * 1000;
        new CountDownTimer(startTime, 100){
            @Override
            public void onTick(long millisUntilFinished){
                if (isPaused || isCanceled){
                    cancel();
                }
                else {
                    // Shows whole seconds, truncated, so 14900 ms left shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish(){
                onCountdownFinish();
            }
        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Flags the countdown paused so its next tick cancels it. Resuming the fragment only
        // restarts the GIF, not the timer.
        isPaused = true;
    }

    //Metodo cuando esta timer finaliza, skip to P13
    private void onCountdownFinish(){
        // Clears the bar explicitly, because the last tick handled may have left a value above 0.
        progressBar.setProgress(0);
        // Whistles when "pito" is true or missing.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // Goes to the same fragment as the right arrow.
        loadFragment(new P13());
    }

    //Para cambiar de Fragments
    public void loadFragment(Fragment fragment) {
        // Swaps whatever sits in R.id.content_main for the given fragment with a plain commit.
        // getActivity() must be non-null, so the fragment has to still be attached when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
