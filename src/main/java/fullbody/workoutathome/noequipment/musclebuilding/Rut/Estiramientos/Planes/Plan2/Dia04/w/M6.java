/*
 * Runs one timed exercise screen of the day's routine. It takes the sixth exercise's name,
 * description, animation and video from static fields of Dia04, shows them, and counts down
 * Dia04.timeSerie seconds on a progress bar and a seconds label. The pause, info, back and forward
 * buttons and onPause set isPaused or isCanceled, and a running timer that sees either on a tick
 * cancels itself; continue clears both flags and starts a new timer from timeRemaining. When a
 * timer ends, or forward is pressed, the screen can whistle and speak, then is replaced by P7;
 * back replaces it by P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Exercise length in seconds from Dia04.timeSerie, also used to scale the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * When a timer's tick finds this true, the timer cancels itself and leaves the screen as it
     * was.
     */
    private boolean isPaused = false;
    /**
     * Only the back and forward buttons set this, so the timer stops before onFinish could load a
     * second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last live tick, from which continue restarts; a pause at
     * 8,300 ms left resumes an 8.3 s countdown. It is 0 before any tick.
     */
    private long timeRemaining = 0;

    String  ejercicio,  desc, gif, ejercicioNext, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The current exercise uses the sixth slot of Dia04, and the next exercise's name, spoken
        // on moving forward, uses the seventh.
        ejercicio = Dia04.ejercicio06;
        desc = Dia04.desc06;
        gif = Dia04.gif06;
        video = Dia04.video06;
        ejercicioNext = Dia04.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the animation from the gif string; playback starts in onStart and stops on
        // pause, info, onStop and onPause.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals keep the values from view creation for the info listener.
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        ImageView toolIcon = view.findViewById(R.id.ejer6);
        toolIcon.setImageResource(R.drawable.ic_tool_8);
        // Gives the icon a fixed height of 100 pixels by editing its current layout params.
        ViewGroup.LayoutParams params = toolIcon.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the gifImageView
                gifImageView.stopAnimation();
                // The countdown pauses while the detail screen is open, and only continue resumes
                // it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds; a non-numeric timeSerie makes Integer.parseInt throw
        // NumberFormatException while the view is created.
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;  // Update the pause flag
                isCanceled = false;  // Update the cancel flag

                // Restarts from the last recorded remaining time instead of the full duration.
                long remainingTime = timeRemaining;

                // Uses the same tick rules as the first timer, so a later pause or navigation
                // stops this one too.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full duration left: with duration 40 the divisor
                            // is 400, so 20,000 ms gives 50 and 40,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Update the timeRemaining variable
                        } else {
                            // Once cancelled, this timer is never reused; continue builds a new
                            // one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken prompt is skipped only when "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The timer is not stopped directly; it sees isPaused on its next tick and
                // cancels, keeping timeRemaining.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                   String mensaje = getResources().getString(R.string.sn_pause);
                     ttsManager.initQueue(mensaje);
                }
                // Update the pause flag
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Update the isPaused and isCanceled flags
                isPaused = true;
                // Both flags are set so the running timer cannot fire onCountdownFinish after the
                // fragment has been replaced.
                isCanceled = true;

                // check shared preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    // Back speaks the pausa string followed by this exercise's own name, then
                    // shows P6.
                    String mensajeEje = ejercicio;
                    ttsManager.initQueue(mensaje + mensajeEje);
                }

                // Load the fragment
                loadFragment(new P6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Update the isPaused and isCanceled flags
                isPaused = true;
                isCanceled = true;

                // check shared preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    // Forward speaks the same phrase as the natural end of the timer, then shows
                    // P7.
                    String mensajeEje = ejercicioNext;
                    ttsManager.initQueue(mensaje + mensajeEje);
                }

                // Load the fragment
                loadFragment(new P7());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so it drains in the opposite direction from
        // its default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // initialize the TTS manager
        ttsManager = new TTSManager();
        // Created before the timer starts because onCountdownFinish and every button with a prompt
        // use it.
        ttsManager.init(getContext());
        // Seconds to milliseconds, so 40 becomes 40,000.
        long duracion = duration * 1000;
        // Counting begins at view creation with a tick step of 100; the label shows whole seconds,
        // so 8,300 ms displays 8.
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Update the timeRemaining variable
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
        // Only the animation resumes here; a countdown paused by onPause needs continue.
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
        // Pausing the fragment sets the flag, so the countdown cancels itself on its next tick.
        gifImageView.stopAnimation();
        // Update the pause flag
        isPaused = true;
    }

    /**
     * Called by either timer at its end: it resets the bar, whistles unless "pito" is false,
     * announces the next exercise unless "voz" is false, then shows P7.
     */
    private void onCountdownFinish() {
        // Countdown finished, handle the event here
        progressBar.setProgress(0);
        // check shared preferences
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa);
            String mensajeEje = ejercicioNext;
            ttsManager.initQueue(mensaje + mensajeEje);
        }
        // The new fragment replaces R.id.content_main without a back stack entry, and
        // getActivity() must not be null at this point.
        loadFragment(new P7());
    }

    // Method to load a new fragment
    public void loadFragment(Fragment fragment) {
        // Get the FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Begin a transaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace the existing fragment with the new fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        fragmentTransaction.commit();
    }
}
