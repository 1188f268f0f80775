/*
 * Runs one timed exercise screen using the 04 entries of Dia14's static fields. It counts down
 * Dia14.timeSerie seconds with a progress bar and timer text, then whistles, speaks the next
 * exercise and shows a new P5. Pausing and leaving only set isPaused or isCanceled, and the
 * running timer cancels itself on the next tick, leaving the last tick's value in timeRemaining.
 * continuar then starts a new timer from that value. The left and right buttons stop the countdown
 * and show a new P4 or P5, and the voz and pito preferences decide whether voice and whistle are
 * used.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p.P5;

public class M4 extends Fragment {

    /**
     * Filled from Dia14's 04 fields, with ejercicioNext from the 05 field; ejercicioNext is spoken
     * only when going forward or finishing.
     */
    String desc; String ejercicioNext;
    String gif;
    String ejercicio;
    String video;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds from Dia14.timeSerie; it sets the first timer's length and scales
     * each progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * Both flags are read on every tick; if either is set, the timer cancels itself and the screen
     * is left as it was.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last active tick ran; continuar restarts from this value, so it
     * is 0 until a tick occurs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values come from Dia14's static fields when the view is built, and later changes to
        // Dia14 are not seen here.
        ejercicio = Dia14.ejercicio04;
        desc = Dia14.desc04;
        gif = Dia14.gif04;
        video = Dia14.video04;
        ejercicioNext = Dia14.ejercicio05;


        TextView textViewName = view.findViewById(R.id.titulo);
        textViewName.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener, so the detail screen gets the values from the
        // moment the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // ejer4 gets the ic_tool_8 icon and a height of 100 pixels.
        layoutParams.height = 100; // Set the desired height


        ///Detalle del Ejercicio.
        LinearLayout linearLayout2 = view.findViewById(R.id.info);
        // Showing details stops the GIF and pauses the countdown; on return onStart restarts only
        // the GIF, so the timer waits for continuar.
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is integer text; "20" gives 20 seconds.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView text = view.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new timer from timeRemaining; an older timer stops
        // itself at the first tick that saw a flag set.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 1999 ms left shows 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso en función de la duración restante
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice is on when "voz" is unset; resuming speaks the sn_weiter string.
                if(sharedPref.getBoolean("voz", true)) {
                    String theDay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(theDay);
                }
            }
        });

        ImageView text2 = view.findViewById(R.id.pausa);
        // Pause only sets the flag; the timer stops at its next tick, and timeRemaining holds the
        // value from the tick before.
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String theDay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(theDay);
                }
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Back: both flags are set so the old timer ends on its next tick instead of reaching
        // onFinish; speaks pausa plus this exercise's name and shows a new P4.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String currentExercise = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicio;
                    String combinedText = currentExercise + nextExercise;
                    ttsManager.initQueue(combinedText);
                }
                loadFragment(new P4());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        // Forward: stops the same way, speaks pausa plus the next exercise and shows a new P5, the
        // same target as the finish path.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String currentExercise = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicioNext;
                    String combinedText = currentExercise + nextExercise;
                    ttsManager.initQueue(combinedText);
                }
                loadFragment(new P5());
            }
        });

        // Set before the timer below starts, because each of its ticks writes to the bar and the
        // timer text.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from its far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int and then widened; 20 seconds gives 20000 ms.
        long totalTime = duration * 1000;

        // The first countdown starts as soon as the view exists, with 100 as the tick interval.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For duration 20 the divisor is 200: 20000 ms gives 100, 5000 gives 25 and
                    // 199 gives 0, so the value is the percentage of time left.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso en función de la duración restante
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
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
        // Restarts the GIF when the fragment becomes visible; the countdown flags are not touched
        // here.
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
        // Pausing the fragment pauses the countdown through the same flag the pause button sets.
        isPaused = true;
    }


    /**
     * Common end of a countdown: zero the bar, whistle if "pito" is on (default true), speak pausa
     * plus the next exercise if "voz" is on, then show a new P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Establecer el progreso en cero
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String currentExercise = getResources().getString(R.string.pausa);
            String nextExercise = ejercicioNext;
            String combinedText = currentExercise + nextExercise;
            ttsManager.initQueue(combinedText);
        }
        loadFragment(new P5()); // Llamar a loadFragment cuando el contador llegue a cero
    }

    /**
     * Puts the given fragment into content_main in place of the current one; getActivity() is null
     * once detached, so this must run while attached, and commit() schedules the swap rather than
     * doing it at once.
     */
    public void loadFragment(Fragment fragment) {
        // Código para cargar el fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
