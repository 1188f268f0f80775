/*
 * Runs a rest countdown that previews the upcoming exercise, read from the static ejercicio15,
 * desc15, gif15 and video15 fields of Dia20, then hands over to M15. onCreateView fills the views,
 * starts a timer of Dia20.timePause seconds, and wires buttons to pause, resume, open the detail
 * activity, or jump back to M14 or ahead to M15. The two timers, the click handlers and onPause
 * coordinate only through isPaused, isCanceled and timeRemaining: either flag stops the running
 * timer at its next tick, and resuming builds a new timer from timeRemaining. All navigation goes
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M15;

public class P15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia20.timePause, used both for the total countdown and as the
     * divisor for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Written by the pause, info, left and right handlers and by onPause; each timer tick checks
     * it and cancels the timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons so the running timer stops before it can reach onFinish
     * and load M15 over the new screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, the start value for the timer that continue
     * creates; 0 until a first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the others
     * describe the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia20.ejercicio14;
        ejercicioName = Dia20.ejercicio15;
        ejercicioDesc = Dia20.desc15;
        ejercicioGif = Dia20.gif15;
        ejercicioVideo = Dia20.video15;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView img = (ImageView) rootView.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Raw pixel height, so the icon's size on screen varies with density.
        img.getLayoutParams().height = 100;

        // Final copies captured by the anonymous click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout order = (LinearLayout) rootView.findViewById(R.id.info);
        order.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Opening details pauses the countdown, and nothing resumes it on return; the user
                // must press continue.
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

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException on a non-integer string. Example: "15" gives 15 seconds, so
        // durationInMillis is 15000.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A half-turn rotation mirrors the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // voz defaults to true, so announcements play unless the preference was turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String rest = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(rest);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the running timer at its next tick so it cannot finish
                // and replace M14 with M15.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejero = ejercicio0Name;
                    ttsManager.initQueue(ejero);
                }

                loadFragment(new M14());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                loadFragment(new M15());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(next);
                }

                // Both flags must be false before the new timer starts, or its first onTick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining, not the full duration; its onFinish loads M15
                // directly, without the whistle or spoken name of the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 14990 ms left shows as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 15, 7500 ms gives 7500 / 150 = 50,
                            // falling from 100 toward 0.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                };

                countDownTimer.start();
            }
        });

        // Starts immediately on view creation over the full rest period.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // A pause takes hold only at the next tick, up to one 100 ms interval after
                    // the click.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // pito defaults to true and controls the whistle at the end of the rest.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0Name2 = ejercicioName;
                    ttsManager.initQueue(ejercicio0Name2);
                }

                // Clears the bar before leaving, as the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause resumes only through continue.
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
        // Setting the flag stops the timer at its next tick whenever the fragment leaves the
        // foreground, for example when DetailActCls opens.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, as getActivity() is used directly; the replacement
        // happens asynchronously after commit.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
