/*
 * Shows the get-ready pause before the sixth exercise of this day's routine, with the exercise
 * title, its animated GIF, a seconds counter and a reversed progress bar, and then moves on to the
 * exercise screen M6. The pause length and exercise texts are copied from static fields of
 * Dia05ActTime when the view is built. One countdown starts at once, and the pause, info, previous
 * and next controls set the isPaused or isCanceled flags, which make a running timer cancel itself
 * on its next tick. Continuing starts a new countdown from timeRemaining. Spoken cues and the
 * closing whistle follow the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other names
     * describe the exercise that follows this pause.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc,ejercicioGif,ejercicioVideo;

    /**
     * Pause length in whole seconds, also used as the base of the progress percentage.
     */
    private int duration;
    /**
     * Either flag makes a running countdown call cancel() on its next tick instead of updating the
     * views; only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, used as the length of a resumed
     * countdown; it stays 0 if continue is pressed before any such tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 05 entry belongs to the exercise before this pause, the 06 entries to the one after
        // it.
        ejercicio0Name = Dia05ActTime.ejercicio05;
        ejercicioName = Dia05ActTime.ejercicio06;
        ejercicioDesc = Dia05ActTime.desc06;
        ejercicioGif = Dia05ActTime.gif06;
        ejercicioVideo = Dia05ActTime.video06;

        final TextView tit = root.findViewById(R.id.titulo);
        tit.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer6 image gets the exercise icon tinted dark red and a height of 100 (layout param
        // heights are in pixels), marking position six.
        ImageView lineaEjer = root.findViewById(R.id.ejer6);

        lineaEjer.setImageResource(R.drawable.ic_ejercicios);
        lineaEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        lineaEjer.getLayoutParams().height =  100;

        // Final copies let the anonymous listener pass the texts as intent extras, holding the
        // values from view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before the detail activity opens stops the countdown while the
                // description is shown; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        final TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed as an int and only then widened to long.
        long ms = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues stay on unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView prev = root.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement so that this screen's timer, which
                // keeps ticking, cancels itself rather than reaching onFinish and loading M6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text0 = ejercicio0Name;
                    ttsManager.initQueue(text0);
                }
                loadFragment(new M5());

            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next speaks the upcoming exercise's name and skips what is left of the pause.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());

            }
        });


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Resuming clears both flags and starts a new timer for timeRemaining
                // milliseconds; an earlier timer stops only on a tick that sees a flag set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long RIR = timeRemaining;
                new CountDownTimer(RIR, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 and 15000 ms left, 15000 / 300 = 50, the percent of
                            // the pause still remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, a resumed one moves to M6 without the
                        // whistle, the spoken name or resetting the bar.
                        loadFragment(new M6());

                    }
                }.start();
            }
        });

        // First countdown over the whole pause with 100 ms ticks, started as soon as the view is
        // built.
        new CountDownTimer(ms, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // millisUntilFinished / (duration * 10) is the percent of time left; duration
                    // 20 with 5000 ms left gives 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick can leave a small non-zero value, so the bar is cleared before
                // moving on.
                progressBar.setProgress(0);
                loadFragment(new M6());

            }
        }.start();

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // isPaused keeps the value onPause set, so the countdown stays stopped until continue is
        // pressed even though the GIF restarts.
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
        // Leaving the screen stops the countdown through the flag.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the given one; it needs the fragment to be attached,
     * since getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
