/*
 * Runs the timed screen for exercise 9 of day 17, reading its title, description, GIF and video
 * from static fields of Dia17 and counting down Dia17.timeSerie seconds before moving on to P10. A
 * CountDownTimer started when the view is built writes the seconds left, a progress percentage and
 * timeRemaining on each unpaused tick. Pause, info, onPause, previous and forward set the isPaused
 * and isCanceled flags so the running timer cancels itself on its next tick, and continue starts a
 * new timer from timeRemaining. Previous goes to P9 and forward or the end of the count to P10,
 * each with optional voice and whistle cues.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P9;

public class M9 extends Fragment {
    /**
     * Whole seconds per exercise from Dia17.timeSerie; used both for the initial timer length and
     * for the progress divisor.
     */
    private int duration;

    private ProgressBar progressBar;

    private TextView textView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Checked on every tick; any true value makes that timer cancel itself, so the count freezes
     * at the last saved timeRemaining.
     */
    private boolean isPaused = false;

    /**
     * Raised by previous and forward before the fragment swap and reset only by continue.
     */
    private boolean isCanceled = false;

    /**
     * Stays 0 until the first unpaused tick; continue starts its timer with this many
     * milliseconds.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 09 is this exercise and ejercicioNext holds index 10, the name spoken on finish
        // and forward.
        ejercicio = Dia17.ejercicio09;
        desc = Dia17.desc09;
        gif = Dia17.gif09;
        video = Dia17.video09;

        ejercicioNext = Dia17.ejercicio10;

        TextView textTile = (TextView) rootView.findViewById(R.id.titulo);
        textTile.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Captured as finals for the info listener, which passes them to DetailActCls as the
        // titulo, desc, gif and video extras.
        final String titu = ejercicio;
        final String des = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView ejer =(ImageView) rootView.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // A raw pixel height written into the params before the first layout pass, so no
        // setLayoutParams call is needed for it to apply.
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening details freezes the countdown; returning leaves it stopped until
                // continue.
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

        // Throws NumberFormatException unless timeSerie is an integer string; for "45" the
        // exercise lasts 45 seconds.
        duration = Integer.parseInt(Dia17.timeSerie);

        // BOTONES
        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Shadows the field so the resumed timer starts from the saved milliseconds; the
                // tick below updates M9.this.timeRemaining explicitly.
                long timeRemaining = M9.this.timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // duration here is the int field in seconds: for 45 seconds the
                            // divisor is 450, so 9000 ms left shows 20 on the bar.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            M9.this.timeRemaining = millisUntilFinished;
                        }
                        else {
                            // Once cancelled this timer is done; a later continue creates another
                            // one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = getResources().getString(R.string.sn_weiter);
                    // Spoken only when "voz" is not stored as false; ttsManager is set near the
                    // end of onCreateView, before any click can happen.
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

                // The flag is raised after the voice cue, and the timer stops on its next tick.
                isPaused = true;
            }
        });

        ImageView previous = rootView.findViewById(R.id.left);

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the running timer's view updates before P9 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textSound    = getResources().getString(R.string.pausa);
                    String textSound2    = ejercicio;
                    // Announces the current exercise, the pausa string and the name concatenated
                    // directly.
                    ttsManager.initQueue(textSound + textSound2);
                }
                loadFragment(new P9());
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
                    // The next exercise name is taken from index 10 of Dia17.
                    String textSound2  = ejercicioNext;
                    ttsManager.initQueue(textSound + textSound2);
                }

                loadFragment(new P10());
            }
        });

        // The 180 degree rotation makes the bar empty toward the opposite end as progress drops.
        progressBar = rootView.findViewById(R.id.progressBar);

        // Rotar el ProgressBar
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Assigned only after the listeners above are registered, which holds since they run on
        // later clicks.
        ttsManager.init(getContext());

        // Milliseconds, e.g. 45000 for 45 seconds; this local shadows the int field inside onTick,
        // hence the M9.this.duration there.
        long duration = this.duration * 1000;
        // The countdown starts as soon as the view exists, with a 100 ms interval argument.
        CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled)
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (M9.this.duration * 10));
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

        // Restarts only the GIF; the countdown waits for continue.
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

        // Going to the background pauses counting like the pause button does.
        isPaused = true;
    }

    // Este método se llama cuando la cuenta regresiva ha finalizado
    private void onCountdownFinish() {
        // Establecer el progreso a 0 cuando ha finalizado la cuenta regresiva
        progressBar.setProgress(0);

        // The whistle and the voice both default to on when their preferences were never saved.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true))
        {
            String textSound = getResources().getString(R.string.pausa);
            String textSound2 = ejercicioNext;
            ttsManager.initQueue(textSound + textSound2);
        }

        // The end of the count leads to the same P10 as forward.
        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main without a back stack entry; getActivity() must be
        // non-null, so only call it while attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
