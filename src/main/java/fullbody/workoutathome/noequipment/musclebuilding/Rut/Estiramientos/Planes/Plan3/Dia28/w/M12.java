/*
 * Drives the timed screen for exercise 12 of Dia28 and announces exercise 13 as next. On view
 * creation it reads the exercise data from Dia28's static fields, loads the GIF, wires the info,
 * play, pause, left and right controls, and starts a countdown of Dia28.timeSerie seconds. Every
 * tick of that countdown checks the isPaused and isCanceled flags, and canceling itself is the
 * only way a timer stops. Resuming starts a new timer from timeRemaining. When the countdown
 * finishes, a whistle and speech play according to their preferences, and loadFragment replaces
 * the screen with P13. Left loads P12 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p.P13;

public class M12 extends Fragment {

    private TextView textView;
    String ejercicio,ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, taken from Dia28.timeSerie. It is used as a divisor for the
     * progress value, so it must be nonzero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * This flag pauses the countdown indirectly. The live timer checks it on each tick and calls
     * cancel() when it is set.
     */
    private boolean isPaused = false;
    private SharedPreferences sharedPref;
    /**
     * This is raised only when navigating away with left or right, and it makes the current timer
     * stop at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining time recorded while the timer ran unpaused. The play button starts its
     * new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // These are read from Dia28's static fields when the view is created: exercise 12 for this
        // screen, and exercise 13's name for announcements.
        ejercicio = Dia28.ejercicio12;
        desc = Dia28.desc12;
        gif = Dia28.gif12;
        video = Dia28.video12;
        ejercicioNext = Dia28.ejercicio13;

        // 1 - Initialize TextView
        final TextView titulo = v.findViewById(R.id.titulo);

        // 2 - Set TextView with the variable value
        titulo.setText(ejercicio);


        // 3 - Load GIF
         gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these final copies and passes them on as extras.
        final String titleDetail = ejercicio;
        final String descDetail = desc;
        final String gifDetail = gif;
        final String videoDetail = video;

        // Replace the image in image view with current exercise
        ImageView imageView;
        imageView = (ImageView) v.findViewById(R.id.ejer12);

        int drawableId = R.drawable.ic_tool_8;
        imageView.setImageResource(drawableId);
        // LayoutParams.height is in pixels, so the ejer12 item gets a fixed 100 px height.
        imageView.getLayoutParams().height = 100;



        LinearLayout linearLayout;
        linearLayout = (LinearLayout) v.findViewById(R.id.info);
        // Tapping the info area stops the GIF and sets the pause flag before DetailActCls is
        // opened with the titulo, desc, gif and video extras. The countdown does not resume by
        // itself afterwards.
        linearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {// codigo Pause
                gifImageView.stopAnimation();
                isPaused = true;
                Intent pasar_variables = new Intent(getContext(), DetailActCls.class);
                pasar_variables.putExtra("titulo", titleDetail);
                pasar_variables.putExtra("desc", descDetail);
                pasar_variables.putExtra("gif", gifDetail);
                pasar_variables.putExtra("video", videoDetail);
                startActivity(pasar_variables);

            }
        });


        // Get shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // get time serie
        duration = Integer.parseInt(Dia28.timeSerie);

        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // resume timer
                isPaused = false;
                isCanceled = false;
                // The paused timer has already cancelled itself, so resuming needs a new instance
                // that starts from the remaining time.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent. For example, 60 s with 45000 ms left
                            // gives 45000 / 600 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // update remaining time
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();


                // Without a saved "voz" value, getBoolean returns true and the resume message is
                // spoken.
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {// codigo Pause
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                // Only the flag stops the countdown. The timer cancels on its next tick and leaves
                // timeRemaining at its last value.
                isPaused = true;
            }
        });

        ImageView stretchLeft = v.findViewById(R.id.left);
        stretchLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {// codigo left
                // Raising both flags lets the running timer stop at its next tick once this screen
                // is replaced. The pausa string is followed directly by the current exercise name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    speak += ejercicio;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new P12());
            }
        });

        ImageView stretchRight = v.findViewById(R.id.right);
        stretchRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {// codigo right
                // This behaves like the end of the countdown: it announces exercise 13 and moves
                // to P13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    speak += ejercicioNext;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new P13());
            }
        });


        progressBar = v.findViewById(R.id.progressBar);
        // The rotation of 180 degrees makes the draining fill run from the opposite end of the
        // bar.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Start TTS
        ttsManager = new TTSManager();
        // The TTS manager is initialised before onCreateView returns, so every click handler and
        // onCountdownFinish find it set.
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long, so 20 s becomes 20000 ms. The
        // timer starts only after textView and progressBar are assigned, because ticks update
        // them.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 19500 ms shows "19".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // update remaining time
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }

        }.start();


        return v;
    }// end of oncreate


    @Override
    public void onStart() {
        // Only the animation restarts. The countdown stays paused until the play button clears the
        // flag.
        super.onStart();
        // start GIF animation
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
        // stop GIF animation and pause countdown
        gifImageView.stopAnimation();
        // Leaving the fragment pauses the countdown. Only play can start it again.
        isPaused = true;
    }


    /**
     * Called from onFinish of either timer. It sets the bar to 0, whistles when "pito" is true
     * (default true), speaks the exercise 13 name when "voz" is true, and loads P13.
     */
    private void onCountdownFinish() {
        // reset progress bar
        progressBar.setProgress(0);

        // play sound
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // play voice
        if (sharedPref.getBoolean("voz", true)) {
            String speak = getResources().getString(R.string.pausa);
            speak += ejercicioNext;
            ttsManager.initQueue(speak);
        }
        // load the pause screen before the next exercise
        loadFragment(new P13());
    }

    /**
     * Replaces the content of R.id.content_main with no back stack entry, so Back does not return
     * to this screen. getActivity() means the fragment must still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
