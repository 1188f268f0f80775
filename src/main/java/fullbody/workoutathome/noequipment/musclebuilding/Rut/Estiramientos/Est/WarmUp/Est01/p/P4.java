/*
 * Runs a timed rest screen for the entries numbered 04 in WaEnt01, counting down WaEnt01.timePause
 * seconds and then replacing itself with M4 in the activity's content_main container. onCreateView
 * copies the exercise strings from static WaEnt01 fields, wires the buttons and starts the first
 * countdown. The isPaused and isCanceled flags are shared by every timer and checked on each tick,
 * so any button or lifecycle method that sets them stops the running timer. timeRemaining keeps
 * the last tick's value so the continue button can start a fresh timer where the old one stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w.M4;

public class P4 extends Fragment {
    /**
     * ejercicio0Name takes WaEnt01.ejercicio03 and is spoken only when the left button goes back
     * to M3; the other four describe the exercise this pause leads into.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every countdown reads these on each tick and cancels itself when either is true, so setting
     * one is how the screen stops a running timer.
     */
    private boolean isPaused = false, isCanceled = false;
    private int duration;
    /**
     * Milliseconds left at the last uncancelled tick; it keeps that value after a pause and
     * becomes the start time of the timer the continue button creates.
     */
    private long timeRemaining = 0;
    /**
     * Each call builds the view and starts a new countdown, so recreating the view restarts the
     * pause from its full length.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt01.ejercicio03;
        ejercicioName = WaEnt01.ejercicio04;
        ejercicioDesc = WaEnt01.desc04;
        ejercicioGif = WaEnt01.gif04;
        ejercicioVideo = WaEnt01.video04;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from ejercicioGif, while onStart and onStop start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = v.findViewById(R.id.ejer4);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is changed before the view is first laid out, so the first
        // measure uses it.
        ejerImage.getLayoutParams().height = 100;

        // The info listener captures these final locals, so the detail screen receives the values
        // read when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused makes the countdown cancel on its next tick; coming back from
                // the detail screen does not restart it, only the continue button does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a plain integer string; the
        // value counts seconds, since startTime multiplies it by 1000.
        duration = Integer.parseInt(WaEnt01.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example a timePause of "10" gives 10000 ms.
        final long startTime = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // A missing "voz" key counts as true, so prompts are spoken unless the preference
                // was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so this screen's timer cancels on its next
                // tick instead of updating its views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the first timer, the one started here plays no whistle and speaks nothing
                // when it ends; it only loads M4.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Shadows the outer startTime so the new timer covers only the time left at the
                // last tick.
                final long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 4300 ms shows "4" and the last second
                            // reads "0".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the whole pause
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Worked example: with duration 10 and 4300 ms left, 4300 / 100 gives
                            // progress 43.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // The first countdown asks for a tick every 100 ms over the full pause length.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A missing "pito" key counts as true, so the whistle plays by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar before leaving, whatever the last tick left there.
                progressBar.setProgress(0);
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        }.start();
        return v;
    }

    /**
     * Only the GIF restarts here; a countdown halted by onPause stays stopped until the continue
     * button is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Leaving the foreground also stops the countdown on its next tick through the shared
        // flag.
        isPaused = true;
    }

    /**
     * Replaces what content_main holds with the given fragment; getActivity() requires this
     * fragment to be attached, and commit lets the FragmentManager apply the change later.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
