/*
 * Runs one timed exercise step of a HIIT sequence. It shows the name, GIF and icon of exercise
 * nine, read from static fields of Hiit03Act, and counts down a length parsed from
 * Hiit03Act.timeSerie before handing over to the P15 fragment. The counting is done by helper
 * CountDownTimer objects that tick every 100 ms and share the isPaused, isCanceled and
 * timeRemaining fields with the buttons. Pausing only raises a flag, and the live timer cancels
 * itself on its next tick. Continuing starts a fresh timer from the saved remaining time, and the
 * arrows stop counting and jump to P9 or P15, with optional spoken cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.frags;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.Hiit03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p.P9;

public class M9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Exercise length in seconds, read once in onCreateView; both the millisecond total and the
     * progress divisor derive from it.
     */
    private int duration;
    String ejercicio,ejercicioNext,desc,gif,video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, arrow and info controls and by onPause; every tick checks it and cancels
     * its own timer, so setting it is how the controls stop counting.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows before the fragment is swapped; the continue button clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last counting tick; the continue button starts its new timer
     * from this value, so each tick refreshes it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit03Act.ejercicio09;
        desc = Hiit03Act.desc09;
        gif = Hiit03Act.gif09;
        video = Hiit03Act.video09;

        ejercicioNext = Hiit03Act.ejercicio15;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local snapshots of the values read above, captured by the info listener for the detail
        // screen.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer9);

        int resourceId = R.drawable.ic_tool_8;

        imageView.setImageResource(resourceId);
        int desiredHeight = 100;

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Only the height of the view's existing params object is changed, and the value is in raw
        // pixels.
        params.height = desiredHeight;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses both the GIF and the countdown; counting
                // restarts only when the continue button is pressed.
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

        // Throws NumberFormatException if timeSerie is not a plain integer string, before any
        // timer is created.
        duration = Integer.parseInt(Hiit03Act.timeSerie);

        ImageView continuarBtn = view.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built on each press, starting from timeRemaining; the earlier one
                // has already cancelled itself on the tick after isPaused was set.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // El temporizador se pausa o cancela
                            cancel();
                        } else {
                            // El temporizador sigue contando o se reanuda
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: duration * 10 is one hundredth of
                            // the total in milliseconds, so with duration 30 and 15000 ms left
                            // this gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken cues play unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView pausaBtn = view.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                // The running timer sees this flag and stops on its next tick, up to 100 ms later.
                isPaused = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised before the replace, so this fragment's timer cancels
                // itself on its next tick instead of counting on.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    // Announces the current exercise name appended to the pausa string while
                    // moving back to P9.
                    mensaje = mensaje + ejercicio;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new P9());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    mensaje = mensaje + ejercicioNext;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors the direction in which it drains as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the timer starts; every voice cue in the listeners and in
        // onCountdownFinish uses this one instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown over the exercise duration, ticking every 100 ms
        long countdownTime = duration * 1000; // convert duration to milliseconds
        // Starts only after textView and progressBar are assigned, since onTick writes to both;
        // its tick body matches the continue button's timer.
        CountDownTimer timer = new CountDownTimer(countdownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // El temporizador se pausa o cancela
                    cancel();
                } else {
                    // El temporizador sigue contando o se reanuda
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground pauses counting through the shared flag; counting does not resume
        // on its own and waits for the continue button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset the progress, announce the next exercise and switch to the next fragment
        progressBar.setProgress(0);
        // The whistle is skipped only when "pito" is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Message to speak
            String mensaje = getResources().getString(R.string.pausa);
            mensaje = mensaje + ejercicioNext;
            ttsManager.initQueue(mensaje);
        }
        // This is the same destination as the next arrow, so both finishing and skipping lead to
        // P15.
        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() is dereferenced; the new
        // fragment replaces whatever occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
