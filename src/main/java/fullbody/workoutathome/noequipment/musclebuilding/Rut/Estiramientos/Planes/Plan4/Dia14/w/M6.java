/*
 * Runs the sixth timed exercise step. It copies the name, description, animation and video of
 * Dia14's sixth entry into fields, shows them, and counts down Dia14.timeSerie seconds on a label
 * and a progress bar. Buttons and lifecycle callbacks never stop a timer directly: they set
 * isPaused or isCanceled, and the live CountDownTimer cancels itself on its next tick. The last
 * remaining time survives in timeRemaining, so continue can start a new timer from it. Finishing
 * or forward moves on to P7 after optional whistle and speech; back returns to P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p.P7;

public class M6 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Current exercise texts and the following exercise's name, filled from Dia14 in onCreateView.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    /**
     * Seconds per countdown, parsed from Dia14.timeSerie; the progress divisor is built from it.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by every timer of this fragment on each tick; when this or isCanceled is true the
     * timer cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last tick that updated the screen, used as the start value
     * when continue is pressed.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, group, false);
        ejercicio = Dia14.ejercicio06;
        desc = Dia14.desc06;
        gif = Dia14.gif06;
        video = Dia14.video06;
        ejercicioNext = Dia14.ejercicio07;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the gif into the GifImageView; lifecycle callbacks and buttons toggle its
        // animation afterwards.
        Glide.with(this).load(gif).into(gifImageView);
        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;


        /*titulo de desc*/
        final String titu1 = ejercicio;
        final String des1 = desc;
        final String g1 = gif;
        final String v1 = video;
        LinearLayout tit = view.findViewById(R.id.info);
        // Tapping the info area pauses through the flag before opening the detail activity, so the
        // countdown stays stopped until continue is pressed.
        tit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu1);
                intent.putExtra("desc", des1);
                intent.putExtra("gif", g1);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        /*sonido*/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer, aborting view
        // creation.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView button = view.findViewById(R.id.continuar);
        // A new timer is built from timeRemaining each time; timers that saw a flag set have
        // already cancelled themselves.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Shadows the field, so M6.this is needed to read the value the last tick stored.
                final long timeRemaining = M6.this.timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update TextView and ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            M6.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Pause or cancel the timer if isPaused or isCanceled is true
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // The cue is spoken only when "voz" is on; an unset preference counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String feedback = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(feedback);
                }
            }
        });

        ImageView button1 = view.findViewById(R.id.pausa);
        // Sets the flag only; the current timer stops itself within about 100 ms, keeping
        // timeRemaining at its last saved value.
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String feedback = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(feedback);
                }
                isPaused = true;
            }
        });

        /*Atras*/
        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags makes the active timer cancel itself, so it cannot call
                // onCountdownFinish once this fragment is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Going back announces this exercise's own name; forward and finish announce
                    // ejercicioNext.
                    String nextExercise = ejercicio;
                    String text = pause + nextExercise;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });

        /*continuar*/
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicioNext;
                    String text = pause + nextExercise;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        // Assigned before the first timer starts because onTick reads these fields; click handlers
        // only run after this method returns.
        progressBar = view.findViewById(R.id.progressBar);

        // Flips the bar so it fills from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timeSerie of 20 gives 20000, with a tick every 100 ms.
        final long timeRemaining = duration * 1000;
        CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update TextView and ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 the divisor is 200, so 20000 ms shows 100, 10000 shows 50
                    // and the value falls toward 0; the label shows whole seconds, 19950 / 1000 =
                    // 19.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    M6.this.timeRemaining = millisUntilFinished;
                } else {
                    // Pause or cancel the timer if isPaused or isCanceled is true
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Counting starts as soon as the view exists, without any button press.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif animation each time the fragment becomes visible; the countdown is not
        // resumed here.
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
        // Moving to the background pauses the countdown through the flag; only continue resumes
        // it.
        isPaused = true;
    }

    /**
     * Called from onFinish of the timer that runs out. It zeroes the bar, whistles if "pito" is on
     * (default true), speaks the next exercise if "voz" is on, and loads P7 just as forward does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String nextExercise = ejercicioNext;
            String text = pause + nextExercise;
            ttsManager.initQueue(text);
        }
        Fragment fragment = new P7();
        loadFragment(fragment);
    }

    /**
     * Swaps the fragment shown in content_main of the host activity; getActivity() returns null
     * once detached, so this must run while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The transaction is scheduled on the main thread, not applied at once.
        transaction.commit();
    }

}
