/*
 * Shows the rest screen before the fourth exercise of this day, reading the exercise's name,
 * description, gif, video and rest length from static fields of Dia20. onCreateView starts a
 * countdown of Dia20.timePause seconds that updates the timer text and progress bar. When it
 * finishes, it whistles, speaks the exercise name and replaces this fragment with M4. The isPaused
 * and isCanceled flags are shared by the click handlers, the lifecycle methods and the timers:
 * each timer checks them on every tick and cancels itself once either is set. Resuming builds a
 * new timer from timeRemaining, the value stored by the last tick that ran.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M4;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Name of the exercise before this one, spoken when the user steps back to M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause. A running timer notices it on
     * its next tick and cancels itself, since no code holds the timer to stop it directly.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so the abandoned timer cancels instead of later
     * reaching onFinish and loading M4 over the new screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button starts its fresh timer
     * from this value.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name=Dia20.ejercicio03;
        ejercicioName=Dia20.ejercicio04;
        ejercicioDesc=Dia20.desc04;
        ejercicioGif=Dia20.gif04;
        ejercicioVideo=Dia20.video04;
        TextView titulo = view.findViewById(R.id.titulo);
        String titu = ejercicioName;
        titulo.setText(titu);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        String v = ejercicioVideo;
        String g = ejercicioGif;
        // Marks the fourth step indicator as current by giving it the exercise icon, tinted dark
        // red, with a height of 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        LinearLayout info =  view.findViewById(R.id.info);
        String desc = ejercicioDesc;
        // Opening the detail screen pauses both the gif and the countdown. Nothing here resumes
        // them on return, so the user must press continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia20.timePause holds the rest length in seconds as a string; a non-numeric value makes
        // parseInt throw while the view is being built.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Rest length in milliseconds, for example 30 seconds gives 30000.
        final long millisInFuture = duration * 1000;

        ImageView pausa =  view.findViewById(R.id.pausa);
        // Pausing only sets the flag and, when the "voz" preference is on (default true),
        // announces the pause. The timer cancels itself on its next tick, leaving timeRemaining at
        // the last value it stored.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageLeft =  view.findViewById(R.id.left);

        // Goes back to the previous exercise, M3, announcing its name. Both flags are set first so
        // the running timer stops itself rather than finishing later.
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });
        ImageView imageRight =  view.findViewById(R.id.right);

        // Skips the rest and goes straight to M4, announcing the upcoming exercise's name.
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar =  view.findViewById(R.id.continuar);

        // Resumes by clearing both flags and starting a fresh timer from timeRemaining with the
        // same tick logic. Unlike the first timer, its finish loads M4 without the whistle or
        // spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Share of the rest still left, in percent: with duration 30 and l
                            // 15000, 15000 / 300 gives 50, and a tick near 30000 gives about 100.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored only while running, so a paused or cancelled tick keeps the
                            // last good value for the next resume.
                            timeRemaining = l;

                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                };
                countDownTimer.start();
            }

        });

        // Initial countdown, ticking every 100 ms from the full rest length; it starts as soon as
        // the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle and the spoken name each follow their own preference, "pito" and
                // "voz", both on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, since the last tick may have left it at a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        // Start the countdown timer
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();

        // Restarts the gif each time the fragment becomes visible; the countdown is not resumed
        // here.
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
        // Leaving the foreground pauses the countdown as well as the gif, so it does not keep
        // running while the screen is hidden.
        isPaused = true;
    }
    /**
     * Replaces whatever is in content_main with the given fragment and commits. It needs this
     * fragment to still be attached, since getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
