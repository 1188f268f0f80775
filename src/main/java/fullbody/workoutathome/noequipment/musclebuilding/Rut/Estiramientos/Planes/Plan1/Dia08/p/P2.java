/*
 * Runs a timed rest screen that previews the exercise stored in Dia08's 02 fields (name, gif,
 * description, video), then replaces itself with a new M2. onCreateView inflates the rest layout,
 * wires the info, pause, left, right and continue buttons, and starts a countdown of
 * Dia08.timePause seconds. The countdown, any resumed countdown and the lifecycle callbacks share
 * the isPaused, isCanceled and timeRemaining fields. A pause sets a flag, and the running timer
 * sees it on its next tick and cancels itself. Continuing starts a fresh timer from the last saved
 * timeRemaining. Every exit goes through loadFragment, which swaps this fragment out of
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M2;

public class P2 extends Fragment {

    /**
     * Read on each click and on finish: "voz" gates the spoken prompts and "pito" gates the
     * whistle, and both default to true when unset.
     */
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds, parsed from Dia08.timePause. It sets the starting time and is
     * also the divisor that turns remaining milliseconds into a progress value from 100 down to 0.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Stop flags that every timer tick checks; if either is true, the running timer cancels itself
     * on that tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, so Continue can restart the countdown from
     * where it stopped.
     */
    private long timeRemaining = 0;

    /**
     * Name spoken when the left arrow is pressed, taken from Dia08.ejercicio01.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif ;
    String ejercicioVideo ;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All values are static fields on Dia08: the 01 name is used for the left arrow, and the
        // 02 set is used for everything else on this screen.
        ejercicio0Name = Dia08.ejercicio01;
        ejercicioName = Dia08.ejercicio02;
        ejercicioDesc = Dia08.desc02;
        ejercicioGif = Dia08.gif02;
        ejercicioVideo = Dia08.video02;

        TextView textPrevNext = view.findViewById(R.id.titulo);
        textPrevNext.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer2 marker and fixes its height to 100 pixels, since layout params heights
        // are in pixels.
        ImageView imgEjer = view.findViewById(R.id.ejer2);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color. color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEjer.getLayoutParams().height = 100;

        // Local copies are captured by the anonymous listener, which can only read effectively
        // final locals.
        String title = ejercicioName;
        String desc  = ejercicioDesc;
        String gif   = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout btnInfoEjer = view.findViewById(R.id.info);
        btnInfoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen pauses the countdown the same way the pause button
                // does, so the time does not run out while the details are shown.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textTimePause = view.findViewById(R.id.textPausa);
        textTimePause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "20" gives 20000 ms.
        long millisInFuture = (long) (duration * 1000);

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting isPaused is enough: the active timer cancels on its next tick, and
                // timeRemaining keeps the last value for Continue.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imgLeft = view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the countdown cancels on its next tick
                // instead of updating views that are being replaced.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment( new M1());
            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead speaks the upcoming exercise name and goes straight to M2 without
                // waiting for the countdown.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment( new M2());
            }
        });

        ImageView imgContinuar = view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Both flags are cleared before the new timer starts so that its first tick is not
                // cancelled straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long newTimeRemaining = timeRemaining;
                // A new timer is built from the saved timeRemaining because the earlier timer
                // cancelled itself when it saw the pause.
                new CountDownTimer(newTimeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Example: with duration 20 the divisor is 200, so 20000 ms left gives
                            // 100, 10000 ms gives 50 and 150 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle and speaks
                        // nothing before moving on.
                        loadFragment( new M2());
                    }
                }.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Stop this timer once the exercise is paused or left
                if(!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 19950 ms shows 19.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the rest ends, the whistle and the spoken exercise name are queued, the bar
                // is emptied and the screen moves on to M2.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment( new M2());
            }
        };
        timer.start();

        return view;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the gif; isPaused is not cleared here, so the countdown stays stopped
        // until Continue is pressed.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground counts as a pause, so the timer stops on its next tick and
        // Continue is needed to resume.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment){
        // Needs the fragment to be attached, because getActivity() is dereferenced directly;
        // replace removes this fragment from content_main and commit schedules the swap.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
