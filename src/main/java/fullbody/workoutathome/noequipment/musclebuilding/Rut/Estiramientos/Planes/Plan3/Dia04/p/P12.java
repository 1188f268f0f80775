/*
 * Runs a rest countdown before exercise 12 of Dia04. It shows that exercise's name and GIF, counts
 * down Dia04.timePause seconds on a text timer and a progress bar, then replaces itself with M12.
 * Buttons pause the countdown, resume it with a new timer from the saved remaining time, jump back
 * to M11 or ahead to M12, or open DetailActCls with the exercise details. Every timer tick reads
 * the shared isPaused and isCanceled flags, and a tick that finds either flag set cancels its own
 * timer. Speech through TTSManager is gated by the "voz" preference and the whistle by "pito";
 * both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia04.timePause; it also sets the base of the
     * progress percent.
     */
    private int duration ;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * These four fields hold the upcoming exercise; its name is spoken when the countdown ends or
     * the user skips forward.
     */
    String ejercicioGif;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;

    /**
     * Previous exercise's name, spoken when the left button goes back to M11.
     */
    String ejercicio0Name;

    private GifImageView gifImageView;

    /**
     * Checked on every tick; while true, the live timer cancels itself. Pause, info, navigation
     * and onPause set it, and only continuar clears it.
     */
    private boolean isPaused = false;

    /**
     * Set by the left and right buttons, so no timer left running keeps ticking after the screen
     * has moved on.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last live tick, used as the start of the resumed timer. It stays 0
     * until a tick has run, so resuming before that starts a zero-length timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        // Static data from Dia04; the 11/12 pair matches the M11 and M12 fragments this screen
        // navigates to.
        ejercicio0Name = Dia04.ejercicio11 ;
        ejercicioName = Dia04.ejercicio12 ;
        ejercicioDesc = Dia04.desc12 ;
        ejercicioGif = Dia04.gif12 ;
        ejercicioVideo = Dia04.video12 ;
        TextView cName = rootView.findViewById(R.id.titulo);
        cName.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Ajuste icono
        ImageView imageView = rootView.findViewById(R.id.ejer12);
        // Highlights this exercise's own icon (ejer12). SRC_IN tints every opaque pixel dark red,
        // and the height is set in raw pixels.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Copiando a otra
        String titu =ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;


        // Info
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Freezes the GIF and the countdown before the details screen opens; the countdown
                // resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                P12.this.startActivity(myIntent);
            }
        });

        // Text
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // COUNTDOWN

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as the percent drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Textview + progressbar
        long millisInFuture = duration * 1000; // Multiply by 1000 to convert to milliseconds

        // Botones
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The live timer notices it at its next tick, within
                // about 100 ms, and cancels, so timeRemaining keeps the last live value.
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels at its next tick, instead of
                // reaching onFinish and replacing the fragment a second time.
                isCanceled = true ;
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicio0Name ;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M11() ;
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping ahead announces the upcoming exercise and goes straight to M12 without
                // waiting for the countdown.
                isCanceled = true ;
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName ;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M12() ;
                loadFragment(fragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts, or its first tick would
                // cancel it. The paused timer already cancelled itself at its first tick after the
                // pause.
                isPaused = false ;
                isCanceled = false ;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update timer and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to 0 to 100. For example, with duration 20
                            // and 15000 ms left, 15000 / 200 = 75.
                            int percent = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percent);
                            timeRemaining = millisUntilFinished; // Update time remaining
                        } else {
                            cancel(); // Cancel the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume moves to M12 without a
                        // whistle or speech.
                        Fragment fragment = new M12() ;
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is built and ticks every 100 ms from
        // duration * 1000 milliseconds.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update timer and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percent formula as the resumed timer, so both timers draw the bar on
                    // one scale.
                    int percent = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percent);
                    timeRemaining = millisUntilFinished; // Update time remaining
                } else {
                    cancel(); // Cancel the timer
                }
            }

            @Override
            public void onFinish() {
                // At the end of the rest, the whistle plays, then the upcoming exercise's name is
                // spoken, each one only if its preference allows.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName ;
                    ttsManager.initQueue(text);
                }
                // Clears any small percent left on the bar by the last tick before the fragment is
                // replaced.
                progressBar.setProgress(0);
                Fragment fragment = new M12() ;
                loadFragment(fragment);
            }
        }.start();

        return rootView ;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause waits for continuar.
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
        // Leaving the foreground sets the flag, so the countdown stops at its next tick rather
        // than moving on while the screen is hidden.
        isPaused = true ;
    }

    public void loadFragment(Fragment fragment){
        // Replaces whatever sits in content_main of the host activity. getActivity() returns null
        // once the fragment is detached, so this call needs an attached fragment.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
