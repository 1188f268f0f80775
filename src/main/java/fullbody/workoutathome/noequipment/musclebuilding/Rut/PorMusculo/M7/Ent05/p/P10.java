/*
 * Shows the rest period before the exercise held in M7_5Activity.ejercicio10: its name, its GIF
 * and a countdown of M7_5Activity.timePause seconds. Exercise data is copied from static fields of
 * M7_5Activity when the view is created. The countdown writes the time left into timeRemaining on
 * each tick and cancels itself once isPaused or isCanceled is set; the continue button starts a
 * fresh timer from timeRemaining. When a countdown finishes, or an arrow is tapped, the fragment
 * replaces itself in content_main with M10 or M9. Whistle and spoken cues depend on the "pito" and
 * "voz" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M9;

public class P10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; also the divisor that turns remaining milliseconds into
     * progress.
     */
    private int duration;
    /**
     * Name of the previous exercise, spoken only when the back arrow is tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; a running timer checks it on every tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, since the fragment is then being replaced; continue clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last tick, so continue can start from where the countdown stopped;
     * it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // M7_5Activity's static fields must be filled before this fragment is created; ejercicio09
        // is used only for the back announcement.
        ejercicio0Name = M7_5Activity.ejercicio09;
        ejercicioName = M7_5Activity.ejercicio10;   //nombre ejercicio
        ejercicioDesc = M7_5Activity.desc10;
        ejercicioGif = M7_5Activity.gif10;
        ejercicioVideo = M7_5Activity.video10;
        TextView nombre_ejercicio = rootView.findViewById(R.id.titulo);
        nombre_ejercicio.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the view; playback is then started and stopped through
        // GifImageView by the lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView logo = rootView.findViewById(R.id.ejer10);
        logo.setImageResource(R.drawable.ic_ejercicios);
        logo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = logo.getLayoutParams();
        params.height = 100; // Height in pixels
        // Final copies that the anonymous listener can capture, holding the values as of view
        // creation.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown. onPause also sets isPaused when the new
                // activity covers this one, so the timer stays stopped until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView preparate = rootView.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(M7_5Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as int before widening to long; e.g. a 30 second pause gives 30000 ms.
        final long millisInFuture = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer sees it on its next tick and cancels,
                // leaving timeRemaining at the last value shown.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView prev = rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick instead of
                // outliving this fragment.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Announces the previous exercise's name, then replaces this fragment with M9.
                loadFragment(new M9());
            }
        });
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Announces this pause's own coming exercise, then moves straight to M10
                    // without waiting out the pause.
                    String text = ejercicioName;   //nombre ejercicio
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });
        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Clears both flags and starts a new timer from timeRemaining, because the
                // original timer cancelled itself and is not reused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millis = timeRemaining;
                CountDownTimer d = new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished1) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished1 / 1000));
                            // Same progress formula as the main timer below.
                            int progress1 = (int) (millisUntilFinished1 / (duration * 10));
                            progressBar.setProgress(progress1);
                            timeRemaining = millisUntilFinished1;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the main timer, this finish plays no whistle or voice cue and
                        // goes straight to M10.
                        loadFragment(new M10());
                    }
                };
                d.start();
            }
        });
        // Main countdown, started once, when the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the share left on a 0–100 scale: with duration 30, 15000 ms left gives
                    // 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Each cue plays only if its preference is on, and a missing key counts as on.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;   //nombre ejercicio
                    ttsManager.initQueue(text);
                }
                // The bar is emptied explicitly, as the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        countDownTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible but leaves isPaused as it is, so
        // a countdown stopped in onPause stays stopped until continue.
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
        // Leaving the screen makes the countdown cancel on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main. The transaction is not added to the back
     * stack, so the Back key cannot undo it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
