/*
 * Runs the timed screen for the third exercise. onCreateView takes its title, description, GIF and
 * video from static Ent17Activity fields, plus the fourth exercise's title. It starts a countdown
 * of timeSerie seconds shown as text and as a reversed percentage bar. Every running timer checks
 * the shared isPaused and isCanceled flags on each tick and cancels itself when either is set;
 * timeRemaining keeps its last value so continue can start a fresh timer. The left and right
 * buttons stop the timer and move to P3 or P4, and a finished countdown announces the next
 * exercise and moves to P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p.P4;

public class M3 extends Fragment {

    /**
     * ejercicioNext holds Ent17Activity.ejercicio04 and is spoken on the forward paths, the right
     * button and the countdown end.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per countdown from Ent17Activity.timeSerie; it is the base of the percentage
     * divisor, so it must be nonzero.
     */
    private int duration;
    /**
     * Assigned near the end of onCreateView; the listeners read it only when tapped, after that.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, the info panel, onPause and both navigation buttons; a timer that sees it
     * cancels itself at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away, so the old screen's timer stops; continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the start value of the timer created by
     * continue.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View descanso = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads exercise 03 and the title of exercise 04 from the host activity's static fields,
        // which must be filled beforehand.
        ejercicio = Ent17Activity.ejercicio03;
        desc = Ent17Activity.desc03;
        gif = Ent17Activity.gif03;
        video = Ent17Activity.video03;
        ejercicioNext = Ent17Activity.ejercicio04;

        TextView titulo = descanso.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) descanso.findViewById(R.id.gifImageView);
        // Glide fills the view from the GIF source; onStart starts the animation.
        Glide.with(this).load(gif).into(gifImageView);
        
        // Effectively final copies for capture by the anonymous info listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView herramienta = descanso.findViewById(R.id.ejer3);

        herramienta.setImageResource(R.drawable.ic_tool_8);
        // A pixel height set in the layout params before attachment, so the first layout pass
        // applies it.
        herramienta.getLayoutParams().height = 100;


        LinearLayout texto = descanso.findViewById(R.id.info);

        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown pauses while the detail activity is shown and resumes only through
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent k = new Intent(getContext(), DetailActCls.class);
                k.putExtra("titulo", titu);
                k.putExtra("desc", des);
                k.putExtra("gif", g);
                k.putExtra("video", v);
                startActivity(k);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a decimal integer string.
        duration = Integer.parseInt(Ent17Activity.timeSerie);


        ImageView ok = descanso.findViewById(R.id.continuar);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing both flags before the new timer starts keeps it from cancelling on its
                // first tick; it counts down from timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled= false;

                long remainingTime = timeRemaining; // obtener el tiempo restante cuando se pusó el contador

                new CountDownTimer(remainingTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 gives a divisor of 200, so 20000 ms left shows
                            // 100 and 5000 ms shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje de tiempo restante
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // actualizar el tiempo restante
                        }else{
                            this.cancel();
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz is read with a default of true, so the cue plays unless it was stored as
                // false.
                if(sharedPref.getBoolean("voz", true)) {
                    String string1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string1);
                }

            }
        });

        ImageView pausa = descanso.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String string1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string1);
                }
                isPaused = true;
            }
        });

        ImageView izquierda = descanso.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the current timer cancel at its next tick before the screen is
                // replaced.
                isPaused = true;
                isCanceled = true; // detiene el contador actual
                if(sharedPref.getBoolean("voz", true)) {
                    String string1 = getResources().getString(R.string.pausa);
                    String ejercicio = M3.this.ejercicio;
                    ttsManager.initQueue(string1 + ejercicio);
                }
                // Goes to a new P3 and speaks the current exercise's name.
                loadFragment(new P3());
            }
        });

        ImageView derecha = descanso.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same stop sequence as the left button, but the next exercise's name is spoken.
                isPaused = true;
                isCanceled = true; // detiene el contador actual
                if(sharedPref.getBoolean("voz", true)) {
                    String string1 = getResources().getString(R.string.pausa);
                    String ejercicioNext = M3.this.ejercicioNext;
                    ttsManager.initQueue(string1 + ejercicioNext);
                }
                // Leads to the same P4 that the finish path loads.
                loadFragment(new P4());
            }
        });


        progressBar = descanso.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = descanso.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // In milliseconds: timeSerie "20" gives 20000, with ticks requested every 100 ms.
        long totalTime = duration * 1000;

        // Started as soon as the view exists; it shares flags and timeRemaining with any timer
        // started by continue.
        new CountDownTimer(totalTime, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje de tiempo restante
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualizar el tiempo restante
                }else{
                    this.cancel();
                }

            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return descanso;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown paused in onPause waits for continue.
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
        // Pauses the countdown so it cancels on its next tick when the fragment leaves the
        // foreground.
        isPaused = true;
    }


    /**
     * Runs when a countdown reaches zero. It empties the bar, whistles if pito is set and speaks
     * the next exercise if voz is set, then loads P4; the text timer keeps its last value.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if(sharedPref.getBoolean("voz", true)) {
            String string1 = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(string1 + ejercicioNext);
        }

        loadFragment( new P4());

    }

    /**
     * Puts the given fragment into the host activity's content_main container. getActivity() must
     * be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
