/*
 * Runs one timed exercise of the set kept in M1_4Activity: it reads the third exercise's name,
 * description, GIF and video, plus the fourth exercise's name, from that activity's static fields.
 * It shows the GIF and counts down timeSerie seconds. Timing uses a CountDownTimer whose ticks
 * check the shared isPaused and isCanceled flags and cancel the timer when either is set, saving
 * the last remaining time in timeRemaining so the continue button can start a fresh timer from
 * there. Pause, info, left, right and onPause all set isPaused; left and right also set isCanceled
 * and swap in P3 or P4 through loadFragment. When time runs out, onCountdownFinish whistles and
 * speaks the next name if the "pito" and "voz" preferences allow, then replaces this screen with
 * P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.pause.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p.P4;

public class M3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Length of one set in seconds, parsed from M1_4Activity.timeSerie; both timers divide by
     * duration * 10 to get the progress value.
     */
    private int duration;
    /**
     * Created near the end of onCreateView; the click handlers read this field only when clicked,
     * so they use the instance built there.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick of whichever timer is running; setting it makes that timer cancel
     * itself on its next tick, at most about 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right navigation buttons and cleared by continue; it stops the
     * timer the same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the starting length for the timer that
     * continue creates; stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * Index 03 fields describe this exercise; ejercicioNext comes from ejercicio04 and is only
     * used in spoken messages.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    public M3() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M1_4Activity.ejercicio03;
        desc = M1_4Activity.desc03;
        gif = M1_4Activity.gif03;
        video = M1_4Activity.video03;
        ejercicioNext = M1_4Activity.ejercicio04;
        // Configurar el TextView para el título del ejercicio
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        // Configurar el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif value into the view; the animation itself is started
        // and stopped by onStart, onStop, the buttons and onPause.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener and sent to DetailActCls under the extras
        // keys titulo, desc, gif and video.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marks ejer3 with ic_tool_8 and sets its height to 100 pixels by editing its layout
        // params in place before the view is first laid out.
        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                // Set isPaused to true to pause the timer
                isPaused = true;

                // The timer is only flagged as paused here, so after coming back from DetailActCls
                // the countdown stays stopped until continue is pressed.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);


            }
        });

        // Obtener los valores de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain decimal
        // integer, which aborts creating the view.
        duration = Integer.parseInt(M1_4Activity.timeSerie);

        // Configurar el botón de "Continuar"
        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the GIF animation
                gifImageView.startAnimation();

                // Set isPaused to false to resume the timer
                isPaused = false;
                // Clearing both flags lets the new timer tick. It starts from timeRemaining rather
                // than the full set: paused with 12400 ms left in a 30 s set, it first shows 12
                // and progress 12400 / 300 = 41.
                isCanceled = false;

                // Create a new CountDownTimer with the time remaining
                CountDownTimer newTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the initial timer, so the bar continues from where
                            // it stopped instead of refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // The paused or canceled timer is never resumed; continue always
                            // builds a new one from timeRemaining.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                newTimer.start();

                // Speech is on unless the voz preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceMessage);
                }
            }
        });

        // Configurar el botón de "Pausa"
        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voiceMessage);
                }

                // Set isPaused to true to pause the timer
                isPaused = true;
            }
        });

        // Configurar los botones de navegación
        ImageView leftImageView = view.findViewById(R.id.left);
        // Navigating away sets both flags, so this fragment's timer cancels itself on its next
        // tick after P3 takes its place.
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set isPaused to true to pause the timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.pausa);
                    // Unlike the right button and the finish step, this message appends the
                    // current exercise's own name to the pausa string.
                    ttsManager.initQueue(voiceMessage + ejercicio);
                }
                // Load the previous fragment
                loadFragment(new P3());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set isPaused to true to pause the timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voiceMessage2 = getResources().getString(R.string.pausa);
                    // The same text onCountdownFinish speaks: the pausa string directly followed
                    // by the next exercise name, with no separator added here.
                    String cadena =  voiceMessage2 + ejercicioNext;
                    ttsManager.initQueue(cadena);
                }
                // Load the next fragment
                loadFragment(new P4());
            }
        });

        // Configurar el temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // Must be set up before any timer can finish, because onCountdownFinish and the button
        // handlers call ttsManager.initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long millisInFuture = duration * 1000;
        // Starts as soon as the view is created, running duration * 1000 ms (30 s gives 30000 ms)
        // with a tick every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto
                    // Integer division gives the remaining share in hundredths: with duration 30,
                    // 30000 ms left gives 100, 15000 gives 50, and 299 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // If paused or canceled, do not update the timer or progress bar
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
        // Restarts the GIF each time the fragment becomes visible, matching the stop in onStop.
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
        gifImageView.stopAnimation(); // Pausar la animación GIF
        // Leaving the screen stops the timer on its next tick; nothing clears the flag when the
        // fragment resumes, so the user restarts it with continue.
        isPaused = true;
    }
    /**
     * Shared end step for the first timer and for any timer made by continue; it sets the bar to
     * empty whatever value the last tick left.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle plays unless the pito preference has been stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String voiceMessage = getResources().getString(R.string.pausa);
            String cadena = voiceMessage + ejercicioNext;
            ttsManager.initQueue(cadena);
        }

        // Load the next fragment
        loadFragment(new P4());

    }
    /**
     * Replaces whatever is in the activity's content_main container. getActivity() is
     * dereferenced, so this must run while the fragment is attached; commit schedules the change
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
