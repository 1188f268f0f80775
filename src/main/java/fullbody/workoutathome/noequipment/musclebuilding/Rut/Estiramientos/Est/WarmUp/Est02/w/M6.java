/*
 * Drives the timed screen for the sixth exercise of a warm-up sequence. It reads the name,
 * description, GIF and video for entry six from WaEnt02 and announces entry seven as the next one.
 * onCreateView binds the controls and starts a countdown of WaEnt02.timeSerie seconds that updates
 * a text timer and a rotated progress bar on each 100 ms tick. The pause, info and arrow buttons
 * and onPause stop the timer only indirectly, by raising isPaused or isCanceled, which the next
 * tick checks before it cancels. Continue starts a fresh timer from timeRemaining. Finishing, or
 * the right arrow, replaces this fragment with P7, and the left arrow replaces it with P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P7;

public class M6 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise, taken from WaEnt02.timeSerie. The timer length and the progress
     * scaling both derive from it.
     */
    private int duration;

    private TTSManager ttsManager = null;


    private SharedPreferences sharedPref;
    /**
     * Checked on every tick. Any true value makes the running timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows before navigation, and cleared together with isPaused when
     * continue is pressed.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the latest unpaused tick. It becomes the length of the next
     * resumed timer.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = WaEnt02.ejercicio06;
        desc = WaEnt02.desc06;
        gif = WaEnt02.gif06;
        video = WaEnt02.video06;
        ejercicioNext = WaEnt02.ejercicio07;
        TextView textEjercicio = v.findViewById(R.id.titulo);
        textEjercicio.setText(ejercicio);

        //GIF
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide fills the animated view from WaEnt02.gif06. The lifecycle methods and buttons
        // start and stop the animation afterwards.
        Glide.with(this).load(gif).into(gifImageView);


        // These locals freeze the values for the anonymous info listener.
        final String title = ejercicio;
        final String description = desc;
        final String gifNew = gif;
        final String videoUrl = video;

        // Shows the ic_tool_8 icon in this exercise's slot, ejer6.
        ImageView image = v.findViewById(R.id.ejer6);
        image.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        // Ajustar tamaño de la vista
        lp.height = 100;
        //fin gif

        LinearLayout Action = v.findViewById(R.id.info);
        // The info panel stops the GIF and timer, then opens DetailActCls with title, description,
        // GIF and video extras.
        Action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Animacion gif
                gifImageView.stopAnimation();
                //Stop timer
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifNew);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // The "voz" setting toggles speech and "pito" toggles the whistle, and both default to
        // true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Progress Bar
        duration = Integer.parseInt(WaEnt02.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long tiempo = timeRemaining;
                // Resumes with a timer only as long as the time left. Because progress still uses
                // the full duration, the bar continues from its current level.
                new CountDownTimer(tiempo, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Once either flag is set, cancel() ends this timer, and timeRemaining
                        // holds the last unpaused value.
                        if (!isPaused && !isCanceled) {
                            // Update the Timer TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the Progress Bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value equals remaining ms / (duration * 10). For a 20 s exercise
                            // that is 20000 / 200 = 100 at the start and 5000 / 200 = 25 with 5 s
                            // left. A duration of 0 makes this divide by zero.
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown timer
                            cancel();
                        }
                    }


                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken after the new timer has already started.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Animacion gif
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer sees this only on its following tick and cancels there.
                isPaused = true;

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer
                isPaused = true;
                // Both flags stop this screen's countdown before P6 takes its place.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string plus the current exercise name.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P6());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string plus the next exercise name, matching
                    // onCountdownFinish.
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P7());
            }
        });

        // The progress bar and timer text must exist before the first countdown below, since every
        // tick writes to them.
        progressBar = v.findViewById(R.id.progressBar);
        // A half-turn rotation flips the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Assigned after the listeners that call it, which is sound because clicks only arrive
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds in int arithmetic.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        // The first countdown begins immediately on view creation.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the Timer TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the Progress Bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown timer
                    cancel();
                }
            }

            public void onFinish() {
                // Perform actions when the countdown is finished
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    // Implement lifecycle methods to start and stop animation
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation. The countdown is not resumed here.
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
        // The timer stops on its next tick while the user is away, and continue resumes it from
        // timeRemaining.
        isPaused = true;
    }


    /**
     * Shared finish path that empties the bar, plays the whistle and speech when enabled, and then
     * opens P7 like the right arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P7());
    }

    /**
     * Swaps the given fragment into content_main of the host activity. It relies on getActivity()
     * returning the attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The transaction is committed to run later, not executed synchronously.
        transaction.commit();
    }
}
