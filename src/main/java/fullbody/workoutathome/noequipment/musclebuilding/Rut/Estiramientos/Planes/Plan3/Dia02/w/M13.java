/*
 * Runs one timed exercise step. It shows the exercise title and animated GIF taken from Dia02's
 * static fields, counts down Dia02.timeSerie seconds on a progress bar and a seconds label, and
 * then moves to the next screen. The timer callbacks and the button listeners share state through
 * isPaused, isCanceled and timeRemaining. Pause, info, navigation and onPause set the flags, a
 * running timer cancels itself on its next tick when either flag is set, and continue starts a
 * fresh timer from the last saved remaining time. Spoken cues depend on the "voz" preference and
 * the whistle on "pito", and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds, parsed from Dia02.timeSerie; both the countdown length and
     * the progress scale are derived from it.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * The field is assigned near the end of onCreateView, but the listeners read it only when
     * clicked, so it is set before any click can use it.
     */
    private TTSManager ttsManager = null;

    String video, gif, ejercicio, ejercicioNext, desc;

    /**
     * Every tick checks this flag, and a tick that finds it set cancels its own timer instead of
     * updating the label and bar.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before the screen is replaced, and cleared by
     * continue; like isPaused, it makes the next tick cancel the timer.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished recorded by an updating tick, which continue uses as the new
     * countdown length; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen reads Dia02's entries numbered 13, and takes entry 14 only for the name
        // announced as the next exercise.
        ejercicio = Dia02.ejercicio13;
        desc = Dia02.desc13;
        gif = Dia02.gif13;
        video = Dia02.video13;
        ejercicioNext = Dia02.ejercicio14;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener, so the detail screen receives the values
        // that were set when the view was created.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifURL = gif;
        final String videoURL = video;
        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the layout params before the first layout pass, so it
        // takes effect without a layout request.
        ejer13.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail activity is shown; nothing resumes it on
                // return, so the user must press continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", gifURL);
                i.putExtra("video", videoURL);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException, which aborts view creation.
        duration = Integer.parseInt(Dia02.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built from the saved time instead of reusing the cancelled one;
                // pausing at 12400 ms, for example, restarts a 12400 ms countdown.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scale as the initial timer, so a resumed bar continues
                            // from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String Message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Message);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String Message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(Message);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick rather
                // than keep updating this screen after it is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String Message = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(Message + ejercicio);
                }

                // Replaces this screen with a new P13 after announcing the current exercise name.
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String Message = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(Message + ejercicioNext);
                }

                // Announces the next exercise name and loads P14, the same target that the
                // countdown reaches when it completes.
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that it is drawn mirrored as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to the milliseconds that the timer takes; each 100 ms tick refreshes
        // the label and the bar.
        long countdownDuration = duration * 1000;

        new CountDownTimer(countdownDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, truncated, so 29950 ms displays as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time in hundredths of the full length: with duration 30, 30000 ms
                    // gives 30000/300 = 100, and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown; onStart restarts only the GIF, so the timer
        // stays stopped until continue is pressed.
        isPaused = true;
    }

    /**
     * Called when a countdown completes. It empties the bar, whistles if "pito" is on, speaks the
     * pausa string followed by the next exercise name if "voz" is on, and then loads P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String Message = getResources().getString(R.string.pausa);
            ttsManager.initQueue(Message + ejercicioNext);
        }

        loadFragment(new P14());
    }

    /**
     * Swaps the given fragment into R.id.content_main with a plain commit; the fragment must still
     * be attached, because getActivity() is dereferenced without a check.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
