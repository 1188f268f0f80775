/*
 * Runs one timed exercise screen. It reads the title, description, GIF and video fields numbered
 * 10, and the title numbered 11, from static fields of Dia01ActTime, shows the GIF through Glide,
 * and starts a countdown of Dia01ActTime.timeSerie seconds as soon as the view is built. Each tick
 * updates the seconds label and progress bar and records the remaining milliseconds. The shared
 * isPaused and isCanceled flags make any running timer cancel itself on its next tick, and the
 * continue button starts a fresh timer from the recorded time. On completion, or when left or
 * right is tapped, R.id.content_main is replaced by a new P11 or P10, with whistle and spoken cues
 * gated by the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Used both to build the first timer's length and as the divisor in the progress formula, so
     * it must be non-zero.
     */
    private int duration; // duración inicial en segundos
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;


    /**
     * Set by pause, info, navigation and onPause; each running timer checks it on every tick and
     * cancels itself instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, and cleared again only by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining-millisecond count seen by an active tick; it stays 0 until the first tick and
     * is the length of the timer the continue button creates.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The static values are read once, when the view is built, so later changes to those
        // Dia01ActTime fields do not reach this screen.
        ejercicio = Dia01ActTime.ejercicio10;
        desc = Dia01ActTime.desc10;
        gif = Dia01ActTime.gif10;
        video = Dia01ActTime.video10;
        ejercicioNext = Dia01ActTime.ejercicio11;
        TextView texto = rootView.findViewById (R.id.titulo);
        texto.setText (ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // These locals are captured by the info listener below and keep the values as they are at
        // this point.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageEj = (ImageView) rootView.findViewById (R.id.ejer10);
        imageEj.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageEj.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        layoutParams.height = 100;

        final LinearLayout linearInfo = rootView.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before opening the detail activity makes the timer cancel itself on its
                // next tick; on return the user resumes with the continue button.
                isPaused = true;
                Intent hello = new Intent (getContext(), DetailActCls.class);
                hello.putExtra("titulo", titu);
                hello.putExtra("desc", des);
                hello.putExtra("gif", g);
                hello.putExtra("video", v);
                startActivity(hello);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        final ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View listener) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them set and cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded remaining time, not from the full duration.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the whole duration on a 0–100 scale:
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This cancels only the timer whose tick saw a flag; any other timer
                            // stops on its own tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The voice preference counts as on when the key has never been saved.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View listener) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The timer keeps running until its next tick, one 100-unit interval at most, and
                // then cancels itself.
                isPaused = true;
            }
        });

        final ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View onClick) {
                isPaused = true;
                // Both flags make the running timer cancel itself on its next tick, so it stops
                // updating a screen that is being replaced.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String paus = getResources().getString(R.string.pausa);
                    String ejercicioLeft = ejercicio;
                    // Speaks the pausa string followed directly by the current exercise title,
                    // with no separator added.
                    ttsManager.initQueue(paus + ejercicioLeft);
                }
                // Left goes to P10, while right and natural completion both go to P11.
                loadFragment(new P10());
            }
        });

        final ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View onClick) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String paus = getResources().getString(R.string.pausa);
                    String ejercicioRight = ejercicioNext;
                    ttsManager.initQueue(paus + ejercicioRight);
                }
                loadFragment(new P11());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Built after the listeners are registered, which is enough because they only run on a
        // click, after this method has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened, e.g. 30 becomes 30000 ms.
        long startTime = duration * 1000;
        // This timer starts during view creation, so progressBar and textView must already be
        // assigned above because onTick uses them.
        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until the continue button is tapped.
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
        // Leaving the screen pauses the countdown through the shared flag, so time does not keep
        // counting in the background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to 0, since the last tick may have left it above zero.
        progressBar.setProgress(0);
        // Whistle and voice cues are independent, and each counts as on when its key is missing.
        boolean whistle = sharedPref.getBoolean("pito", true);
        if (whistle) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String paus = getResources().getString(R.string.pausa);
            String ejercicioNexto = ejercicioNext;
            ttsManager.initQueue(paus + ejercicioNexto);
        }
        Fragment exercisePause = new P11();
        loadFragment(exercisePause);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached;
        // replace removes whatever fragment is in R.id.content_main, including this one.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
