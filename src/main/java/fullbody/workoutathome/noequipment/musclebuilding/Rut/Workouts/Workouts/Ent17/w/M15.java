/*
 * Runs one timed exercise screen. onCreateView reads the exercise title, description, GIF and
 * video from static fields of Ent17Activity, shows them, and starts a countdown of timeSerie
 * seconds that updates a text timer and a reversed progress bar. Any running timer checks the
 * shared isPaused and isCanceled flags on each tick and cancels itself when either is set.
 * timeRemaining keeps the last ticked value, so the continue button can start a fresh timer from
 * there. When a countdown ends, onCountdownFinish plays the optional whistle and speech and swaps
 * in MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p.P15;

public class M15 extends Fragment {

    /**
     * Filled from Ent17Activity.ejercicio15, desc15, gif15 and video15 in onCreateView.
     */
    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds. It is also the base of the percentage divisor in onTick, so it
     * must be nonzero.
     */
    private int duration;
    /**
     * Created near the end of onCreateView; the click listeners read it only when tapped, which
     * comes after that point.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, the info panel, onPause and the left button; a running timer that sees it true
     * cancels itself at its next tick instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button so the timer of a screen being left stops; continue clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View descanso = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);

        // These static fields on the host activity must already hold this exercise's data when the
        // view is created.
        ejercicio = Ent17Activity.ejercicio15;
        desc = Ent17Activity.desc15;
        gif = Ent17Activity.gif15;
        video = Ent17Activity.video15;

        TextView titulo = descanso.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) descanso.findViewById(R.id.gifImageView);
        // Glide fills the view with the GIF source; onStart starts its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies, so the anonymous info listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView herramienta = descanso.findViewById(R.id.ejer15);

        herramienta.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is written into the layout params before the view is
        // attached, so the first layout pass uses it.
        herramienta.getLayoutParams().height = 100;


        LinearLayout texto = descanso.findViewById(R.id.info);

        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and pauses the countdown before the detail activity opens;
                // the timer cancels on its next tick, and only continue resumes it.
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

                // Clears both flags before starting the new timer so its own ticks are not
                // cancelled, then counts down from the saved timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled= false;

                long remainingTime = timeRemaining; // obtener el tiempo restante cuando se pusó el contador

                new CountDownTimer(remainingTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 30 the divisor is 300, so 30000 ms left gives
                            // 100 and 15000 ms gives 50, the percentage still remaining.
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

                // The voz preference defaults to true, so speech is on unless false has been
                // stored.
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
                // Setting both flags makes the running timer cancel itself on its next tick before
                // the fragment is replaced.
                isPaused = true;
                isCanceled = true; // detiene el contador actual
                if(sharedPref.getBoolean("voz", true)) {
                    String string1 = getResources().getString(R.string.pausa);
                    String ejercicio = M15.this.ejercicio;
                    ttsManager.initQueue(string1 + ejercicio);
                }
                // Replaces this screen with a new P15; this fragment's countdown is not carried
                // over.
                loadFragment(new P15());
            }
        });

        ImageView derecha = descanso.findViewById(R.id.right);
        // Hidden, so the only forward path from this screen is the countdown finishing.
        derecha.setVisibility(View.GONE);


        progressBar = descanso.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = descanso.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // In milliseconds: timeSerie "30" gives 30000, counted down with ticks requested every 100
        // ms.
        long totalTime = duration * 1000;

        // Initial countdown, started as soon as the view is created; it shares the flags and
        // timeRemaining with any timer started by continue.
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
        // The animation restarts on each start, but after onPause the countdown stays paused until
        // continue is tapped.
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
        // Marks the countdown paused so it cancels on its next tick once the fragment leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * Called by whichever timer reaches zero. It zeroes the bar, shows the end text and stops the
     * GIF, then whistles if pito is set and speaks if voz is set, before moving to MFinal.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        if(sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if(sharedPref.getBoolean("voz", true)) {
            String string1 = getResources().getString(R.string.end);
            ttsManager.initQueue(string1);
        }

        loadFragment(new MFinal());

    }

    /**
     * Swaps the given fragment into the host activity's content_main container. getActivity() must
     * be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
