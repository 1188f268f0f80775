/*
 * Runs one timed exercise screen. It reads the title, description, GIF and video fields numbered
 * 11, and the title numbered 12, from static fields of Dia01ActTime, shows the GIF through Glide,
 * and starts a countdown of Dia01ActTime.timeSerie seconds once the view is built. Each tick
 * refreshes the seconds label and progress bar and stores the remaining milliseconds. The shared
 * isPaused and isCanceled flags make any running timer cancel itself on its next tick, and the
 * continue button starts a new timer from the stored time. On completion, or when left or right is
 * tapped, R.id.content_main is replaced by a new P12 or P11, with whistle and spoken cues gated by
 * the "pito" and "voz" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Serves both as the first timer's length in seconds and as the divisor in the progress
     * formula, so it must be non-zero.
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
     * Set by pause, info, navigation and onPause; each running timer checks it per tick and
     * cancels itself instead of touching the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared only by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest active tick; it is 0 before the first tick and is the
     * length the continue button's timer starts from.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The static values are copied once at view creation, so later changes to those fields are
        // not seen here.
        ejercicio = Dia01ActTime.ejercicio11;
        desc = Dia01ActTime.desc11;
        gif = Dia01ActTime.gif11;
        video = Dia01ActTime.video11;
        ejercicioNext = Dia01ActTime.ejercicio12;
        TextView texto = rootView.findViewById (R.id.titulo);
        texto.setText (ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // These locals are captured by the info listener and hold the values as they are at this
        // point.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageEj = (ImageView) rootView.findViewById (R.id.ejer11);
        imageEj.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageEj.getLayoutParams();
        // Heights in LayoutParams are pixels, so this is 100 px on every screen density.
        layoutParams.height = 100;

        final LinearLayout linearInfo = rootView.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before opening the detail activity lets the timer cancel itself on its
                // next tick; the continue button resumes it later.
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
        // A timeSerie that is not a plain integer string makes parseInt throw
        // NumberFormatException and aborts view creation.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        final ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View listener) {
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                // The new timer runs for what was left, not for the full duration.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the full duration on a 0–100 scale: with duration
                            // 45 and 9000 ms left, 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Only the timer whose tick saw a flag is cancelled here; any other
                            // timer stops on its own tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // An unsaved voice preference counts as on.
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
                // The timer stops on its next tick, at most one 100-unit interval later.
                isPaused = true;
            }
        });

        final ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View onClick) {
                isPaused = true;
                // Both flags make the active timer cancel itself on its next tick while this
                // screen is replaced.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String paus = getResources().getString(R.string.pausa);
                    String ejercicioLeft = ejercicio;
                    // The spoken text is the pausa string with the current title appended
                    // directly.
                    ttsManager.initQueue(paus + ejercicioLeft);
                }
                // Left returns to P11, while right and natural completion both go to P12.
                loadFragment(new P11());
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
                loadFragment(new P12());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Built after the listeners are registered, which is enough because they only run on
        // clicks after this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int and then widened, e.g. 45 seconds gives 45000 ms.
        long startTime = duration * 1000;
        // onTick uses progressBar and textView, so both are assigned above before this timer
        // starts.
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
        // Only the GIF restarts; the countdown waits for the continue button.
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
        // The shared flag pauses the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick may leave the bar above zero, so it is cleared explicitly.
        progressBar.setProgress(0);
        // The whistle and voice checks are separate, each counting as on when its key is missing.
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
        Fragment exercisePause = new P12();
        loadFragment(exercisePause);
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() must be non-null; replace swaps out
        // whatever is in R.id.content_main, this fragment included.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
