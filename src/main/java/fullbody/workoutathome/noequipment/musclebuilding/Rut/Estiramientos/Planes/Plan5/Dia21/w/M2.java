/*
 * Runs one timed exercise step for the second exercise of Dia21. It takes the name, description,
 * GIF and video from Dia21's static fields, shows the title and animated GIF, and counts down
 * Dia21.timeSerie seconds on a text timer and a progress bar. Buttons can pause, resume, open the
 * detail screen, or replace this fragment with P2 or P3. When the countdown ends it can whistle
 * and speak the next exercise, then moves to P3. Every timer checks the shared isPaused and
 * isCanceled flags and writes timeRemaining, so any pause or navigation makes the running timer
 * call cancel on its next tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P3;

public class M2 extends Fragment {
    /**
     * ejercicioNext is only spoken when moving forward, either from the right button or when the
     * countdown finishes.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Length of the step in whole seconds. It is also the divisor scale for the progress value, so
     * it must be positive.
     */
    private int duration;
    /**
     * When either flag is set, the next tick of the running timer calls cancel instead of updating
     * the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was shown. It stays 0 until the first tick runs, and
     * a resume starts a new timer from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 02 set of fields is this step, and ejercicio03 is the name announced when moving on.
        ejercicio = Dia21.ejercicio02;
        desc = Dia21.desc02;
        gif = Dia21.gif02;
        video = Dia21.video02;
        ejercicioNext = Dia21.ejercicio03;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These locals are captured by the info listener and hold the values read above.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer2);

        // Marks this step's indicator ejer2 with ic_tool_8 and changes the height on its existing
        // LayoutParams object.
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Set the height in pixels

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and pauses the countdown. Nothing restarts the
                // timer on return except the continuar button.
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

        // "voz" controls speech and "pito" controls the whistle. Both are read on every use and
        // default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string. A value of 0 would
        // later make the progress divisor zero.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts, or it would cancel itself on
                // its first tick. It starts from timeRemaining, which is still 0 if no tick has
                // run yet.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the time left as hundredths of the full length. With timeSerie
                            // "30" the divisor is 300, so 30000 ms left gives 100 and 15000 ms
                            // gives 50. The text truncates, so 14999 ms shows "14".
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel(); // Cancel the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag. The timer stops on its next tick, and timeRemaining
                // keeps the last shown value for continuar.
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer. The pausa text is followed by the current
                // exercise's name (ejercicio), then P2 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicio;
                    ttsManager.initQueue(text + nextExercise);
                }
                P2 pauseStepTwoFragment = new P2();

                // Get the FragmentManager and start a new transaction
                loadFragment(pauseStepTwoFragment);
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as onCountdownFinish without the whistle: stops the timer, speaks
                // ejercicioNext and moves on to P3.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicioNext;
                    ttsManager.initQueue(text + nextExercise);
                }
                P3 pauseStepThreeFragment = new P3();

                // Get the FragmentManager and start a new transaction
                loadFragment(pauseStepThreeFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the other side as its value falls from 100
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the TTS manager
        ttsManager = new TTSManager();
        // The click handlers use ttsManager, but clicks can only arrive after this method returns,
        // so creating it here is early enough.
        ttsManager.init(getContext());

        // This local millisecond value shadows the field, so the tick below uses M2.this.duration
        // to reach the seconds. The product is computed in int before widening.
        long duration = this.duration * 1000;

        // Counting starts when the view is created. onPause sets isPaused, so after leaving the
        // screen the countdown only continues through continuar.
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M2.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel(); // Cancel the timer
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
        // Restarts only the GIF. The countdown stays stopped until continuar is pressed.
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
        isPaused = true;
    }

    /**
     * Called from the onFinish of every timer. It empties the bar, whistles if "pito" is set,
     * speaks the pausa text plus ejercicioNext if "voz" is set, and loads P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String text = getResources().getString(R.string.pausa);
            String nextExercise = ejercicioNext;
            ttsManager.initQueue(text + nextExercise);
        }
        P3 pauseStepThreeFragment = new P3();

        // Get the FragmentManager and start a new transaction
        loadFragment(pauseStepThreeFragment);
    }

    /**
     * Replaces the contents of the activity's content_main container without adding to the back
     * stack. It needs the fragment to be attached, because it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
