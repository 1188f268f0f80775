/*
 * Runs one timed exercise from the Dia20 fields ending in 14: shows its title and GIF, and counts
 * down Dia20.timeSerie seconds on a text view and a progress bar that both update on each timer
 * tick. Pause, info, the arrow buttons and onPause stop time by setting isPaused or isCanceled,
 * which the running timer checks on each tick before cancelling itself. Continuar clears the flags
 * and starts a new timer from the stored timeRemaining. Finishing the time, or pressing right,
 * announces exercise 15 and replaces this fragment with P15; left goes back to P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P15;

public class M14 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    /**
     * Copied from Dia20 in onCreateView; ejercicioNext feeds only the spoken announcement of the
     * following exercise.
     */
    String gif, video, ejercicio, desc, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this fragment starts; true means the next tick cancels the timer
     * instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons so the timer cannot fire onFinish and load a fragment after
     * navigation has already happened.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last tick that ran unpaused; 0 until that first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia20.ejercicio14;
        desc = Dia20.desc14;
        gif = Dia20.gif14;
        video = Dia20.video14;
        ejercicioNext = Dia20.ejercicio15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener; the detail screen gets the values as read here.
        String titu = ejercicio;
        String des = desc;
        String gif_url = gif;
        String video_url = video;

        // Sets the ejer14 image to ic_tool_8 at a height of 100 px, since layout param sizes are
        // in pixels.
        ImageView img = view.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown and GIF before DetailActCls opens; coming back leaves it
                // paused until continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif_url);
                intent.putExtra("video", video_url);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for a non-numeric timeSerie; "45" gives a
        // 45-second countdown.
        duration = Integer.parseInt(Dia20.timeSerie);    // duration of the countdown in seconds

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer update the views; the previous timer has
                // already cancelled itself on a flagged tick.
                isPaused = false;
                isCanceled = false;
                // Resume length comes from the last saved tick: paused with 8300 ms left, the new
                // timer runs 8300 ms.
                long timeRemainingToUse = timeRemaining;
                new CountDownTimer(timeRemainingToUse, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to 0 to 100: with duration 45, 45000 / 450 = 100
                            // and 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // store the remaining time
                        } else {
                            // Cancels on the first flagged tick, so a pause takes effect one tick
                            // late and timeRemaining keeps the previous tick's value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so the spoken cue plays unless the preference was turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);

                }
                // Only the flag stops time; the timer stops on its next tick and the label keeps
                // showing its last seconds.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Flags are set first so the running timer stops instead of later loading P15 on
                // top of P14.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Announces the pausa string followed by this exercise's name.
                    ttsManager.initQueue(pause + ejercicio);
                }
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Stops the countdown like the left arrow, then jumps to P15, the same fragment
                // the countdown loads on finishing.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);
                }
                loadFragment(new P15());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        // Built after the listeners exist; clicks can only arrive after onCreateView returns, so
        // they find this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Full run length in milliseconds: 45 seconds gives 45000.
        long millisInFuture = duration * 1000;

        // Starts counting immediately when the view is created.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // store the remaining time
                } else {
                    cancel();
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
        // Leaving the foreground also pauses time, and only the continuar button starts it again.
        isPaused = true;
    }

    /**
     * Called only when a timer runs to zero unflagged: clears the bar, whistles when "pito" is on
     * (default on), speaks the next exercise and loads P15.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }
        loadFragment(new P15());


    }

    /**
     * Swaps the fragment in content_main with no back-stack entry; needs the fragment attached so
     * getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
