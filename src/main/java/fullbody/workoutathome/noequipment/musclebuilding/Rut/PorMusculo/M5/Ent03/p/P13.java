/*
 * Runs the rest countdown shown before the exercise whose entries end in 13, taking its name,
 * description, GIF and video from static fields of M5_3Activity and the rest length in seconds
 * from M5_3Activity.timePause. Each tick of the countdown refreshes the seconds label and the
 * progress bar. At the end, it whistles, speaks the exercise name and replaces itself with M13.
 * Pause, info, previous, next and onPause raise isPaused or isCanceled, and the running timer
 * cancels itself when it sees them on its next tick. Continue lowers both flags and starts a new
 * countdown from timeRemaining. Previous loads M12 and next loads M13 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M13;

public class P13 extends Fragment {

    /**
     * Rest length in seconds from timePause. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException during onCreateView.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Both flags are read only inside the countdown ticks. isPaused alone is raised by pause, info
     * and onPause, both are raised by previous and next, and continue lowers both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick. It is 0 until a tick runs, and
     * continue counts down from it.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name takes ejercicio12 and is what the previous button speaks. The remaining
     * fields come from the entries ending in 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M5_3Activity.ejercicio12;
        ejercicioName = M5_3Activity.ejercicio13;
        ejercicioDesc = M5_3Activity.desc13;
        ejercicioGif = M5_3Activity.gif13;
        ejercicioVideo = M5_3Activity.video13;

        TextView ejercicioNameTextView = view.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The load is bound to this fragment's lifecycle by Glide. GIF playback is then toggled by
        // the lifecycle methods and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN the drawable keeps its outline but is filled entirely with the dark red
        // color, highlighting the ejer13 view.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejerImage.getLayoutParams();
        // LayoutParams heights are raw pixels, so this is 100 px whatever the screen density.
        layoutParams.height = 100;

        // Local copies that are effectively final, so the anonymous listener below may capture
        // them.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details freezes the GIF and, on the next tick, the countdown. Coming
                // back triggers onStart, which resumes only the GIF, and the countdown stays
                // halted until continue.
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

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(M5_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar fill from its opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "45" yields 45000 ms.
        long millis = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // With no stored "voz" value this reads true, so cues are spoken by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String oraciones = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(oraciones);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the old countdown cancel on its next tick. Otherwise it
                // would reach its end and load M13 on top of M12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String oraciones = ejercicio0Name;
                    ttsManager.initQueue(oraciones);
                }
                loadFragment(new M12());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String oraciones = ejercicioName;
                    ttsManager.initQueue(oraciones);
                }
                // Skips the rest, announces the coming exercise and loads M13 at once.
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //voz

                if (sharedPref.getBoolean("voz", true)) {
                    String oraciones = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(oraciones);
                }

                // The earlier timer has stopped itself, so resuming needs a new one. It runs only
                // for the timeRemaining kept by the last unpaused tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisRemaining = timeRemaining; // Utiliza el tiempo restante
                new CountDownTimer(millisRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the main countdown, so the bar picks up where it
                            // paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el temporizador si está en pausa o se ha cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This end path skips the whistle and the spoken name and only loads M13.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Timer principal
        new CountDownTimer(millis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked only here, so pausing acts on the next tick rather than
                // immediately.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The bar shows the rest left in hundredths of duration. With duration 45,
                    // 9000 ms left gives 9000 / 450 = 20, and the label reads 9000 / 1000 = 9.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                //pito

                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" key defaults to true when unset, so the whistle plays by default.
                    SoundPool.playWhistle(getContext());
                }

                //voz

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise about to start as the rest finishes.
                    String oraciones = ejercicioName;
                    ttsManager.initQueue(oraciones);
                }

                // Clears the bar before M13 takes this fragment's place.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on first display and after returning from the details screen. It restarts the GIF
        // only, leaving the countdown as it was.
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
        // Leaving the foreground stops the countdown at its next tick. Continue is then needed to
        // resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() returns null after detachment.
        // The new fragment replaces whatever is in content_main, and commit queues the change
        // rather than applying it immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
