/*
 * Counts down the rest before the exercise held in Dia05ActTime's "05" fields, showing its title
 * and GIF, then swaps M5 into R.id.content_main. The initial countdown and any countdown started
 * by continuar read the shared isPaused and isCanceled flags on every tick and cancel themselves
 * once either is set. Pause, info and onPause set isPaused; the arrows set both flags and leave at
 * once, left to M4 and right to M5. timeRemaining links a paused countdown to the one continuar
 * starts. Spoken and whistle cues are gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name holds the ejercicio04 name, used only by the left arrow's voice cue; the rest
     * describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Rest length in seconds from Dia05ActTime.timePause; it sets the first timer's length and
     * divides the progress value, so it must be above zero.
     */
    private int duration;

    /**
     * Raised by pause, info, the arrows and onPause, and cleared only by continuar; a ticking
     * countdown checks it and cancels.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, which also replace this fragment, so any countdown still ticking
     * stops on its next tick.
     */
    private boolean isCanceled = false;

    /**
     * Last tick's remaining milliseconds; it is 0 until a tick happens and is the starting length
     * for the continuar timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once when the view is built, so later changes to these Dia05ActTime fields do not
        // reach this screen.
        ejercicio0Name = Dia05ActTime.ejercicio04;
        ejercicioName = Dia05ActTime.ejercicio05;
        ejercicioDesc = Dia05ActTime.desc05;
        ejercicioGif = Dia05ActTime.gif05;
        ejercicioVideo = Dia05ActTime.video05;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF is loaded once here; later code only starts and stops its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView icon = (ImageView) view.findViewById(R.id.ejer5);

        icon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the R.id.ejer5 icon's drawable solid color_rojo_dark while keeping its
        // outline.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // The height is in pixels and is written into the view's current LayoutParams without
        // calling setLayoutParams.
        params.height = 100;

        // Final locals so the info listener captures these values at creation time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Leaving for the detail screen also halts the countdown; continuar resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for anything but a plain integer; "45" gives 45 s,
        // then 45000 ms below.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain toward the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A new TTSManager each time the view is built; every cue below is queued through
        // initQueue.
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is local and cannot be reached here, so the flag makes it cancel
                // itself on its next tick, leaving timeRemaining at its last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause)
                            ;
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up first so the countdown cancels on its next tick rather than
                // updating a replaced fragment's views.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String left = ejercicio0Name;
                    ttsManager.initQueue(left);
                }

                // Going back announces the ejercicio04 name and shows M4.
                loadFragment(new M4());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String right = ejercicioName;
                    ttsManager.initQueue(right);
                }

                // Skipping ahead announces the next exercise and shows M5 at once, without the
                // whistle.
                loadFragment(new M5());

            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String c = getResources().getString(R.string.sn_weiter)
                            ;
                    ttsManager.initQueue(c);
                }


                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts from the paused point: paused at 8300 ms, the new timer counts from 8300
                // while progress still divides by the full duration. On finish it opens M5 with no
                // whistle or voice.
                CountDownTimer siguienteTime = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            //get remaining tempo
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // percentage of the pause still left
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // With duration 45, at 9000 ms left the value is 9000 / 450 = 20, and
                            // at the start it is 45000 / 450 = 100.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                };

                siguienteTime.start();

            }
        });

        // Starts with the whole rest, with a 100 ms tick interval, as soon as the view is created.
        CountDownTimer cuentaAtras = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The only place the countdown stops early; every control that halts it works by
                // setting a flag.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    //get remaining tempo
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // percentage of the pause still left
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Seconds round down, so 1500 ms shows 1; with duration 10 the bar value then
                    // is 1500 / 100 = 15.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // Both cues play unless "pito" or "voz" was turned off; the voice names the
                // exercise about to begin.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String right = ejercicioName;
                    ttsManager.initQueue(right);
                }

                // Clears any small value the last tick left on the bar.
                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        };

        // The rest starts when the view is built, not in onStart.
        cuentaAtras.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF animation; a countdown stopped by onPause stays stopped until
        // continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() { // Método para detener la reproducción del GIF
        super.onStop();

        // isPaused is left as is, since onPause runs first and has already set it.
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // The same flag as the pause button, so leaving the screen halts the countdown on its next
        // tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host activity, so this only works while attached; commit()
        // queues the replace instead of doing it immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The replace drops this fragment without a back stack entry, so the back button will not
        // return to it.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
