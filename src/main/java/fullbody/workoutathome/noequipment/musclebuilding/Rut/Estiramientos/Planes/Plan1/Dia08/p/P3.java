/*
 * Runs a timed rest screen that previews the exercise in Dia08's 03 fields (name, gif,
 * description, video), then replaces itself with a new M3. onCreateView inflates the rest layout,
 * wires the info, pause, left, right and continue buttons, and starts a countdown of
 * Dia08.timePause seconds. The starting countdown, any resumed countdown and the lifecycle
 * callbacks coordinate only through the isPaused, isCanceled and timeRemaining fields. A pause
 * sets a flag that makes the running timer cancel itself on its next tick, and Continue restarts
 * from the saved remaining time. Each route off the screen goes through loadFragment, which
 * replaces the content_main container.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M3;

public class P3 extends Fragment {

    /**
     * Holds the "voz" and "pito" switches, which are read on each use and default to true, so
     * speech and the whistle stay on unless turned off.
     */
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds. Multiplied by 1000 it gives the start time, and multiplied by 10 it
     * gives the divisor that maps remaining milliseconds onto 100 down to 0.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Polled by every tick of every timer this fragment starts; once either flag is true, the
     * ticking timer cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks, so after a pause it holds the time Continue should restart
     * from.
     */
    private long timeRemaining = 0;

    /**
     * Previous exercise's name, Dia08.ejercicio02, spoken by the left arrow.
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

        // Reads static fields on Dia08: the 02 name for going back, and the 03 name, description,
        // gif and video for this screen.
        ejercicio0Name = Dia08.ejercicio02;
        ejercicioName = Dia08.ejercicio03;
        ejercicioDesc = Dia08.desc03;
        ejercicioGif = Dia08.gif03;
        ejercicioVideo = Dia08.video03;

        TextView textPrevNext = view.findViewById(R.id.titulo);
        textPrevNext.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer3 marker and sets its height to 100 pixels.
        ImageView imgEjer = view.findViewById(R.id.ejer3);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color. color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEjer.getLayoutParams().height = 100;

        // Copied into locals so the anonymous listener can capture them.
        String title = ejercicioName;
        String desc  = ejercicioDesc;
        String gif   = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout btnInfoEjer = view.findViewById(R.id.info);
        btnInfoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown before opening DetailActCls with the "titulo", "desc",
                // "gif" and "video" extras.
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

        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "15" gives 15000 ms.
        long millisInFuture = (long) (duration * 1000);

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The pause only flips the flag; the running timer cancels on its next tick, and
                // timeRemaining is left for Continue.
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
                // Both flags are raised first so the countdown stops on its next tick rather than
                // updating views that are being replaced.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment( new M2());
            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward speaks this screen's exercise name and loads M3 at once, without
                // waiting for the rest to end.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment( new M3());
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
                // Both flags are cleared before starting so the new timer's first tick is not
                // cancelled right away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long newTimeRemaining = timeRemaining;
                // A new timer is used because the earlier one cancelled itself; it starts from the
                // last timeRemaining.
                new CountDownTimer(newTimeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Example: with duration 15 the divisor is 150, so 15000 ms gives 100,
                            // 7500 ms gives 50 and 149 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish skips the whistle and the spoken name that the first timer's
                        // finish plays.
                        loadFragment( new M3());
                    }
                }.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Stop this timer once the exercise is paused or left
                if(!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 14999 ms shows 14.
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
                // At the end of the rest, the whistle and the spoken exercise name are queued, the
                // bar is set to empty and M3 replaces this screen.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment( new M3());
            }
        };
        timer.start();

        return view;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Only the gif restarts; the countdown remains paused because isPaused is left true after
        // onPause.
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
        // A fragment leaving the foreground is treated like a pause, so resuming needs the
        // Continue button.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment){
        // Uses getActivity() directly, so the fragment must still be attached; replace swaps out
        // whatever is in content_main, and commit schedules the change.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
