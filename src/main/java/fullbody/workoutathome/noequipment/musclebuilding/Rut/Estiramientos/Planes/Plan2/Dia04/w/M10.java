/*
 * Runs one timed step of a day's stretching routine: it shows the tenth exercise's title and
 * animated GIF, taken from Dia04's static fields, and counts down Dia04.timeSerie seconds on a
 * text view and a progress bar. Every countdown this fragment starts reads the two shared flags
 * isPaused and isCanceled, and any tick that finds either set cancels its own timer. timeRemaining
 * keeps the last running value, so the continue button can start a fresh timer from it. The pause
 * button, the info button and the lifecycle pause set isPaused; the arrow buttons set both flags
 * before swapping in P10 or P11, and a finished countdown plays optional cues and loads P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P11;

public class M10 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one countdown in whole seconds, parsed from Dia04.timeSerie; it is also the base
     * of the progress percentage.
     */
    private int duration;
    /**
     * Set by the pause button, the info button and onPause, and cleared only by the continue
     * button; each running timer checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused only by the arrow buttons, so the timer stops before the screen
     * is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; this is the starting length of every timer
     * the continue button creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView; the handlers and onCountdownFinish read it only when
     * they fire, which is after that.
     */
    private TTSManager ttsManager = null;
    String gif,desc,ejercicio,ejercicioNext,video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Data is read from Dia04 each time the view is built; ejercicioNext is the name spoken
        // when moving to the following step.
        ejercicio = Dia04.ejercicio10;
        desc = Dia04.desc10;
        gif = Dia04.gif10;
        video = Dia04.video10;
        ejercicioNext = Dia04.ejercicio11;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info click listener and sent as intent extras.
        String titu = ejercicio;
        String des = desc;
        String g= gif;
        String v = video;
        // The view with id ejer10 gets the ic_tool_8 drawable and a height of 100 pixels, set
        // before the view is laid out.
        ImageView imageView = rootView.findViewById(R.id.ejer10);
        // Establecer la nueva imagen en el ImageView
        imageView.setImageResource(R.drawable.ic_tool_8);

// Ajustar la altura del ImageView a 100 píxeles
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // establecer la altura en píxeles

        LinearLayout buttonLayout = rootView.findViewById(R.id.info);
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, so the running timer cancels
                // itself on its next tick; the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasa los datos como extras en el intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);


                // Inicia la nueva actividad
                startActivity(intent);
            }
        });

        // voz gates the spoken cues and pito gates the whistle; both are read with a default of
        // true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia04.timeSerie must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer is built from timeRemaining because a paused timer has already
                // cancelled itself; both flags are cleared first so the new timer's ticks run.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the timer from the saved time remaining
                long timeRemaining = M10.this.timeRemaining;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the time remaining
                            M10.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is queued after the timer starts, and only if voz is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String queue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(queue);
                }
            }
        });
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String queue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(queue);
                }
                // The timer notices this flag on its next tick and cancels, keeping timeRemaining
                // for a later resume.
                isPaused = true; // Pause the timer
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so this screen's timer cancels itself on its
                // next tick instead of counting on behind the new screen.
                isPaused = true; // Pause the timer
                isCanceled = true; // Stop the timer

                if (sharedPref.getBoolean("voz", true)) {
                    // The left arrow announces the current exercise and loads P10; the right arrow
                    // announces ejercicioNext and loads P11, the same target as onCountdownFinish.
                    String queue = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(queue);
                }

                loadFragment(new P10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the timer
                isCanceled = true; // Stop the timer

                if (sharedPref.getBoolean("voz", true)) {
                    String queue = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(queue);
                }
                loadFragment(new P11());
            }
        });

        // Rotated 180 degrees so the bar shrinks from the other side as progress falls toward 0.
        progressBar =  rootView.findViewById(R.id.progressBar);
        // rotate progressbar 180 degrees
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);


        // The speech helper is set up before the first timer starts, so onCountdownFinish can use
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Duration of the timer in milliseconds
        long timeRemaining = duration * 1000;
        // Create a new CountDownTimer instance with the given duration
        new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only an unpaused, uncancelled tick updates the display and saves the time left.
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of time left: millis / (duration*10) equals millis*100 /
                    // (duration*1000). With duration 30 and 15000 ms left this is 15000/300 = 50,
                    // and the text shows 15; at 14999 ms it shows 14, because the division
                    // truncates.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the time remaining
                    M10.this.timeRemaining = millisUntilFinished;
                } else {
                    // Either flag set: this timer stops itself, and timeRemaining keeps its last
                    // saved value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }

        @Override
        public void onStart() {
            super.onStart();
            // The GIF animates only between onStart and onStop.
            gifImageView.startAnimation();
        }

        @Override
        public void onStop() {
            super.onStop();
            // Only the animation is stopped here; onPause, which runs before onStop, has already
            // paused the countdown.
            gifImageView.stopAnimation();
        }

        @Override
        public void onPause() {
            super.onPause();
            gifImageView.stopAnimation();
            // Leaving the foreground pauses the countdown, and it does not restart on its own when
            // the fragment resumes; only the continue button restarts it.
            isPaused = true;
        }
    /**
     * Reached from the onFinish of whichever timer runs out.
     */
    private void onCountdownFinish() {
            progressBar.setProgress(0);
            // The whistle and the voice cue each default to on when their preference is absent.
            if(sharedPref.getBoolean("pito",true)) {
                SoundPool.playWhistle(getContext());
            }
            if (sharedPref.getBoolean("voz", true)) {
                String queue = getResources().getString(R.string.pausa) + ejercicioNext;
                ttsManager.initQueue(queue);
            }
            // Advances to P11, the same screen the right arrow loads.
            loadFragment(new P11());
        }

        public void loadFragment(Fragment fragment) {
            // getActivity() must be non-null, so this works only while the fragment is attached.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            // replace removes whatever fragment sits in content_main, this one included, and adds
            // the given one; commit schedules the change rather than running it at once.
            transaction.replace(R.id.content_main, fragment);
            transaction.commit();
        }
    }
