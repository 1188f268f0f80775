/*
 * Runs the timed screen for the exercise held in Ent12Activity's ejercicio15, desc15, gif15 and
 * video15 static fields. onCreateView fills the shared exercise layout, wires the info, resume,
 * pause and back buttons, and starts a countdown of timeSerie seconds. The timers and buttons
 * coordinate only through isPaused, isCanceled and timeRemaining: a timer updates the screen only
 * while both flags are false, and each resume starts a fresh timer from the last saved remaining
 * time. At zero, onCountdownFinish shows the end text, optionally whistles and speaks, and
 * replaces the screen with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p.P15;

/**
 * Shares its layout and its timer, pause and back logic with M2 and M3; here the right arrow is
 * hidden and the countdown ends in MFinal rather than in another exercise.
 */
public class M15 extends Fragment {
    String ejercicio;
    String desc;
    String video;
    String gif;
    /**
     * Countdown length in seconds, parsed from Ent12Activity.timeSerie; it builds the millisecond
     * total and scales progress to a 0–100 range.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, back and onPause; a running timer checks it on each tick and cancels
     * itself, so a pause takes hold at the next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts from this value,
     * and only ticks update it.
     */
    private long timeRemaining = 0;

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so later changes to these static fields show only when the
        // view is rebuilt.
        ejercicio = Ent12Activity.ejercicio15;
        desc = Ent12Activity.desc15;
        gif = Ent12Activity.gif15;
        video = Ent12Activity.video15;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies let the anonymous info listener capture the values as they stood when the
        // view was built.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejercicio15 = view.findViewById(R.id.ejer15);
        ejercicio15.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams15 = ejercicio15.getLayoutParams();

        // The params object is changed in place before the first layout pass, so the ejer15 image
        // gets a 100-pixel height without a setLayoutParams call.
        layoutParams15.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail activity is open; nothing resumes it on
                // return, so the user must tap continuar.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = Ent12Activity.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is null or not a whole
        // number, which aborts onCreateView.
        duration = Integer.parseInt(timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;
                    // Resume continues from the saved remaining time rather than the full
                    // duration; the earlier timer cancelled itself on the tick that saw isPaused.
                    long millisInFuture = timeRemaining;
                    new CountDownTimer(millisInFuture, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Requires duration above 0, since duration*10 is the divisor;
                                // with duration 30 and 15000 ms left, 15000 / 300 gives 50.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            } else {
                                cancel();
                            }
                        }
                        public void onFinish() {
                            onCountdownFinish();
                        }
                    }.start();


                    // The voz preference defaults to true, so speech is on until the user turns it
                    // off.
                    if (sharedPref.getBoolean("voz", true)) {
                        String speech1 = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(speech1);
                    }
                }

        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // TTS me pause
                if (sharedPref.getBoolean("voz", true)) {
                    String speech1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech1);
                }


                // The timer is not cancelled here; it sees this flag at its next tick and stops,
                // leaving timeRemaining at the last unpaused value.
                isPaused = true;

            }
        });



        ImageView atras = view.findViewById(R.id.left);

        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the timer cancels at its next tick instead of calling
                // onCountdownFinish after the screen has been replaced; the spoken text is the
                // pausa string followed by this exercise's name.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech1 = getResources().getString(R.string.pausa);
                    speech1 = speech1 + ejercicio;
                    ttsManager.initQueue(speech1);
                }
                loadFragment(new P15());
            }
        });

        //Pasar a la siguiente

        ImageView next = view.findViewById(R.id.right);
        // No listener is attached here; the forward arrow is removed from the layout.
        next.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);

        // Progress falls from 100 toward 0, so the bar is turned half a turn and drains in the
        // opposite on-screen direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the timer starts, so the buttons and onCountdownFinish find it set when
        // they run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());





        // Seconds to milliseconds: a timeSerie of 30 gives 30000.
        int millisInFuture = duration*1000;

        // Starts only after textView, progressBar and ttsManager are assigned, because onTick and
        // onFinish use them.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Restarts the GIF whenever the fragment becomes visible, though the countdown stays
        // paused until continuar is tapped.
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
        // Leaving the screen pauses the countdown through the shared flag, so time does not run
        // out in the background.
        isPaused = true;

    }


    /**
     * Called from onFinish of whichever timer reaches zero; it forces the bar to empty and shows
     * the end text before leaving.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();


        // The pito preference defaults to true, so the whistle plays unless it has been turned
        // off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String speech1 = getResources().getString(R.string.end);
            ttsManager.initQueue(speech1);
        }

        // Ends the sequence by replacing this screen with a new MFinal.
        loadFragment(new MFinal());

    }


    /**
     * Needs the fragment to be attached, since getActivity() supplies the fragment manager; the
     * replace takes effect when the commit is carried out, not during this call.
     */
    public void loadFragment(Fragment fragment) {
        // Crear un FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Comenzar la transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplazar el contenido del fragmentContainerView con el fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Finalizar la transacción
        fragmentTransaction.commit();
    }

}
