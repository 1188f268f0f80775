/*
 * Runs the timed screen for exercise 11 of the Dia04ActTime day. It reads the exercise's name,
 * description, GIF and video from static fields of Dia04ActTime, shows the GIF with Glide, and
 * starts a countdown of timeSerie seconds as soon as the view is built. Every tick of a running
 * timer checks the shared flags isPaused and isCanceled. The pause, info and arrow buttons and
 * onPause set those flags so the timer cancels itself. The continuar button restarts from
 * timeRemaining. When a countdown ends, onCountdownFinish may whistle and speak the next exercise,
 * then swaps in P12; the arrows jump to P11 or P12 at once. Voice and whistle follow the default
 * SharedPreferences keys voz and pito, which count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; each tick reads it and, when true, cancels its
     * timer instead of updating the screen. Only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before navigating away; continuar clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen; continuar starts its new timer
     * from here, so a resumed count can repeat up to one 100 ms interval.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Set length in whole seconds; it fixes the first countdown and also scales the progress
     * value.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields must be filled before this fragment is shown; ejercicioNext holds
        // exercise 12's name for the announcement when moving on.
        ejercicio = Dia04ActTime.ejercicio11;
        desc = Dia04ActTime.desc11;
        gif = Dia04ActTime.gif11;
        video = Dia04ActTime.video11;
        ejercicioNext = Dia04ActTime.ejercicio12;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous info listener capture the values as they stand when the
        // view is created.
        final String title = ejercicio;
        final String descrip = desc;
        final String gifUr = gif;
        final String videoUr = video;
        // Only this fragment's own indicator, ejer11, gets the ic_tool_8 drawable and a 100-pixel
        // height in the layout that M10 and M12 also inflate.
        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        ejer11.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the set: the running timer sees isPaused on its next tick
                // and cancels itself, so the user must press continuar after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infoIntent = new Intent(getContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title);
                infoIntent.putExtra("desc", descrip);
                infoIntent.putExtra("gif", gifUr);
                infoIntent.putExtra("video", videoUr);
                startActivity(infoIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain decimal
        // integer, which aborts view creation.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming builds a fresh timer from timeRemaining; both flags are cleared first
                // so its own ticks do not cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long durationInMillis = timeRemaining;
                new CountDownTimer(durationInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent: with duration 45 the divisor is 450, so
                            // 22500 ms left gives 50 and 4499 ms gives 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        }else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is assigned later in onCreateView, but clicks are only dispatched
                // after that method returns, so it is set by the time this runs.
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not cancelled here; it stops itself on its next 100 ms tick,
                // leaving timeRemaining at its last value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself instead of reaching
                // onFinish and navigating a second time. Going back speaks this exercise's own
                // name and opens P11.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicio;
                    ttsManager.initQueue(text + nextExercise);
                }
                loadFragment(new P11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    // Skipping forward speaks exercise 12's name and opens P12, the same path
                    // onCountdownFinish takes.
                    String nextExercise = ejercicioNext;
                    ttsManager.initQueue(text + nextExercise);
                }
                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the fill drains from the other end as
        // progress falls from about 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts without any button press; with duration 45 it runs 45000 ms
        // in 100 ms ticks.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) { // Temporizador con un intervalo de 100 milisegundos para suavizar la animación
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    // Integer division truncates, so 2900 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el TextView con los segundos restantes
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en porcentaje
                    progressBar.setProgress(progress); // Actualizar el ProgressBar
                    timeRemaining = millisUntilFinished;
                }else {
                    // Reached on the first tick after a pause, info, arrow or onPause;
                    // timeRemaining keeps the last value shown.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped after onPause until continuar is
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
        // Leaving the screen pauses the set through the same flag as the pause button, and no
        // lifecycle method clears it again.
        isPaused = true;
    }

    /**
     * Ends the set: the bar empties, the whistle plays if pito is on, and the pausa string plus
     * exercise 12's name is spoken if voz is on. P12 then replaces this fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String text = getResources().getString(R.string.pausa);
            String nextExercise = ejercicioNext;
            ttsManager.initQueue(text + nextExercise);
        }
        loadFragment(new P12());
    }

    /**
     * Replaces whatever R.id.content_main holds in the host activity; getActivity() must be
     * non-null, so call only while attached. commit() schedules the change rather than applying it
     * at once.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
