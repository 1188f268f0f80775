/*
 * Runs the fourth timed exercise of a Tabata sequence. It reads that exercise's name, description,
 * GIF and video, the fifth exercise's name and the interval length from static fields of
 * Tabata04Act, then shows the GIF with a countdown label and progress bar. Each timer built here
 * checks the shared isPaused and isCanceled flags on every 100 ms tick and cancels itself once
 * either is set; pause, info, skip and onPause all stop the count that way. Continue starts a new
 * timer from timeRemaining. At the end of the count, or on a skip, optional whistle and voice cues
 * play and a P4 or P5 fragment replaces this one in R.id.content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.p.P5;

public class M4 extends Fragment {

    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Interval length in seconds from Tabata04Act.timeSerie; it sets the first timer's length and
     * is the divisor of the progress value.
     */
    private int duration;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Stays null until onCreateView creates it just before the first timer starts; listeners use
     * it only on clicks, which come after the view is returned.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, both skip buttons and onPause; each running timer cancels itself on
     * the first tick that sees it true.
     */
    private boolean isPaused = false;
    /**
     * Raised only when skipping to another fragment; continue resets it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick; continue builds its timer from this
     * value so a resumed count picks up where it stopped.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Obtener los datos de Tabata04Act
        ejercicio = Tabata04Act.ejercicio04;
        desc = Tabata04Act.desc04;
        gif = Tabata04Act.gif04;
        video = Tabata04Act.video04;
        ejercicioNext = Tabata04Act.ejercicio05;

        // Actualizar los elementos de la interfaz de usuario
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        // Final copies captured by the anonymous info listener and passed as detail screen extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ivejercicio = view.findViewById(R.id.ejer4);
        ivejercicio.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the view's first layout pass.
        ivejercicio.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Pausing here lets the running timer cancel itself on its next tick while the
                // detail activity is shown; only continue restarts the count.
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
        // Throws NumberFormatException unless timeSerie is a plain integer string; "30" yields 30
        // seconds.
        duration = Integer.parseInt(Tabata04Act.timeSerie);

        // continuar

        ImageView bcont = view.findViewById(R.id.continuar);
        bcont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For a 30 s interval paused at 18700 ms, the new timer runs 18700 ms, not 30000.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by truncation: 18700 ms shows as 18.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (duration * 10) is the remaining share as 0 to 100; with 30
                            // s and 18000 ms left, 18000 / 300 = 60.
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


                // Spoken only when the "voz" preference is true or was never saved.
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

                // The flag is all that stops the count; the timer cancels on its next tick and
                // timeRemaining holds the value for continue.
                isPaused = true;

            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags before replacing the fragment makes the running timer cancel
                // on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The pausa string and the current exercise's name are joined with no
                    // separator added here.
                    text += ejercicio;
                    ttsManager.initQueue(text);
                }
                // Left leads to a P4 fragment; right and the end of the count lead to P5.
                Fragment pauseFragment = new P4();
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


                Fragment pauseFragment = new P5();
                loadFragment(pauseFragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar mirrored as the remaining value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; 30 becomes 30000.
        long millisInFuture = duration * 1000;
        // Same tick logic as the continue timer, at a 100 ms interval, so either timer keeps
        // timeRemaining current.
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
        // The timer cancels on its next tick; onStart restarts only the GIF, so the count waits
        // for continue after the screen returns.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish: empties the bar, whistles if "pito" is on and speaks
     * the next exercise if "voz" is on (both default on), then opens P5.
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

        Fragment pauseFragment = new P5();
        loadFragment(pauseFragment);
    }

    /**
     * Swaps the given fragment into R.id.content_main and removes this one without a back stack
     * entry, so back does not come back here; getActivity() must be non-null, so the fragment has
     * to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
