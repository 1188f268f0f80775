/*
 * Drives the timed screen for exercise 14 of Dia01. onCreateView reads that exercise's static
 * data, wires the details, continue, pause and arrow buttons, and starts a countdown whose ticks
 * update the seconds text and the progress bar. Stopping works through the shared isPaused and
 * isCanceled flags: any button or onPause sets them, and the next tick cancels its own countdown.
 * Continue resumes from timeRemaining with a new countdown. At the end, or on the right arrow, the
 * fragment moves to P15; the left arrow returns to P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p.P15;

/**
 * Each listener, countdown callback and lifecycle override reads and writes the fields below on
 * the same fragment instance.
 */
public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private int duration;

    private GifImageView gifImageView;

    /**
     * Read at every tick; once this turns true, the next tick cancels the countdown instead of
     * updating the views.
     */
    private boolean isPaused = false; // track pause status
    private boolean isCanceled = false; // track cancel status
    private long timeRemaining = 0; // track remaining time

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The current exercise's data and the next exercise's name are copied from Dia01's static
        // fields at view creation.
        ejercicio = Dia01.ejercicio14;
        desc = Dia01.desc14;
        gif = Dia01.gif14;
        video = Dia01.video14;
        ejercicioNext = Dia01.ejercicio15;

        TextView tv_title = view.findViewById(R.id.titulo);
        tv_title.setText(ejercicio);

        // Obtener referencia al GifImageView desde el diseño XML
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imagenEjercicio = view.findViewById(R.id.ejer14);
        imagenEjercicio.setImageResource(R.drawable.ic_tool_8);
        imagenEjercicio.getLayoutParams().height = 100;

        LinearLayout detalles = view.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the GIF and pauses the countdown before opening DetailActCls with four
                // extras: titulo, desc, gif and video.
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
        // parseInt fails on non-numeric text; a result of 0 would make the divisor on every tick
        // zero.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // reset pause status
                isCanceled = false; // reset cancel status

                // Built from timeRemaining, so the count continues where the last unpaused tick
                // left it, rather than restarting the full duration.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of 100. For duration 45 the divisor is
                            // 450, so 45000 ms left gives 100 and 9000 ms gives 20.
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
                // Flags go up before the fragment switch so the still-running countdown cancels
                // itself instead of finishing and loading P15 as well.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String audio = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(audio);
                }
                loadFragment(new P14());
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
                loadFragment(new P15());
            }
        });

        // Assigned before the first countdown starts, because each of its ticks sets the progress
        // on this bar and the text on textView.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts immediately on view creation, with duration times 1000 milliseconds and 100 as
        // the interval argument.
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
        // Restarts only the GIF; the countdown stays stopped until continue is pressed if isPaused
        // was set.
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
     * Runs only when a countdown ends uncancelled. It clears the bar, then gives an optional
     * whistle (pito) and an optional spoken next-exercise cue (voz), both on by default, before
     * switching to P15.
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
        loadFragment(new P15());
    }

    /**
     * Swaps the fragment in content_main without adding to the back stack. It depends on
     * getActivity() being non-null, which holds only while the fragment is attached.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
