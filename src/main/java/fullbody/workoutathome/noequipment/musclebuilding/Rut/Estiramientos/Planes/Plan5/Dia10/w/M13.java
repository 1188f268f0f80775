/*
 * Runs one timed exercise screen. It shows the exercise read from Dia10's static fields, counts
 * down Dia10.timeSerie seconds with a progress bar and a seconds label, and at zero plays a
 * whistle, announces the next exercise and swaps in P14. A countdown starts as soon as the view is
 * built. Pause, info, navigation and onPause only raise the isPaused/isCanceled flags, and the
 * running timer cancels itself on its next tick when it sees them. The continuar button resumes by
 * starting a fresh timer from the last remaining time a tick recorded. Speech and the whistle
 * follow the "voz" and "pito" preferences, which are on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P14;

public class M13 extends Fragment {

    /**
     * Copied from Dia10's static fields in onCreateView. ejercicioNext is the name spoken when
     * moving on to P14.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Set length in seconds. The timers run for duration * 1000 ms, and progress is divided by
     * duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * If either flag is true, the running timer cancels itself on its next tick. Only the arrow
     * buttons set isCanceled, and continuar clears both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continuar starts its replacement timer from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia10.ejercicio13;
        desc = Dia10.desc13;
        gif = Dia10.gif13;
        video = Dia10.video13;
        ejercicioNext = Dia10.ejercicio14;

        TextView titulo =  view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies, so the anonymous info listener can capture them. The locals
        // gif and video shadow the fields of the same name.
        String title = ejercicio;
        String description = desc;
        String gif = M13.this.gif;
        String video = M13.this.video;

        ImageView tools = view.findViewById(R.id.ejer13);
        tools.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so the tool icon is fixed at 100 px tall.
        tools.getLayoutParams().height = 100;

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This stops the countdown at its next tick. Coming back from the detail screen
                // restarts the GIF through onStart, but the timer stays stopped until continuar is
                // pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                //Add data to intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent); //calling intent
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a plain integer. The value is
        // treated as seconds.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView next = view.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from where the cancelled timer stopped, not from the full duration. For
                // example, pausing at 12400 ms left starts the new timer at 12400.
                long remaining = M13.this.timeRemaining;

                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto a 0 to 100 scale. With duration 30 the divisor
                            // is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Jeda penghitungan mundur ketika isPaused atau isCanceled adalah true
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so speech stays on until the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_weiter);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Raising both flags makes the running timer cancel at its next tick, so it does
                // not go on to onCountdownFinish after this screen is left.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter  = getResources().getString(R.string.pausa);
                    // The current exercise's name is appended to the pausa text with no separator
                    // before going back to P13.
                    ttsManager.initQueue(sn_weiter + ejercicio);
                }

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
                    String sn_weiter  = getResources().getString(R.string.pausa);
                    // Announces the next exercise and moves to P14, the same screen the timer
                    // reaches when it finishes.
                    ttsManager.initQueue(sn_weiter + ejercicioNext);
                }

                loadFragment(new P14());
            }
        });

        // These are assigned after the listeners are registered, but before the first timer
        // starts, which is the first code that reads them.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long timerDuration = duration * 1000;

        // The first countdown starts when the view is created, without waiting for a button press.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Jeda penghitungan mundur ketika isPaused atau isCanceled adalah true
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again. The countdown is not
        // restarted here.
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
        // Leaving the foreground stops the countdown at its next tick, and continuar is needed to
        // resume it.
        isPaused = true;
    }

    /**
     * Reached from onFinish of either timer. It zeroes the bar, whistles if pito is set, announces
     * ejercicioNext if voz is set, then loads P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sn_weiter  = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_weiter + ejercicioNext);
        }

        loadFragment(new P14());
    }

    /**
     * Replaces whatever fragment is in content_main. The transaction is committed without being
     * added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
