/*
 * Runs one timed exercise screen. onCreateView fills in the title, GIF and details link from the
 * static Dia01 entries for exercise 12, then starts a countdown of Dia01.timeSerie seconds that
 * updates the timer text and the progress bar. Pause, details and onPause only set isPaused; the
 * running countdown sees the flag on its next tick, cancels itself and keeps timeRemaining.
 * Continue builds a fresh countdown from timeRemaining. When time runs out, or when an arrow is
 * pressed, the fragment may speak a cue through TTSManager and then replaces itself in
 * content_main with P12 or P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Exercise length in seconds, parsed from Dia01.timeSerie. It sets the first countdown's
     * length (times 1000) and is the progress divisor on every tick, so it must be nonzero.
     */
    private int duration;

    private GifImageView gifImageView;

    private boolean isPaused = false; // track pause status
    private boolean isCanceled = false; // track cancel status
    /**
     * Milliseconds left as of the last tick that ran while unpaused; continue resumes from this
     * value. It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0; // track remaining time

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The strings are read from Dia01 once, at view creation, so later reassignments of those
        // static fields are not seen by this screen.
        ejercicio = Dia01.ejercicio12;
        desc = Dia01.desc12;
        gif = Dia01.gif12;
        video = Dia01.video12;
        ejercicioNext = Dia01.ejercicio13;

        TextView tv_title = view.findViewById(R.id.titulo);
        tv_title.setText(ejercicio);

        // Obtener referencia al GifImageView desde el diseño XML
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imagenEjercicio = view.findViewById(R.id.ejer12);
        imagenEjercicio.setImageResource(R.drawable.ic_tool_8);
        imagenEjercicio.getLayoutParams().height = 100;

        LinearLayout detalles = view.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details halts the GIF and sets isPaused, so the countdown cancels on its
                // next tick. Coming back does not restart it; the user has to press continue.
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
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain integer
        // string.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // reset pause status
                isCanceled = false; // reset cancel status

                // The new countdown starts from the saved timeRemaining, not from the full
                // duration. Both flags are cleared just before this, so its first tick is not
                // cancelled.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 0..100 of the whole. With duration 30 the
                            // divisor is 300, so 30000 ms left gives 100 and 15000 ms gives 50;
                            // integer division truncates.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // update remaining time
                        } else {
                            cancel(); // stop the countdown when paused or canceled
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String audio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(audio);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String audio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(audio);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so that the countdown still running here
                // cancels on its next tick, rather than later reaching onCountdownFinish and
                // loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String audio = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(audio);
                }
                loadFragment(new P12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String audio = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(audio);
                }
                loadFragment(new P13());
            }
        });

        // progressBar and textView must be assigned before the countdown below starts, because
        // every tick writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // update remaining time
                } else {
                    cancel(); // stop the countdown when paused or canceled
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
        // Only the GIF restarts here. isPaused is left as it was, so a countdown halted by onPause
        // stays halted.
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
     * Reached when a countdown runs to its end without being cancelled. It empties the bar,
     * whistles if pito is on (default true), announces the next exercise if voz is on, and moves
     * on to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String audio = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(audio);
        }
        loadFragment(new P13());
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack. getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
