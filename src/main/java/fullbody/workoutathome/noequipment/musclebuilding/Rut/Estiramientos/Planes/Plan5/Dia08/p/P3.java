/*
 * Counts down the rest before the third exercise listed in Dia08 and shows that exercise's name
 * and GIF. It works like the pause before M2, but the left arrow goes back to M2 and the countdown
 * ends in M3. The exercise data and Dia08.timePause are read once, when the view is created. The
 * flags isPaused and isCanceled and the value timeRemaining are shared by the buttons, onPause and
 * every CountDownTimer started here. Each timer checks the flags every 100 ms and cancels itself
 * once either is set, and resume starts a fresh timer from the saved time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M3;

/**
 * Pause between the second and third exercises: M2 is the left arrow's target, and M3 is where the
 * right arrow and both timers' finish handlers go.
 */
public class P3 extends Fragment {


    private TTSManager ttsManager = null;
    /**
     * Name of the previous exercise (Dia08.ejercicio02), spoken when the left arrow returns to M2.
     */
    String ejercicio0Name;
    /**
     * Name of the upcoming exercise, used for the title, the detail intent and the spoken cue at
     * the end.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Pause seconds from Dia08.timePause. A value of 0 would divide by zero in every tick's
     * progress calculation.
     */
    private int duration;
    private TextView textView;
    /**
     * Shared by all timers here; any tick that sees it set cancels its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick so resume can continue where the display stopped; it stays 0
     * before the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio02;
        ejercicioName = Dia08.ejercicio03;
        ejercicioDesc = Dia08.desc03;
        ejercicioGif = Dia08.gif03;
        ejercicioVideo = Dia08.video03;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Highlights the ejer3 indicator instead of ejer2, marking the third position; the height
        // is in pixels.
        ImageView imageViewSet = view.findViewById(R.id.ejer3);
        imageViewSet.setImageResource(R.drawable.ic_ejercicios);
        imageViewSet.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageViewSet.getLayoutParams().height = 100;

        // Final copies give the anonymous click listener fixed values for the intent extras.
        final String titu = ejercicioName, des= ejercicioDesc, g= ejercicioGif, v= ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening details halts the countdown at its next tick; it resumes only through
                // the resume button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException when timePause is not a plain integer string.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a 20 s pause runs for 20000 ms.
        long countDownMS = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped directly; it cancels itself when its next tick sees the
                // flag.
                isPaused = true; // Set the paused flag to true
                if(sharedPref.getBoolean("voz", true) ) {
                    String textPausa2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa2);
                }
            }
        });
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Set the paused flag to true
                // Setting both flags stops the current timer from updating this screen after the
                // switch to M2.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true) ) {
                    String ejercicioAct = ejercicio0Name;
                    ttsManager.initQueue(ejercicioAct);
                }
                // Goes back to the previous exercise screen, M2, rather than to ExerciseFragment.
                loadFragment(new M2());

            }
        });
        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Set the paused flag to true
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true) ) {
                    String ejercicioAct = ejercicioName;
                    ttsManager.initQueue(ejercicioAct);
                }
                // The right arrow ends the pause early and opens M3.
                loadFragment(new M3());

            }
        });
        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true) ) {
                    String textPausa2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPausa2);
                }
                gifImageView.startAnimation();
                isPaused = false; // Set the paused flag to false
                isCanceled = false;
                // timeRemaining holds the millisecond count of the last unpaused tick, so the bar
                // and text continue from that value.
                long countDownMS = timeRemaining; // Use the remaining time instead of duration
                new CountDownTimer(countDownMS, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a 20 s pause the divisor is 200, so 5000 ms left gives 25.
                            int progress = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress );
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }
                    // Loads M3 directly, with no whistle, voice cue or bar reset, unlike the first
                    // timer's finish.
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        new CountDownTimer(countDownMS, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int)(millisUntilFinished/(duration*10));
                    // Example: with duration 20, 20000 ms left gives 100 and 10000 ms gives 50.
                    progressBar.setProgress(progress );
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both cues are optional, and an unset preference counts as on.
                if(sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicioAct = ejercicioName;
                    ttsManager.initQueue(ejercicioAct);
                }
                // Clears the bar before M3 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown needs the resume button, because onPause set
        // isPaused.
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
        // Setting the flag here makes the running timer cancel itself while the screen is not
        // visible.
        isPaused = true; // Set the paused flag to true
    }

    /**
     * Swaps the content_main container of the host activity to the given fragment. It needs an
     * attached fragment, as getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
