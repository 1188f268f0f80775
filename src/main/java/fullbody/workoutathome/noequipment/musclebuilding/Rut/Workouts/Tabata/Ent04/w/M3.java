/*
 * Runs one timed exercise of a Tabata sequence. It reads the third exercise's name, description,
 * GIF and video, the next exercise's name and the interval length from static fields of
 * Tabata04Act, then shows the GIF with a countdown label and progress bar. Each timer created here
 * checks the shared isPaused and isCanceled flags on every 100 ms tick and cancels itself once
 * either is set, so pausing, skipping, opening details and leaving the screen all stop the count
 * through those flags. Continue starts a fresh timer from timeRemaining. When the count ends, or a
 * skip button is pressed, optional whistle and spoken cues play and a P3 or P4 fragment replaces
 * this one in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.Tabata04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.p.P4;

public class M3 extends Fragment {

    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Interval length in seconds, parsed from Tabata04Act.timeSerie in onCreateView; it sets the
     * first timer's length and is the divisor in the progress math.
     */
    private int duration;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Null until onCreateView assigns it just before starting the timer; click handlers read it
     * only after the view is returned, so they see the initialized manager.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and skip buttons and by onPause; every running timer reads it each
     * tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right skip buttons, together with isPaused; continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts the count from
     * this value, so a pause keeps the remaining time instead of the full interval.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Obtener los datos de Tabata04Act
        ejercicio = Tabata04Act.ejercicio03;
        desc = Tabata04Act.desc03;
        gif = Tabata04Act.gif03;
        video = Tabata04Act.video03;
        ejercicioNext = Tabata04Act.ejercicio04;

        // Actualizar los elementos de la interfaz de usuario
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        // Final local copies so the anonymous info listener can capture them as extras for the
        // detail screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ivejercicio = view.findViewById(R.id.ejer3);
        ivejercicio.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the view's first layout pass.
        ivejercicio.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Stops the GIF and raises isPaused so the running timer cancels on its next tick
                // before the detail activity covers this screen; the count resumes only through
                // continue.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is a plain integer string; for example
        // "20" gives 20 seconds.
        duration = Integer.parseInt(Tabata04Act.timeSerie);

        // continuar

        ImageView bcont = view.findViewById(R.id.continuar);
        bcont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing both flags first lets the new timer's ticks update the views; an older
                // timer that saw them set on a tick has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remaining time, not the full duration: a 20 s interval
                // paused at 12400 ms restarts as a 12400 ms countdown.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 14900 ms shows as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 equals millis * 100 / (duration * 1000),
                            // the remaining share as 0 to 100; for 20 s at 15000 ms, 15000 / 200 =
                            // 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // Voice cues play unless the "voz" preference was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }
            }

        });


        // pause

        ImageView bPause = view.findViewById(R.id.pausa);
        bPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // Only the flag stops the count; the timer notices it on its next tick, and
                // timeRemaining keeps the value continue will use.
                isPaused = true;

            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before the replace so the running timer cancels on its
                // next tick once this fragment is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The current exercise's name is appended directly to the pausa string, with
                    // no separator added here.
                    text += ejercicio;
                    ttsManager.initQueue(text);
                }
                // Left leads to a P3 fragment, while the right button and the natural end of the
                // count both lead to P4.
                Fragment pauseFragment = new P3();
                loadFragment(pauseFragment);

            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicioNext;
                    ttsManager.initQueue(text);
                }


                Fragment pauseFragment = new P4();
                loadFragment(pauseFragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as the remaining-time value shrinks.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; 20 becomes 20000.
        long millisInFuture = duration * 1000;
        // Ticks every 100 ms with the same logic as the continue timer, so both keep timeRemaining
        // current for a later resume.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Raising isPaused makes the running timer cancel on its next tick; onStart only restarts
        // the GIF, so after returning the count stays stopped until continue is pressed.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish: zeroes the bar, whistles and speaks per the "pito" and
     * "voz" preferences (both on by default), then moves on to P4.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }

        Fragment pauseFragment = new P4();
        loadFragment(pauseFragment);
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment, removing this one;
     * nothing is added to the back stack, so back does not return here. Needs the fragment to be
     * attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
