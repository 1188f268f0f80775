/*
 * Runs one timed exercise screen for the exercise held in Dia09's 07 fields. It counts down
 * Dia09.timeSerie seconds and then replaces itself with P8. The countdown starts in onCreateView,
 * and each continue press starts a new timer from timeRemaining. Every tick checks isPaused and
 * isCanceled and cancels itself when either is set, so pause, info, back and forward work by
 * setting flags. The "voz" and "pito" preferences gate the spoken cues and the whistle. Back loads
 * P7 and forward loads P8 into R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P8;

public class M7 extends Fragment  {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Checked by each timer tick; when true, the timer cancels itself and leaves timeRemaining for
     * continue to resume from.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away, so a still-running timer stops instead of touching views
     * of a fragment being replaced.
     */
    private boolean isCanceled = false;

    /**
     * Holds the remaining milliseconds from the latest tick and becomes the length of the timer
     * continue starts; it is 0 until the first tick.
     */
    private long timeRemaining = 0L;
    String ejercicio, desc,gif,video, ejercicioNext;
    /**
     * Full exercise length in seconds, used for the initial timer and the progress percentage.
     */
    private int duration;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener el nombre del ejercicio
        ejercicio = Dia09.ejercicio07;
        desc = Dia09.desc07;
        gif = Dia09.gif07;

        video = Dia09.video07;

        // Used in the finish and forward announcements.
        ejercicioNext = Dia09.ejercicio08;

        // Set the exercise name in the view
        TextView nombreEjercicioTextView = view.findViewById(R.id.titulo);
        nombreEjercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies handed to the detail activity under the "titulo", "desc", "gif" and "video" keys.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ej = view.findViewById(R.id.ejer7);
        ej.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        // Sets the height in pixels before the view is laid out, so it takes effect on the first
        // layout pass.
        params.height = 100;


        LinearLayout elementInfo = view.findViewById(R.id.info);
        elementInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown; only continue restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Read by the click handlers and onCountdownFinish, so it must be set before any of them
        // can run.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // timeSerie must be a positive integer string: parseInt rejects anything else, and 0 would
        // zero the progress divisor.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Clears both flags before the new timer starts, so its first tick does not cancel
                // it.
                isCanceled = false;
                // Restart the countdown with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // The timer is stopped from inside its own callback because no handler
                            // keeps a reference to it.
                            cancel();
                        } else {
                            // Truncating division: 9999 ms left displays "9".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left. For example, with duration 40 the divisor
                            // is 400, so 20000 ms left gives 50 and 40000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue plays only when "voz" is on, which is the default when the
                // preference is unsaved.
                if(sharedPref.getBoolean("voz", true)) {
                    String wei = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wei);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pau);
                }
                // The clock stops at the next tick, not immediately.
                isPaused = true;
                // Stop the countdown
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancelling first keeps the old timer from firing onCountdownFinish after this
                // fragment is replaced.
                isCanceled = true;
                // Stop the countdown
                if(sharedPref.getBoolean("voz", true)) {
                    String pauU = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // The back cue names the current exercise.
                    ttsManager.initQueue(pauU + name);
                }
                loadFragment(new P7());

            }
        });



        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Stop the countdown
                if(sharedPref.getBoolean("voz", true)) {
                    String pauU = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(pauU + name);
                }
                // Forward goes to P8, the same target as a completed countdown.
                loadFragment(new P8());
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain from the opposite side.
        progressBar.setRotation(180);

        // Must be assigned before the initial timer starts, since its ticks update both the text
        // and the bar.
        textView = view.findViewById(R.id.timer);
        //Inicializar voice
        ttsManager = new TTSManager();
        // Created after the listeners are attached, which is enough because they only use it once
        // clicked.
        ttsManager.init(getContext());



        // Set up the countdown timer

        new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Same tick logic as the continue timer, so both keep timeRemaining and the
                    // display in agreement.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Only the animation resumes; a countdown paused in onPause needs continue.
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
        // Backgrounding the screen pauses the countdown by way of the shared flag.
        isPaused = true;
    }




    private void onCountdownFinish() {
        // Set to 0 explicitly because the last tick can leave a nonzero value.
        progressBar.setProgress(0);

        // The whistle plays only when "pito" is on, which is the default when the preference is
        // unsaved.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String pau = getResources().getString(R.string.pausa);
            String name = ejercicioNext;

            ttsManager.initQueue(pau + name);
        }

        // Completing the countdown hands over to P8.
        loadFragment(new P8());

    }

    public void loadFragment(Fragment fragment) {
        // This must run while the fragment is attached; otherwise getActivity() is null and the
        // call throws.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
