package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.exercise.M9;

/**
 * Rest screen shown before exercise 9 of Dia24; it counts down the pause, then swaps itself for
 * M9. Left returns to M8, right skips ahead to M9.
 */
public class ExercisePauseFragment9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are polled by every running countdown on each tick; setting either one stops the
     * timer at its next tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick. The continue button restarts from this value,
     * so it must only be written while the timer is running.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, spoken when the user steps back with the left
        // arrow.
        ejercicio0Name = Dia24.ejercicio08;
        ejercicioName = Dia24.ejercicio09;
        ejercicioDesc = Dia24.desc09;
        ejercicioGif = Dia24.gif09;
        ejercicioVideo = Dia24.video09;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage=(ImageView)view.findViewById(R.id.ejer9);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in pixels, not dp, so the icon's size varies with screen density.
        ejerImage.getLayoutParams().height=100;

        // Copied into locals so the info click listener captures this screen's values.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;

        LinearLayout imageViewinfo = view.findViewById(R.id.info);
        imageViewinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stopping the timer here means returning from the detail screen leaves the
                // countdown halted until continue is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView pause9 = view.findViewById(R.id.textPausa);
        pause9.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds; a non-numeric value throws NumberFormatException before
        // any timer starts.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as the remaining time shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is evaluated in int before widening, e.g. 30 s becomes 30000 ms.
        final long millisInFuture = duration * 1000;


        ImageView imageViewpausa = view.findViewById(R.id.pausa);
        imageViewpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only pauses; isCanceled stays false, so continue can resume from timeRemaining.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);

                }
            }
        });


        ImageView imageViewleft = view.findViewById(R.id.left);
        imageViewleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancels the running timer before the fragment is replaced so it cannot fire
                // onFinish and load another fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M8());

            }
        });

        ImageView imageViewright = view.findViewById(R.id.right);
        imageViewright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                loadFragment(new M9());
            }
        });

        ImageView imageViewplay = view.findViewById(R.id.continuar);
        imageViewplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer each time; the old one has already cancelled itself on the tick
                // after the pause. Pressing continue twice starts two timers.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Both timers share these flags, so pausing stops whichever one is active.
                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress in the range 0 to 100: e.g. duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        // Unlike the first timer, the resumed one plays no whistle and speaks no
                        // name when it ends.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        //CountDown timer start
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                // The timer has no other link to the UI buttons; this check is how pause, skip and
                // back stop it.
                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progres = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {


                // Both sound cues default to on when the preference was never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; the countdown stays stopped after onPause.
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
        // Leaving the screen stops the countdown at its next tick; it resumes only through the
        // continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main without adding to the back stack, so Back does not
     * return to this pause.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
