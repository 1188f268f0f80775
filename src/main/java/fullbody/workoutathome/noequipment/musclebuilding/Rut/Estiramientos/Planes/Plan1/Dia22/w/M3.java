/*
 * Shows the exercise stored in Dia22's 03 fields (name, description, GIF and video) and counts
 * down Dia22.timeSerie seconds for it. The running countdown and the buttons share three fields.
 * Pause, info, the arrows and onPause set isPaused or isCanceled, and the timer checks these on
 * its next tick and cancels itself. timeRemaining keeps the last tick's value so continuar can
 * start a new timer from there. When the time runs out, or an arrow is tapped, the fragment may
 * whistle and speak, then replaces itself in content_main with P3 or P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p.P4;

public class M3 extends Fragment {

    /**
     * Exercise name shown as the title and spoken by the left arrow; read from Dia22.ejercicio03
     * in onCreateView.
     */
    String ejercicio;
    String gif,desc;
    String video;
    /**
     * Name of the following exercise, spoken when moving on to P4 by the right arrow or at the end
     * of the countdown.
     */
    String ejercicioNext;
    /**
     * Countdown length in whole seconds. It is also the base of the progress divisor, so it must
     * be above zero.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Assigned near the end of onCreateView. Click handlers only run after the view has been
     * returned, so by then it is set.
     */
    private TTSManager ttsManager = null;

    /**
     * Each running timer checks this on every tick and cancels itself when it is set. A stop
     * therefore takes effect at the next tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons; continuar clears it again together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick. continuar starts a new countdown from this value instead
     * of from the full duration.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Get selected exercise from Dia22
        ejercicio = Dia22.ejercicio03;
        desc = Dia22.desc03;
        gif = Dia22.gif03;
        video = Dia22.video03;
        ejercicioNext =  Dia22.ejercicio04;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Load the GIF into the GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the value in Dia22.gif03, bound to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies are captured by the info listener below, which can only use effectively
        // final locals.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Imagen instrumento
        ImageView img = view.findViewById(R.id.ejer3);
        img.setImageResource(  R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // LayoutParams height is in pixels. The view has not been laid out yet, so the new height
        // applies at its first layout.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Halts the countdown at its next tick while the detail screen is open. onPause
                // sets the flag again when the activity takes over.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",  v);
                startActivity(intent);
            }
        });

        // The 'voz' and 'pito' preferences read from this default to true when unset. timeSerie,
        // parsed just below, must be an integer string: "30" gives 30 seconds, and anything else
        // throws NumberFormatException.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Get duration from Dia22
        duration = Integer.parseInt(Dia22.timeSerie);



        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start the countdown from the remaining time
                long remaining = timeRemaining;
                // Restarts from the saved time. For example, paused with 8700 ms left, a new 8700
                // ms countdown begins. The earlier timer has already cancelled itself on its own
                // tick.
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Check if timer has been paused or canceled
                        if (isPaused || isCanceled) {
                            cancel(); // Stop timer
                            return;
                        }
                        // Update timer display with new time left
                        textView.setText(String.valueOf(millisUntilFinished / 1000));


                        // Update progress bar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // The progress is the percentage of time left. With duration 20 the
                        // divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                        progressBar.setProgress(progress);
                        // Save the remaining time
                        timeRemaining = millisUntilFinished;
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //vozSN
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter  =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        //Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only sets the flag. The timer's next tick cancels it and leaves timeRemaining at
        // the last value for continuar.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                //vozSN
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa  =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });


        // Change fragment
        ImageView left = view.findViewById(R.id.left);
        // Both flags stop the timer at its next tick. The left arrow goes to P3 and announces the
        // current exercise.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                //vozSN
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa  =  getResources().getString(R.string.pausa);

                    // The pausa string and the name are joined directly, with no separator added
                    // here.
                    ttsManager.initQueue(pausa + ejercicio);
                }

                Fragment newFragment = new P3();
                loadFragment(newFragment);
            }});

        // Change fragment
        ImageView right = view.findViewById(R.id.right);
        // Works like the end of the countdown, except there is no whistle and no progress reset:
        // it announces the next exercise and moves to P4.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                //vozSN
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa  =  getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                Fragment newFragment = new P4();
                loadFragment(newFragment);

            }});

        // Reference progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that the falling progress value is drawn from the
        // opposite end.
        progressBar.setRotation(180);
        // Reference text view
        textView = view.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        // TTS is set up before the first countdown starts, so onCountdownFinish has a manager to
        // speak through.
        ttsManager.init(getContext());

        // Convert duration to milliseconds
        long durationMillis = duration * 1000;

        // Create new countdown timer with the full duration
        new CountDownTimer(durationMillis, 100) {
            // The first countdown runs duration * 1000 ms, for example 20 s gives 20000. The
            // product is computed in int and then widened to long. It ticks every 100 ms and
            // shares the flags and timeRemaining with any timer that continuar starts.
            public void onTick(long millisUntilFinished) {
                // Check if timer has been paused or canceled
                if (isPaused || isCanceled) {
                    cancel(); // Stop timer
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Update progress bar
                int progress = (int) (millisUntilFinished / (duration * 10));
                // Uses the same scale as continuar's timer: 100 at the full duration, falling
                // toward 0.
                progressBar.setProgress(progress);
                // Save the remaining time
                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes whenever the fragment becomes visible, but the countdown does not;
        // if isPaused was set, it waits for continuar.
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
        // Marks the timer paused so that it cancels itself when the host leaves the foreground,
        // for example while DetailActCls is shown.
        isPaused = true;
    }

    /**
     * Called from the onFinish of either timer. It resets the bar, whistles if 'pito' is on,
     * announces the next exercise if 'voz' is on, then moves to P4.
     */
    private void onCountdownFinish() {
        // Go to Next Fragment
        progressBar.setProgress(0);

        // Leer las preferencias específicas
        if (sharedPref.getBoolean("pito", true)) {  // 'true' es el valor por defecto
            // Reproducir silbato
            SoundPool.playWhistle(getContext());
        }

        //vozSN
        if (sharedPref.getBoolean("voz", true)) {
            String pausa  =  getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa + ejercicioNext);
        }

        Fragment newFragment = new P4();
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main without a back stack entry, so Back does not
        // return here. getActivity() is only non-null while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
