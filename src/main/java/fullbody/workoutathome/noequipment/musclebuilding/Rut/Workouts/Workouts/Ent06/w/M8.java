/*
 * Shows the slot-08 exercise from static fields of Ent06Activity and drives it with a countdown
 * that starts while the view is being created. Each timer's onTick writes the label, the progress
 * bar and timeRemaining, but only while neither isPaused nor isCanceled is set; otherwise it calls
 * cancel(). Clicks on pause, info, left and right, and the onPause callback, set those flags
 * instead of holding a timer reference, and continue clears them and builds a fresh timer from
 * timeRemaining. Both the first timer and any resumed timer end in onCountdownFinish, which
 * replaces this fragment through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.pause.ExercisePauseFragment;

/**
 * Fragment for exercise slot 8 of the Ent06 routine. It runs a countdown of timeSerie seconds,
 * then moves on to ExercisePauseFragment. Left opens P8 and right opens ExercisePauseFragment.
 */
public class M8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set from Ent06Activity.timeSerie; used both for the first timer's length and as
     * the progress divisor, so zero is not allowed.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared pause flag: set by pause, info, left, right and onPause; cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right as they leave this screen, so a timer that is still running stops
     * updating these views.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran unpaused; continue resumes from here.
     */
    private long timeRemaining = 0;
    String ejercicio ;
    String ejercicioNext ;
    String desc ;
    String gif ;
    String video ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads slot 08 data on every view creation; the slot 09 name is kept only to be spoken.
        ejercicio = Ent06Activity.ejercicio08;
        desc = Ent06Activity.desc08;
        gif = Ent06Activity.gif08;
        video = Ent06Activity.video08;
        ejercicioNext = Ent06Activity.ejercicio09;
        TextView tituloyS = rootView.findViewById(R.id.titulo);
        tituloyS.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info click listener below.
        String title = ejercicio;
        String desccripc = desc;
        String gif_url = gif;
        String video_url = video;

        ImageView imagen = rootView.findViewById(R.id.ejer8);
        // The height is set in pixels on the existing params before the view is first laid out, so
        // 100 is not density-scaled.
        imagen.setImageResource(R.drawable.ic_tool_8);
        int tamaño = 100;
        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        layoutParams.height = tamaño;


        LinearLayout info2 = rootView.findViewById(R.id.info);
        info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown; coming back does not resume it until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desccripc);
                intent.putExtra("gif", gif_url );
                intent.putExtra("video", video_url);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is a plain integer string, e.g. "45" gives
        // 45.
        duration = Integer.parseInt(Ent06Activity.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                // Flags are cleared first; otherwise the new timer's first tick would see the old
                // pause and cancel itself.
                isPaused = false;
                isCanceled = false;
                // The new timer runs for the saved remainder, e.g. 8300 ms after a pause at about
                // 8.3 s; the earlier timer is never restarted.
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by integer division: 8999 ms shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress as a share of 100: duration 45 gives a divisor of 450, so
                            // 22500 ms left shows 50 and 45000 ms shows 100.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached on the first tick after a flag is set; timeRemaining stays
                            // at the previous tick's value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Voice prompts play unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });



        ImageView parar = rootView.findViewById(R.id.pausa);
        parar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // Only the flag is set; the running timer finds it on its next tick.
                isPaused = true;



            }
        });


        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags before the replace keeps the running timer from updating this
                // fragment afterwards.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ep = ejercicio; // trae ejercicio actual
                    // The pausa text and the name are concatenated with no separator.
                    ttsManager.initQueue(textToSpeak + ep);
                }

                // Left goes to P8 without finishing this countdown.
                loadFragment(new P8());

            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ep = ejercicioNext; // trae ejercicio siguiente
                    ttsManager.initQueue(textToSpeak + ep);
                }

                loadFragment(new ExercisePauseFragment());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar draws from the opposite side as its value falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created before onCreateView returns, so it exists before any click listener can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // CUENTA ATRAS
        long millisInFuture = duration * 1000;
        // The multiplication on the line above is done in int and then widened; 45 seconds gives
        // 45000 ms.
        CountDownTimer countDownTimer2 = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The countdown starts here in onCreateView, not in onStart.
        countDownTimer2.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown resumes only through continue.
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
        // Leaving the screen raises the shared pause flag.
        isPaused = true;
    }


    /**
     * Called by whichever timer runs out. It plays the whistle and speaks the next exercise if
     * enabled, then loads ExercisePauseFragment.
     */
    private void onCountdownFinish() {
        // A last tick can leave a small value, e.g. 50 ms left with duration 1 gives 5, so the bar
        // is cleared first.
        progressBar.setProgress(0);
        // Plays unless the "pito" preference is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String ep = ejercicioNext; // trae ejercicio siguiente
            ttsManager.initQueue(textToSpeak + ep);
        }


        loadFragment(new ExercisePauseFragment());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity(); the replace is committed without
        // addToBackStack, so Back does not come back here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
