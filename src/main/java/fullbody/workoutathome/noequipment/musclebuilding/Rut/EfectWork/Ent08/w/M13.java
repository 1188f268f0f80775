/*
 * Runs one timed exercise screen. It reads ejercicio13, desc13, gif13, video13 and the next name
 * ejercicio14 from Ent08Act's static fields, shows the title and GIF, and counts down timeSerie
 * seconds in 100 ms ticks, updating a seconds label and a percentage bar. The timers, buttons and
 * onPause share isPaused, isCanceled and timeRemaining: pausing only raises a flag, a running
 * timer cancels itself on its next tick, and continuar starts a new timer from timeRemaining. When
 * a countdown finishes, or right is pressed, P14 replaces this screen; left loads P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p.P14;

public class M13 extends Fragment {
    /**
     * Filled from Ent08Act in onCreateView; ejercicioNext is only used to announce the move to
     * P14.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds; it also scales the progress percentage.
     */
    private int duration;
    /**
     * Each tick of a running timer checks this flag and cancels that timer once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before navigating away, and cleared by
     * continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Ent08Act must have set these statics before this fragment is created.
        ejercicio = Ent08Act.ejercicio13;
        desc = Ent08Act.desc13;
        gif = Ent08Act.gif13;
        video = Ent08Act.video13;
        ejercicioNext = Ent08Act.ejercicio14;

        TextView tiTu = view.findViewById(R.id.titulo);
        tiTu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies so the anonymous click listener below can capture them.
        final String ti = ejercicio;
        final String de = desc;
        final String gi = gif;
        final String vi = video;

        ImageView maximizarImageView = view.findViewById(R.id.ejer13);
        maximizarImageView.setImageResource(R.drawable.ic_tool_8);
        // Layout-param heights are in pixels, so ejer13 is a fixed 100 px tall whatever the screen
        // density.
        maximizarImageView.getLayoutParams().height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown stops on its next tick and
        // stays stopped until continuar is pressed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ti);
                intent.putExtra("desc", de);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSer = Ent08Act.timeSerie;
        // timeSerie must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(timeSer);

        // Codigo cuando presionamos continuar
        ImageView ivContinuar = view.findViewById(R.id.continuar);
        ivContinuar.setOnClickListener(new View.OnClickListener() {
            // Resumes by building a new timer from timeRemaining, because the old one cancelled
            // itself. Both flags are cleared first so the new timer's ticks are not rejected.
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining ms to a 0–100 percentage: with duration 20 the
                            // divisor is 200, so 5000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice prompts play unless the "voz" preference is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String mp = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mp);
                }
            }
        });

        // Codigo cuando presionamos pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mp = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mp);
                }
                // Only the flag is set; the timer stops itself on its next tick and keeps
                // timeRemaining for continuar.
                isPaused = true;
            }
        });

        // Codigo cuando presionamos izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised before leaving so this screen's timer cancels instead of
                // reaching onFinish and loading P14 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mp = getResources().getString(R.string.pausa);
                    String mpe = ejercicio;
                    // Joined with no separator: the pausa string followed directly by the current
                    // exercise name.
                    String mpf = mp + mpe;
                    ttsManager.initQueue(mpf);
                }
                loadFragment(new P13());
            }
        });

        // Codigo cuando presionamos derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mp = getResources().getString(R.string.pausa);
                    String mpe = ejercicioNext;
                    String mpf = mp + mpe;
                    ttsManager.initQueue(mpf);
                }
                // Same destination as a finished countdown.
                loadFragment(new P14());
            }
        });

        //Barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so as progress falls from 100 to 0 it empties
        // toward the opposite end from the default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Texto a voz
        ttsManager = new TTSManager();
        // Initialised before any click can reach the listeners that call initQueue.
        ttsManager.init(getContext());

        //Inicializamos las acciones y el tiempo
        new CountDownTimer(duration * 1000, 100) {
            // First countdown: duration × 1000 ms with 100 ms ticks, e.g. 20 s gives 20000 ms.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated by integer division: 1999 ms shows as 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; isPaused stays true from onPause, so the countdown waits
        // for continuar.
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
        // Halts the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish: it zeroes the bar, gives the optional whistle and
     * spoken cue, then navigates to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle plays unless "pito" is explicitly false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String mp = getResources().getString(R.string.pausa);
            String mpe = ejercicioNext;
            String mpf = mp + mpe;
            ttsManager.initQueue(mpf);
        }
        loadFragment(new P14());
    }

    /**
     * Replaces whatever is in the host activity's content_main container; getActivity() is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
