/*
 * Runs one timed exercise screen of the Ent04 routine for the sixth exercise, naming the seventh
 * as the one that follows. On view creation it shows the exercise data from Ent04Act and starts a
 * countdown of Ent04Act.timeSerie seconds. The pause, continue, info and arrow handlers, onPause
 * and both timers coordinate only through isPaused, isCanceled and timeRemaining: a raised flag
 * cancels the ticking timer, and continue starts another from the saved time. When time is up or
 * an arrow is tapped, optional whistle and speech play, then loadFragment shows P6 or P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P7;

public class M6 extends Fragment {
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Checked by every tick. Pause, info, both arrows and onPause set it to stop the live timer.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow handlers set it, and continue clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last normal tick, which is where continue resumes; 0 until a tick
     * has run.
     */
    private long timeRemaining = 0;


    /**
     * Assigned in onCreateView. ejercicioNext is the name announced on the way to P7.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once, when the view is created, from Ent04Act's sixth-exercise fields.
        ejercicio = Ent04Act.ejercicio06;
        desc = Ent04Act.desc06;
        gif = Ent04Act.gif06;
        video = Ent04Act.video06;
        ejercicioNext = Ent04Act.ejercicio07;

        // Set exercise name
        TextView textViewEjercicio = v.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        // Set exercise gif
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The video copy is named vi because v already names the inflated root view. These locals
        // let the listener capture effectively final values.
        String titu =  ejercicio;
        String des = desc;
        String g = gif;
        String vi = video;

        ImageView ejer6 = (ImageView) v.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        // A 100-pixel height on ejer6 with the ic_tool_8 image, applied through the layout params
        // before the first layout.
        ejer6.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail screen launch: the gif stops and the timer is paused on its next tick.
                // The user must press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu );
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        // Set timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise. parseInt rejects non-integer text with NumberFormatException, and
        // zero would make the progress divisor duration * 10 equal 0.
        duration = Integer.parseInt(Ent04Act.timeSerie);
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // Built fresh from timeRemaining, because the paused timer cancelled itself.
                // Example: with duration 20 and 5000 ms saved, the first tick shows 4 or 5 and a
                // progress of about 5000 / 200 = 25.
                new CountDownTimer(remainingTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent still left of the full exercise time, so a resumed countdown
                            // continues on the same 0 to 100 scale.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless "voz" was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets only the flag; the running timer sees it at its next tick and stops,
                // leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so the old timer stops once P6 replaces this screen. The speech
                // joins the pausa string with the current exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pasar = getResources().getString(R.string.pausa);
                    String ejerc = ejercicio;
                    ttsManager.initQueue(pasar + ejerc);
                }
                loadFragment(new P6());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pasar = getResources().getString(R.string.pausa);
                    String ejerc = ejercicioNext;
                    ttsManager.initQueue(pasar + ejerc);
                }
                // Same destination as onCountdownFinish, so skipping and timing out both reach P7.
                loadFragment(new P7());
            }
        });


        // Set Progress Bar
        progressBar = v.findViewById(R.id.progressBar);
        // Mirrors the bar, so its filled part shrinks from the other side as time passes.
        progressBar.setRotation(180);

        // Set Timer Count Text
        textView = v.findViewById(R.id.timer);

        // Set Text-to-speech
        ttsManager = new TTSManager();
        // Set up before the timer starts and before the view is returned, so no handler or tick
        // sees ttsManager as null.
        ttsManager.init(getContext());
        // Initialize CountDownTimer
        long millisInFuture = duration * 1000;
        // duration * 1000 is computed in int, then widened: 60 seconds becomes 60000 ms, with a
        // tick every 100 ms.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds shown are truncated: 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }
    /**
     * gifImageView is set by then because onCreateView has run. The countdown is not resumed here;
     * it waits for continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the gif when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the gif when the fragment stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the gif when the fragment pauses
        gifImageView.stopAnimation();
        // When the fragment loses the foreground, the shared flag stops the timer on its next
        // tick.
        isPaused = true;
    }

    /**
     * End of the countdown, from either timer: it resets the bar, whistles if "pito" is on,
     * announces the pausa string plus the seventh exercise's name if "voz" is on, then moves to
     * P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pasar = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pasar + ejer);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager to put the new fragment in content_main.
        // getActivity() must not be null, so the fragment must still be attached, and the change
        // is applied after commit() returns.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
