/*
 * Shows a countdown screen for exercise 13 of Dia01, built from its static title, description, GIF
 * and video fields. A countdown of timeSerie seconds drives the timer text and a rotated progress
 * bar. The isPaused and isCanceled fields are shared by the buttons, the lifecycle overrides and
 * every countdown; a countdown checks them on each tick and cancels itself once either is set.
 * Continue starts a new countdown from the stored timeRemaining. Finishing, or pressing right,
 * moves to P14, and left moves to P13; each can give voice cues first, depending on the voz
 * preference.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p.P14;

/**
 * The two countdowns are local objects, so the only way to stop one is for its own tick to see
 * isPaused or isCanceled set and call cancel().
 */
public class M13 extends Fragment {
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

    private boolean isPaused = false; // track pause status
    private boolean isCanceled = false; // track cancel status
    /**
     * Updated on every unpaused tick and read only by continue, which uses it as the length of the
     * resumed countdown.
     */
    private long timeRemaining = 0; // track remaining time

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01.ejercicio13;
        desc = Dia01.desc13;
        gif = Dia01.gif13;
        video = Dia01.video13;
        ejercicioNext = Dia01.ejercicio14;

        TextView tv_title = view.findViewById(R.id.titulo);
        tv_title.setText(ejercicio);

        // Obtener referencia al GifImageView desde el diseño XML
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies of the fields are captured by the anonymous details listener, holding the
        // values as they stood at view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imagenEjercicio = view.findViewById(R.id.ejer13);
        imagenEjercicio.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the inflated view is attached, so it takes
        // effect at the first layout.
        imagenEjercicio.getLayoutParams().height = 100;

        LinearLayout detalles = view.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // duration must parse to a nonzero integer, since each tick divides by duration times 10.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // reset pause status
                isCanceled = false; // reset cancel status

                // Resumes with whatever timeRemaining the last unpaused tick left. For example, a
                // pause at 12400 ms gives a 12400 ms countdown.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 20 the divisor is 200, so 10000 ms left gives progress
                            // 50 and 19999 ms gives 99.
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

                // The continue cue plays only when the voz preference is true, which is also the
                // default when it is unset.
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
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa string is joined directly to the current exercise name, with no
                    // separator added here.
                    String audio = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(audio);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled keeps the countdown left behind from firing onCountdownFinish
                // after this fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String audio = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(audio);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown: duration converted to milliseconds, with 100 as the interval argument.
        // For example, timeSerie "30" gives 30000.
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
        // Leaving the foreground sets isPaused, so the countdown cancels on its next tick and
        // keeps the time left in timeRemaining.
        isPaused = true;
    }

    /**
     * Follows the same path as the right arrow, except that it also zeroes the bar and may whistle
     * when the pito preference is true (default true).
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
        loadFragment(new P14());
    }

    /**
     * Uses the activity's support fragment manager, so it requires an attached fragment. The
     * replaced fragment is not kept on the back stack.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
