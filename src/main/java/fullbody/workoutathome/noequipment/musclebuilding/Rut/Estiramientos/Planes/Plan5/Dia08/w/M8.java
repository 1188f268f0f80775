/*
 * Runs one timed exercise step of a day's routine, reading the exercise name, description, GIF and
 * video from static fields of Dia08 and counting down Dia08.timeSerie seconds with a progress bar
 * and a seconds label. The buttons and timers share the isPaused and isCanceled flags and
 * timeRemaining. Any tick that sees a flag set cancels its own timer, and the continue button
 * starts a fresh timer from the last saved remaining time. When a countdown ends or the user
 * skips, it can whistle and speak the next exercise, then replaces the content area with another
 * step screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P9;

/**
 * Step 8 of the day: its left button goes to P8, while its right button and the end of the
 * countdown both go to P9.
 */
public class M8 extends Fragment {

    /**
     * Copied from Dia08 when the view is built; ejercicioNext is the name spoken when moving on to
     * the following step.
     */
    String ejercicio, desc, ejercicioNext;
    String gif, video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds, parsed from Dia08.timeSerie; it also serves as the divisor
     * that turns remaining milliseconds into progress.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick; setting it does not stop the timer at once, it makes the running
     * timer cancel itself at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when the user leaves this step; only the continue button clears
     * both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays 0 until such a tick
     * happens, so continuing before then starts a timer of length 0.
     */
    private long timeRemaining = 0;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The strings are copied at view creation, so later changes to Dia08's fields do not reach
        // a screen that is already built.
        ejercicio = Dia08.ejercicio08;
        desc = Dia08.desc08;
        gif = Dia08.gif08;
        video = Dia08.video08;
        ejercicioNext= Dia08.ejercicio09;



        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Encontrar la vista GifImageView en el diseño
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final local copies so the anonymous click listener below can capture them.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Edits the existing params object before the first layout pass, so the 100-pixel height
        // takes effect without another layout request.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown cancels
        // itself at its next tick and the user must press continue after coming back.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", descText);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia08.timeSerie);
        // boton continuar
        ImageView imageView2 = view.findViewById(R.id.continuar);
        // Continuing builds a new timer from timeRemaining, because the earlier timer cancelled
        // itself when it saw the pause flag and is not reused.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left to a value from 100 down to 0: with duration 30, a
                            // fresh 30000 ms gives 30000 / 300 = 100, and 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every unpaused tick so that a later continue resumes from
                            // this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer once the step is paused or left; a cancelled timer
                            // is not restarted, so continuing always creates a new one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // The voz preference defaults to true, so the prompt is spoken unless false was
                // stored.
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto desde los recursos
                    String text_sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text_sn);
                }
            }
        });

        ImageView imageView3 = view.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto desde los recursos
                    String text_sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text_sn);
                }
                isPaused = true;
            }
        });

        ImageView imageView4 = view.findViewById(R.id.left);
        // Sets both flags so that any running timer cancels itself, speaks the pause text followed
        // by the current exercise name, and goes back to P8.
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto desde los recursos
                    String pausa = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P8());
            }
        });

        ImageView imageView5 = view.findViewById(R.id.right);
        // Skips ahead using the same cancel pattern as the left button, but speaks ejercicioNext
        // and opens P9, the same target the countdown end uses.
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto desde los recursos
                    String pausa = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it drain from the other end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created before the first timer starts, because onCountdownFinish and the button handlers
        // call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a duration of 30 this gives 30000 ms.
        long millisInFuture = duration * 1000;

        // This first countdown starts as soon as the view is created, with 100 as the tick
        // interval, and it obeys the same pause flags as the timers created by continue.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
        };
        countDownTimer.start();

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar la reproducción del GIF cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la reproducción del GIF cuando la app se pausa
        gifImageView.stopAnimation();
        // Leaving the foreground sets the pause flag, so the running timer cancels itself at its
        // next tick.
        isPaused = true;
    }

    /**
     * Shared end point of the first timer and every resumed timer. It empties the bar, whistles
     * unless pito is stored as false, speaks the next exercise unless voz is stored as false, then
     * moves to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Obtener el texto desde los recursos
            String pausa = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa + ejercicioNext);
        }
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // Uses replace with no back stack entry, so Back does not return to this step;
        // getActivity() is dereferenced, so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
