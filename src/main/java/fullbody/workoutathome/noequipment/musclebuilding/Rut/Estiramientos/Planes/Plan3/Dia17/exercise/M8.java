/*
 * Runs one timed step of the day 17 stretching plan: it shows exercise 08's name and animation,
 * counts down Dia17.timeSerie seconds, and then moves on to the next pause screen. A countdown
 * can't be suspended in place. Pausing sets isPaused, the running timer cancels itself on its next
 * tick and leaves the last value in timeRemaining, and the continue button starts a fresh timer
 * from that value. Left, right and the natural end of the countdown all set the flags and swap
 * this fragment out through loadFragment. Spoken cues depend on the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p.P9;

public class M8 extends Fragment {
    /**
     * Length of the exercise in seconds, parsed in onCreateView; the tick handlers divide by it to
     * scale the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Filled from the static Dia17 fields for exercise 08, with ejercicioNext taken from exercise
     * 09 for the spoken announcement when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer created here and by the buttons: any tick that sees either flag set
     * cancels its timer instead of updating the view.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button resumes from
     * this value. It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia17.ejercicio08;
        desc = Dia17.desc08;
        gif = Dia17.gif08;
        video = Dia17.video08;
        ejercicioNext = Dia17.ejercicio09;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies taken at this point so the info listener below can pass them as extras to
        // DetailActCls.
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so the icon is fixed at 100 px whatever the screen
        // density.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details screen stops the animation and sets isPaused, so the countdown
        // cancels on its next tick and continue must be pressed to resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain integer, so
        // it must be a whole number of seconds.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming builds a new timer from the saved time: a pause at 12400 ms left
                // resumes with a 12400 ms countdown. The flags are cleared first, or the new timer
                // would cancel itself on its first tick.
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time in hundredths of the full duration.
                            // With duration 30 the divisor is 300, so 15000 ms left gives 50 and
                            // 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel(); // Cancel the timer if it's paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The cue is on by default; only an explicit false stored under "voz" silences it.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer stops at its next tick, and timeRemaining keeps
        // the value from the tick before.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Going back cancels the timer on its next tick, announces the current exercise and
        // replaces this fragment with the P8 pause screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = M8.this.ejercicio;
                    String mensaje = pausa + ejercicio;
                    ttsManager.initQueue(mensaje);
                }
                P8 pauseEx = new P8();
                loadFragment(pauseEx);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skipping forward does what the end of the countdown does, minus the whistle: it
        // announces the next exercise and moves to the P9 pause screen.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = M8.this.ejercicioNext;
                    String mensaje = pausa + ejercicio;
                    ttsManager.initQueue(mensaje);
                }
                P9 pauseEx = new P9();
                loadFragment(pauseEx);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is shown flipped, so its filled part sits at the opposite end and shrinks toward
        // it as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created before onCreateView returns, so it exists before any click listener above can
        // call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer initially
        long millisInFuture = duration * 1000;
        // The first countdown runs duration times 1000 ms, so 30 seconds gives 30000 ms, with a
        // 100 ms tick interval. Its onTick matches the continue handler's, so pause and resume
        // behave the same for both timers.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel(); // Cancel the timer if it's paused or canceled
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    /**
     * Only the animation restarts here; a timer canceled by onPause stays stopped until continue
     * is pressed.
     */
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

    /**
     * Leaving the screen sets isPaused, so the countdown cancels on its next tick instead of
     * running on in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called from a timer's onFinish. It empties the bar, plays the whistle unless "pito" is
     * stored false, speaks the next exercise unless "voz" is stored false, and replaces this
     * fragment with P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicio = M8.this.ejercicioNext;
            String mensaje = pausa + ejercicio;
            ttsManager.initQueue(mensaje);
        }
        P9 pauseEx = new P9();
        loadFragment(pauseEx);
    }

    /**
     * Swaps the content of the activity's content_main container for the given fragment.
     * getActivity() is non-null only while this fragment is attached, so the call must happen
     * while it is.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
