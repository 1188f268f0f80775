/*
 * Shows a timed rest screen before one exercise, reading that exercise's name, description, GIF
 * and video from static fields of WaEnt03 and counting down WaEnt03.timePause seconds on a text
 * view and a flipped progress bar. Every countdown shares the isPaused, isCanceled and
 * timeRemaining fields. The pause and info buttons and onPause set isPaused, and the arrow buttons
 * set both; each running timer checks them on every tick and cancels itself once either is set.
 * The continue button clears the flags and starts a fresh timer from timeRemaining. When a
 * countdown ends, or an arrow is pressed, loadFragment swaps in M2 or M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, also used to scale remaining milliseconds into a progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on each tick by every countdown; when true, the timer cancels itself instead of
     * updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons alongside isPaused, so the countdown halts before the fragment
     * changes.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used by continue to resume; it is 0 until a
     * tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 02's name is only spoken by the left button; the title, GIF and detail extras
        // all use exercise 03.
        ejercicio0Name = WaEnt03.ejercicio02;
        ejercicioName = WaEnt03.ejercicio03;
        ejercicioDesc = WaEnt03.desc03;
        ejercicioGif = WaEnt03.gif03;
        ejercicioVideo = WaEnt03.video03;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageViewEjer = view.findViewById(R.id.ejer3);
        imageViewEjer.setImageResource(R.drawable.ic_ejercicios);
        imageViewEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageViewEjer.getLayoutParams();
        // The height is in pixels and is written straight into the view's existing params object.
        layoutParams.height = 100;

        // Local copies captured by the anonymous click listener.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Setting isPaused here also cancels the countdown while the detail activity is
                // shown.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textNext = view.findViewById(R.id.textPausa);
        textNext.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String dura = WaEnt03.timePause;
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(dura);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotated bar drains toward the opposite side as the remaining time falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 20 becomes 20000.
        long durationInMills = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues depend on the "voz" preference, which defaults to true when absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String conti2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(conti2);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prueba = ejercicio0Name;
                    ttsManager.initQueue(prueba);
                }
                // Both flags are set first so the old timer cancels on its next tick rather than
                // firing its own switch.
                loadFragment(new M2());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prueba = ejercicioName;
                    ttsManager.initQueue(prueba);
                }
                loadFragment(new M3());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String conti2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(conti2);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved remaining time instead of the full pause.
                long newTimeRemaining = timeRemaining;

                new CountDownTimer(newTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the pause still left, e.g. 4500 ms of a 15 s
                            // pause: 4500 / 150 = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // The resumed timer moves on to M3 silently, with no whistle or name cue.
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // The first countdown starts immediately from the full pause length and ticks every 100
        // ms.
        new CountDownTimer(durationInMills, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle depends on the "pito" preference, which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String prueba = ejercicioName;
                    ttsManager.initQueue(prueba);
                }
                // Forces the bar to empty, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    /**
     * Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue is
     * pressed.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment sets isPaused, so the countdown cancels on its next tick.
        isPaused = true;
    }

    /**
     * Requires an attached activity because getActivity() is not checked. Nothing is added to the
     * back stack, and commit() runs the replace asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
