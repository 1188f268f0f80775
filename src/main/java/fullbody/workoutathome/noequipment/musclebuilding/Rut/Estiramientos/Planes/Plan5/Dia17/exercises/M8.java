/*
 * Runs one timed exercise screen for day 17. It shows the title and GIF of exercise 8 from static
 * fields of Dia17, counts down Dia17.timeSerie seconds, and moves on to P9 when the count ends. A
 * CountDownTimer started at the end of onCreateView updates the timer text and progress bar and
 * saves the milliseconds left in timeRemaining. The shared flags isPaused and isCanceled make a
 * running timer cancel itself on its next tick. Continue builds a fresh timer from timeRemaining,
 * while previous and forward stop counting and swap in P8 or P9, with optional spoken and whistle
 * cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P9;

public class M8 extends Fragment {
    /**
     * Length of the exercise in whole seconds, parsed from Dia17.timeSerie; it is also the base of
     * the progress divisor.
     */
    private int duration;

    private ProgressBar progressBar;

    private TextView textView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Set by pause, info, previous, forward and onPause; a running timer reads it on each tick and
     * cancels itself, so counting stops at the next tick rather than at once.
     */
    private boolean isPaused = false;

    /**
     * Set only when leaving for another fragment and cleared only by continue, so a timer still
     * ticking after navigation stops instead of writing to the views.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran while not paused; continue uses it as the
     * length of the resumed timer.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The Dia17 fields must be filled before this fragment is created; index 08 is this screen
        // and 09 is the exercise announced on finish and forward.
        ejercicio = Dia17.ejercicio08;
        desc = Dia17.desc08;
        gif = Dia17.gif08;
        video = Dia17.video08;

        ejercicioNext = Dia17.ejercicio09;

        TextView textTile = (TextView) rootView.findViewById(R.id.titulo);
        textTile.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the info listener capture the values as they are now, and DetailActCls
        // receives them under the extra keys below.
        final String titu = ejercicio;
        final String des = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView ejer =(ImageView) rootView.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The 100 is in pixels and is set on the params object without a new layout request; it
        // still applies because the view has not been laid out yet.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; coming back does not resume
                // it, the user has to press continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain integer
        // count of seconds such as "30".
        duration = Integer.parseInt(Dia17.timeSerie);

        // BOTONES
        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // This local shadows the field, so the new timer runs for the value saved by the
                // last unpaused tick; onTick below writes through M8.this to reach the field, not
                // this copy.
                long timeRemaining = M8.this.timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Yields a percentage, with duration being the int field in seconds:
                            // for duration 30 the timer starts at 30000 ms and the divisor is 300,
                            // so 15000 ms left gives 50 and the last ticks give close to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            M8.this.timeRemaining = millisUntilFinished;
                        }
                        else {
                            // A paused or canceled timer ends itself here, so every resume needs
                            // the new timer built by continue.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The cue plays unless "voz" is stored as false. ttsManager is only assigned
                // further down in onCreateView, which works because no click can arrive before the
                // view is returned.
                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSound);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSound);
                }

                isPaused = true;
            }
        });

        ImageView previous = rootView.findViewById(R.id.left);

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised so the running timer stops updating views and cancels on
                // its next tick before the screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textSound    = getResources().getString(R.string.pausa);
                    String textSound2    = ejercicio;
                    // The pausa string and the current exercise name are joined with no separator
                    // added between them.
                    ttsManager.initQueue(textSound + textSound2);
                }
                loadFragment(new P8());
            }
        });

        ImageView forward = rootView.findViewById(R.id.right);

        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textSound    = getResources().getString(R.string.pausa);
                    String textSound2  = ejercicioNext;
                    ttsManager.initQueue(textSound + textSound2);
                }

                loadFragment(new P9());
            }
        });

        // Rotating by 180 degrees makes the bar drain from the opposite side as the progress value
        // falls toward 0.
        progressBar = rootView.findViewById(R.id.progressBar);

        // Rotar el ProgressBar
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // Created after every listener is registered; each voice cue above relies on this
        // assignment having run before the first click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Go
        long duration = this.duration * 1000;
        // The local long duration above is in milliseconds and shadows the field, which is why
        // onTick names M8.this.duration to get seconds for the divisor. Counting starts as soon as
        // the view is built, with a 100 ms interval argument.
        CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled)
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (M8.this.duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF restarts on every start, but the countdown does not; only continue resumes it.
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

        // Leaving the screen pauses the countdown just like the pause button, keeping
        // timeRemaining for continue.
        isPaused = true;
    }

    // Este método se llama cuando la cuenta regresiva ha finalizado
    private void onCountdownFinish() {
        // Establecer el progreso a 0 cuando ha finalizado la cuenta regresiva
        progressBar.setProgress(0);

        // Both "pito" and "voz" default to on when the preference was never stored.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textSound = getResources().getString(R.string.pausa);
            String textSound2 = ejercicioNext;
            ttsManager.initQueue(textSound + textSound2);
        }

        // Finishing advances to the same P9 target as the forward button.
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main without adding to the back stack; getActivity()
        // is only non-null while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
