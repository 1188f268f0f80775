/*
 * Runs a rest countdown before one exercise, filling a shared pause layout from Dia15's
 * ejercicio12, desc12, gif12 and video12 fields, and replaces itself with M12 when time runs out.
 * onCreateView builds the screen, wires the buttons and starts a timer whose ticks update the
 * seconds label and the progress bar, and record timeRemaining. Pausing, opening the details or
 * leaving the fragment sets isPaused, and the running timer cancels itself on its next tick.
 * Continue then starts a fresh timer from timeRemaining. The left and right arrows also set
 * isCanceled and swap in M11 or M12 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w.M12;

public class P12 extends Fragment {

    /**
     * Rest length in whole seconds. Both timers also divide by it to scale the progress bar.
     */
    private int duration;

    private TTSManager ttsManager = null;

    private TextView textView;

    private ProgressBar progressBar;
    /**
     * Holds Dia15.ejercicio11, which is spoken when the left arrow loads M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Every timer tick checks this flag. Once it is true, the running timer cancels itself, so a
     * pause takes effect on the next tick rather than instantly.
     */
    private boolean isPaused = false;

    /**
     * The arrow buttons set this together with isPaused. Continue clears both before it starts a
     * new timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue resumes from this value, so the
     * countdown picks up where it stopped instead of starting again from duration.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read from static Dia15 fields each time the view is created. The twelfth
        // entries describe this exercise, and the eleventh names the one the left arrow goes back
        // to.
        ejercicio0Name = Dia15.ejercicio11;
        ejercicioName = Dia15.ejercicio12;
        ejercicioDesc = Dia15.desc12;
        ejercicioGif = Dia15.gif12;
        ejercicioVideo = Dia15.video12;

        // Final copies, so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer12 slot by tinting it dark red and setting its layout height to 100
        // pixels.
        final ImageView mo = rootView.findViewById(R.id.ejer12);

        mo.setImageResource(R.drawable.ic_ejercicios);
        int colorMo = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        mo.setColorFilter(colorMo, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams mop = mo.getLayoutParams();
        mop.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the details stops the gif and pauses the countdown, so the rest does not run out
        // while the detail activity is in front. The user resumes with Continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" and "pito" keys read below both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia15.timePause is not a decimal integer.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the opposite side as the value falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int arithmetic and then widened to long, so a 30 s rest gives 30000.
        final long milis1 = (duration * 1000);

        final ImageView btnPause = rootView.findViewById(R.id.pausa);
        // Pause only sets the flag. The timer sees it on its next tick and cancels, which leaves
        // timeRemaining at the last value shown.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        final ImageView btnLeft = rootView.findViewById(R.id.left);
        // Both flags stop the timer before the fragment is replaced, and the name in
        // ejercicio0Name is spoken first.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        final ImageView btnRight = rootView.findViewById(R.id.right);
        // Skips the rest of the pause and loads M12 straight away, speaking this exercise's name
        // just as the finish path does.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        final ImageView btnContinue = rootView.findViewById(R.id.continuar);
        // Builds a new timer from timeRemaining, because the earlier timer object has already
        // cancelled itself through its tick check.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                // This timer's onFinish only loads M12. It gives neither the whistle nor the
                // spoken name that the first timer gives.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza la UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is one percent of the total in milliseconds, so the
                            // value falls from 100 to 0. For example, duration 30 with 15000 ms
                            // left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is built, with 100 passed as the tick
        // interval.
        new CountDownTimer(milis1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so during a 30 s rest any value just under 30000
                    // shows 29, and the last second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the voice each depend on their own preference. The bar is then
                // set to 0, because the last tick can leave it above 0.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }
    /**
     * Restarts only the gif, not the timer. isPaused stays true after onPause, so a stopped
     * countdown waits for Continue.
     */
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
        // Leaving the screen makes the running timer cancel itself on its next tick.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment sits in R.id.content_main. getActivity() must be non-null,
     * meaning the fragment must still be attached, or this throws NullPointerException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                this.getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
