/*
 * Runs a rest countdown before the next exercise, showing that exercise's name, its gif and a
 * seconds timer with a progress bar, all read from static fields of M5_1Activity. A countdown of
 * timePause seconds starts as soon as the view is built. Each tick updates the label and bar and
 * saves the milliseconds left in timeRemaining. The pause, info, back and skip controls and
 * onPause raise isPaused or isCanceled, which the running timer checks on its next tick to cancel
 * itself. Continue clears both flags and starts a fresh timer from timeRemaining. Finishing or
 * skipping swaps in M8, and back swaps in M7, with spoken cues when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.M5_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.exercise.M8;

public class P8 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Shared stop signals read by every timer this fragment creates. Setting either one does not
     * stop a timer at once; the timer cancels itself at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled. Continue resumes from this value.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;



    /**
     * Public no-argument constructor that the fragment framework needs to recreate the fragment.
     */
    public P8() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The ejercicio07 name is spoken only when the back control returns to M7.
        ejercicio0Name = M5_1Activity.ejercicio07;
        ejercicioName = M5_1Activity.ejercicio08;
        ejercicioDesc = M5_1Activity.desc08;
        ejercicioGif = M5_1Activity.gif08;
        ejercicioVideo = M5_1Activity.video08;

        TextView ejercicioNameTextView = view.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from the string held in gif08 into the animated view.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView infoEjer = view.findViewById(R.id.ejer8);
        infoEjer.setImageResource(R.drawable.ic_ejercicios);
        infoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = infoEjer.getLayoutParams();
        // The height is changed on the existing params object during onCreateView, before the
        // first layout, so no further layout request is made. The value is raw pixels.
        params.height = 100;

        // Final copies let the anonymous listener capture the values as they are now.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The timer is paused before the detail screen opens. It does not resume on return
                // until continue is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView ejercicioTextView = view.findViewById(R.id.textPausa);
        ejercicioTextView.setText(R.string.preparate);

        // Inicializar las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds. parseInt throws NumberFormatException if timePause is not a
        // plain integer.
        duration = Integer.parseInt(M5_1Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that, as its value falls toward zero, it empties in the opposite
        // direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 gives 30000 ms for the first countdown.
        long pauseDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag is set here; the countdown stops at its next 100 ms tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView volver = view.findViewById(R.id.left);
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is also set so the timer stops before the fragment is replaced and
                // cannot later call loadFragment on its own.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView info = view.findViewById(R.id.right);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer starts from timeRemaining, the remaining time saved by the
                // last tick before the pause.
                final CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // This maps the remaining time onto a 0–100 scale against the full
                            // rest. With a duration of 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, a resumed countdown ends with no whistle and no
                    // spoken name. It only moves on to M8.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                };
                countDownTimer.start();
            }
        });

        // Initial countdown over the full rest, created with a 100 ms tick interval and started
        // once the listeners are wired.
        final CountDownTimer countDownTimer = new CountDownTimer(pauseDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle and the voice cue each play unless their preference has been turned
                // off. Both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is cleared explicitly because the last tick may leave a small value such
                // as 1.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };

        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif animation restarts when the fragment becomes visible again, but the countdown
        // stays stopped while isPaused is still set.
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
        // Leaving the screen stops the countdown at its next tick, and the remaining time is kept
        // for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment in content_main is replaced with the given one. The commit is asynchronous,
        // and nothing is added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
