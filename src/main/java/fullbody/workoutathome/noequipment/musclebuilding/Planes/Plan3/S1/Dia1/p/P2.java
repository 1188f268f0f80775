/*
 * Shows the rest countdown before the second exercise of the day, with that exercise's title and
 * GIF taken from Dia01ActTime. When the countdown ends, it swaps the host's content_main container
 * to M2. A timer built from Dia01ActTime.timePause updates the seconds text, the progress bar and
 * timeRemaining on each tick. The pause button, the info panel and onPause set isPaused, so the
 * running timer cancels itself on its next tick; continuar then starts a fresh timer from
 * timeRemaining. Spoken cues and the whistle depend on the "voz" and "pito" preferences, both read
 * with a default of true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.exercise.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia01ActTime.timePause. It is also the base for scaling
     * the remaining milliseconds to a progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked by each running timer on every tick, which then calls cancel on itself. Clearing the
     * flag alone does not resume counting; continuar has to start a new timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, together with isPaused, so the timer left running
     * stops on its next tick after the fragment swap. Continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display. Continuar uses it as the new
     * timer's length, so counting resumes from the shown value instead of the full rest.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Name of the exercise before this rest; it is spoken when the left button goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        // Read once per view creation from Dia01ActTime's static fields. The 01/02 pair places
        // this rest between the first and second exercise.
        ejercicio0Name = Dia01ActTime.ejercicio01;
        ejercicioName = Dia01ActTime.ejercicio02;
        ejercicioDesc = Dia01ActTime.desc02;
        ejercicioGif = Dia01ActTime.gif02;
        ejercicioVideo = Dia01ActTime.video02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the second step indicator by tinting it and setting its height to 100 pixels.
        ImageView ejer = rootView.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies that the anonymous info listener captures and passes as extras to the
        // detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the countdown just as the pause button does. It
                // stays halted after returning until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Dia01ActTime.timePause;
        // Throws NumberFormatException if timePause is not an integer string, which aborts view
        // creation.
        duration = Integer.parseInt(time);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ImageView pausaText = rootView.findViewById(R.id.pausa);

        ttsManager = new TTSManager();
        // Initialised before any listener or timer can call initQueue on it.
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30000 ms for the initial countdown.
        long millisInFuture = duration * 1000;

        pausaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The preference is read on every click, so a change made elsewhere applies
                // without recreating the view.
                boolean isVozChecked = sharedPref.getBoolean("voz", true);
                if (isVozChecked) {
                    String ttsString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsString);
                }
            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the timer still running here stops on
                // its next tick instead of reaching its own onFinish.
                isPaused = true;
                isCanceled = true;

                boolean isVozChecked = sharedPref.getBoolean("voz", true);
                if (isVozChecked) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M1 clasefragment1 = new M1();
                loadFragment(clasefragment1);
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean isVozChecked = sharedPref.getBoolean("voz", true);
                if (isVozChecked) {
                    // Announces the name of the exercise being skipped to, as the end of the
                    // initial countdown does.
                    ttsManager.initQueue(ejercicioName);
                }
                M2 clasefragment3 = new M2();
                loadFragment(clasefragment3);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVozChecked = sharedPref.getBoolean("voz", true);
                if (isVozChecked) {
                    String ttsString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsString);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Shadows the outer millisInFuture: the resumed timer runs only for what was left
                // at the last displayed tick.
                long millisInFuture = timeRemaining;
                // Ticks exactly like the initial timer, but its onFinish loads M2 directly, with
                // no whistle and no spoken name.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused) {
                            this.cancel();
                        } else {
                            if (isCanceled) {
                                this.cancel();
                            } else {
                                // Integer division shows whole seconds left; for example, 12900 ms
                                // displays 12.
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // remaining time as a percentage of the pause duration
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                // Saved only on ticks that update the display, so a cancelling
                                // tick leaves the last shown value intact.
                                timeRemaining = millisUntilFinished;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        M2 clasefragment3 = new M2();
                        loadFragment(clasefragment3);
                    }
                }.start();
            }
        });


        // The initial countdown starts as soon as the view is built, with a 100 ms interval
        // argument.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused) {
                    // Cancelled from inside its own callback. This timer is never restarted;
                    // resuming always creates a new one.
                    this.cancel();
                } else {
                    if (isCanceled) {
                        this.cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // remaining time as a percentage of the pause duration
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // With duration 30, 30000 ms left gives 30000/300 = 100 and 15000 ms gives
                        // 50, so the value falls from 100 toward 0.
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle and then speaks the next exercise's name, each only when its
                // preference allows.
                boolean isPitoChecked = sharedPref.getBoolean("pito", true);
                if (isPitoChecked) {
                    SoundPool.playWhistle(getContext());
                }
                boolean isVozChecked = sharedPref.getBoolean("voz", true);
                if (isVozChecked) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                M2 clasefragment3 = new M2();
                loadFragment(clasefragment3);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, including on return from the
        // detail screen, whether or not the countdown is paused.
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
        // Leaving the screen halts the countdown, and it stays halted after returning until
        // continuar is tapped.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies content_main with the given one. It is called from both
     * clicks and timer callbacks, and needs an attached activity because getActivity() returns
     * null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
