/*
 * Runs the rest countdown before the next Dia26 exercise, taking that exercise's name,
 * description, GIF and video from Dia26's static fields and the rest length in seconds from
 * Dia26.timePause. onCreateView builds the view, attaches the listeners and starts the first
 * CountDownTimer. The listeners and the timer ticks communicate only through isPaused, isCanceled
 * and timeRemaining: a set flag makes the live timer cancel itself, and continuing launches a new
 * timer from the last saved remainder. Finishing or skipping forward swaps M11 into content_main,
 * while stepping back swaps in M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M11;

public class P11 extends Fragment {

    /**
     * ejercicio0Name is spoken when stepping back to M10; the rest describe the upcoming exercise
     * shown here.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, used for the timer total and as the divisor base for progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Written by the info, pause and skip listeners and by onPause, and read by every timer tick;
     * either flag being true makes that timer call cancel().
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run while neither flag is set. Continue restarts from it, so
     * pressing continue before the first tick starts a timer of 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        ejercicio0Name = Dia26.ejercicio10;
        ejercicioName = Dia26.ejercicio11;
        ejercicioDesc = Dia26.desc11;
        ejercicioGif = Dia26.gif11;
        ejercicioVideo = Dia26.video11;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView image = rootView.findViewById(R.id.ejer11);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A raw pixel height, since layout params are not in dp.
        image.getLayoutParams().height = 100;


        // Final locals captured by the anonymous info listener.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout rl = rootView.findViewById(R.id.info);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for the detail screen freezes the GIF and flags a pause, so the
                // countdown stops on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException, and the screen is
        // not built.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite end to its default.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Spoken cues all go through this manager and are each skipped when "voz" is off; it
        // defaults to on.
        ttsManager.init(getContext());

        // For example, "20" seconds becomes 20000 ms.
        int durationTimer = duration * 1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // A pure pause: the current timer cancels on its next tick, and timeRemaining is
                // kept for continue.
                if (sharedPref.getBoolean("voz", true)) {
                    String btnFin = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(btnFin);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled too ensures that the old timer dies on its next tick, rather
                // than later replacing whatever fragment is showing.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the remaining rest and opens M11 directly.
                loadFragment(new M11());
            }
        });

        ImageView btnPsdBC = rootView.findViewById(R.id.continuar);
        btnPsdBC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String btnFin = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(btnFin);
                }
                // Flags are cleared before the timer starts; otherwise its first tick would cancel
                // it straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long countDownTime = timeRemaining;

                // Resumes from timeRemaining with the same tick logic. On finishing it only loads
                // M11, with no whistle or spoken name.
                new CountDownTimer(countDownTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Millis left divided by ten times the seconds gives 0 to 100. With a
                            // duration of 20 and 5000 ms left, 5000 / 200 = 25.
                            int progressVal = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressVal);
                            timeRemaining = millisUntilFinished; // Save remaining time
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M11());

                    }
                }.start();
            }
        });

        // Starts immediately when the view is created, running durationTimer ms with a step of 100
        // ms.
        new CountDownTimer(durationTimer, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressVal = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressVal);
                    timeRemaining = millisUntilFinished; // Save remaining time
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" and "voz" preferences, both defaulting to true, separately gate the
                // whistle and the spoken name before the bar is emptied and M11 is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());

            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF on every start but leaves isPaused set, so the timer stays stopped until
        // continue is pressed.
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
        // Covering this screen, for example with DetailActCls, stops the countdown on its next
        // tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() provides the fragment manager; the
        // argument replaces the current content of content_main.
        FragmentTransaction totalDays = getActivity().getSupportFragmentManager().beginTransaction();
        totalDays.replace(R.id.content_main, fragment);
        totalDays.commit();
    }
}
