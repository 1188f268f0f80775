/*
 * Runs the rest countdown that leads into the ninth exercise of this day, taking its title,
 * description, GIF and video from static fields of Dia10 and the pause length from
 * Dia10.timePause. The countdown starts as soon as the view is built, ticks every 100 ms, and
 * writes the remaining time into timeRemaining so the continue button can start a new timer from
 * where it stopped. The info, pause and onPause paths only raise isPaused; the left and right
 * buttons raise both flags and switch fragments at once. Left returns to Exercise8Fragment
 * announcing the eighth exercise, while right and both timer finishes load M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.exercises.Exercise8Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M9;

/**
 * Rest screen shown before the ninth exercise of this day. It counts down the pause, then replaces
 * itself with M9. The running timer checks the isPaused and isCanceled flags on
 * each tick.
 */
public class PauseExercise9Fragment extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest; both the total milliseconds and the progress divisor come from it.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised to stop the countdown; the running timer sees it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only when the left or right button leaves this screen, so a still-ticking timer
     * cannot later fire onFinish and load M9 on top.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds from a tick that ran; 0 until the first tick, and the
     * starting length of the resumed timer.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the eighth exercise, announced when the left button goes back to it.
        ejercicio0Name = Dia10.ejercicio08;
        ejercicioName = Dia10.ejercicio09;
        ejercicioDesc = Dia10.desc09;
        ejercicioGif = Dia10.gif09;
        ejercicioVideo = Dia10.video09;

        final TextView textClase = root.findViewById(R.id.titulo);
        textClase.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        final ImageView mImg = root.findViewById(R.id.ejer9);
        mImg.setImageResource(R.drawable.ic_ejercicios);
        mImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = mImg.getLayoutParams();
        // Changes the height on the params object in pixels.
        params.height = 100;

        // Final copies captured by the info listener and passed to DetailActCls as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearClick = root.findViewById(R.id.info);
        linearClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Viewing details halts both the animation and, on its next tick, the countdown.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent mIntent = new Intent(getContext(), DetailActCls.class);

                mIntent.putExtra("titulo", titu);
                mIntent.putExtra("desc", des);
                mIntent.putExtra("gif", g);
                mIntent.putExtra("video", v);

                startActivity(mIntent);

            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //        Tiempo
        String tiempo = Dia10.timePause;
        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(tiempo);

        progressBar = root.findViewById(R.id.progressBar);
        // The flip makes the bar shrink from the other end as progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int and then widened to long; 45 seconds becomes 45000 ms.
        long durationMilis = duration * 1000;

        ImageView imgPause = root.findViewById(R.id.pausa);
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken prompts are on unless the voz preference is false.
                if (sharedPref.getBoolean("voz", true)) {
                    final String ttsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsText);
                }

            }
        });

        ImageView imgLeft = root.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised before switching fragments so the old timer cancels on its
                // next tick rather than finishing.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    final String ttsText = ejercicio0Name;
                    ttsManager.initQueue(ttsText);

                }

                Fragment fragment = new Exercise8Fragment();
                loadFragment(fragment);

            }
        });

        ImageView imgRight = root.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    final String ttsText = ejercicioName;

                    ttsManager.initQueue(ttsText);

                }

                Fragment fragment = new M9();
                loadFragment(fragment);

            }
        });

        final ImageView imgCont = root.findViewById(R.id.continuar);
        imgCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continue clears both flags and builds a new timer from timeRemaining rather than
                // restarting the full pause.
                if (sharedPref.getBoolean("voz", true)) {
                    final String ttsText = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(ttsText);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long millisMissing = timeRemaining;

                new CountDownTimer(millisMissing, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // A later pause stops this resumed timer the same way, leaving
                        // timeRemaining at its last tick.
                        if (isPaused || isCanceled) {

                            cancel();

                        } else {

                            // Integer division shows whole seconds: 1999 ms displays 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining share of the pause as a percentage: duration 20 with 5000
                            // ms left gives 5000 / 200 = 25.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {

                        // A resumed timer that runs out loads M9 without the whistle or spoken
                        // name.
                        Fragment fragment = new M9();
                        loadFragment(fragment);

                    }
                }.start();

            }
        });

        // The initial timer covers the whole pause from the moment the view is created.
        new CountDownTimer(durationMilis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    cancel();

                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Whistle plays unless the pito preference is false, then the ninth exercise's
                // name is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    final String ttsText = ejercicioName;

                    ttsManager.initQueue(ttsText);

                }

                // The final tick may leave the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        }.start();

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on becoming visible; the countdown waits for the continue
        // button.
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
        // Going to the background also stops the countdown on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the content_main container's fragment; getActivity() must be non-null, which holds
     * only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
