/*
 * Drives the countdown pause shown ahead of the seventh exercise of this day. The exercise's name,
 * description, gif and video come from Dia18's static fields, and the pause length in seconds
 * comes from Dia18.timePause. onCreateView wires the buttons and starts a timer ticking every 100
 * ms that refreshes a seconds label and a progress bar and records the remaining time in
 * timeRemaining. Every handler stops the timer only by raising isPaused or isCanceled, which the
 * next tick checks before cancelling; play then starts a new timer from timeRemaining. When a
 * countdown runs out, M7 replaces this fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;

    /**
     * Name of the preceding exercise (ejercicio06), announced when the left arrow returns to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Rest length in seconds, used for the first timer's length and as the progress divisor, so it
     * must be nonzero.
     */
    private int duration;
    /**
     * Flags polled by each tick; a handler halts the countdown only by raising one of them, so a
     * stop lands up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left in ms as of the last tick that ran unpaused; it is 0 before any tick and seeds the
     * timer built by play.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View starting = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio06;
        ejercicioName = Dia18.ejercicio07;
        ejercicioDesc = Dia18.desc07;
        ejercicioGif = Dia18.gif07;
        ejercicioVideo = Dia18.video07;

        TextView tv_plank = starting.findViewById(R.id.titulo);
        tv_plank.setText(ejercicioName);
        gifImageView = (GifImageView) starting.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif string in Dia18; onStart starts the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView infoVideo = (ImageView)starting.findViewById(R.id.ejer7);
        infoVideo.setImageResource(R.drawable.ic_ejercicios);
        infoVideo.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // Fixes the icon height at 100 pixels via its layout params.
        infoVideo.getLayoutParams().height = 100;

        // Captured by the anonymous listener below; they freeze the values read at creation.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout info = (LinearLayout)starting.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping before the detail activity opens keeps the countdown from finishing
                // unseen; the user resumes with play.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titulo);
                detailAct.putExtra("desc", desc);
                detailAct.putExtra("gif", gif);
                detailAct.putExtra("video", video);
                startActivity(detailAct);
            }
        });

        //Define el texto dependiendo del fragmento!
        TextView text_pause = (TextView)starting.findViewById(R.id.textPausa);
        text_pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timePause makes parseInt throw NumberFormatException; "20" yields 20
        // seconds.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = (ProgressBar)starting.findViewById(R.id.progressBar);
        // The half turn makes the bar empty from the other side as the progress value drops.
        progressBar.setRotation(180);
        textView = (TextView) starting.findViewById(R.id.timer);


        // Text to speech manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int and then widened, so 20 seconds becomes 20000 ms.
        long totalDuration = duration * 1000;

        ImageView pausar = starting.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Raising the flag is all that stops the timer; it cancels on its next tick, and
                // timeRemaining holds the value play will use.
                isPaused = true;
                //sound
                if (sharedPref.getBoolean("voz", true)) {
                    //usa el resource
                    String ejercicioSound = getResources().getString(R.string.sn_pause);
                    // Spoken only when the voz preference is on, which is the default if it was
                    // never saved.
                    ttsManager.initQueue(ejercicioSound);
                }
            }
        });

        ImageView left = starting.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising isCanceled too keeps the old countdown from updating after this fragment
                // is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The left arrow announces the previous exercise and returns to M6.
                    String ejercicioSound = ejercicio0Name;
                    ttsManager.initQueue(ejercicioSound);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = starting.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The right arrow ends the rest early, announcing this exercise before moving
                    // to M7.
                    String ejercicioSound = ejercicioName;
                    ttsManager.initQueue(ejercicioSound);
                }
                loadFragment(new M7());
            }
        });

        ImageView play = starting.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    //usa el resource
                    String ejercicioSound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioSound);
                }

                // Iniciar gif
                gifImageView.startAnimation();

                // The flags are cleared first; left set, the new timer's first tick would cancel
                // it immediately.
                isPaused = false;
                isCanceled = false;

                // Counts down only what was left, not the whole rest, since the earlier timer
                // already stopped itself.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Shows truncated whole seconds, e.g. 4200 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining share of the rest in percent: duration*10 is the total ms
                            // over 100. For 20 s, 5000 ms left gives 5000/200 = 25.
                            int seconds = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(seconds);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown just shows M7, skipping the whistle, speech and bar
                        // reset done by the first timer.
                        loadFragment(new M7());
                    }
                }.start();

            }
        });

        // Starts ticking right away, while onCreateView is still building the view.
        new CountDownTimer(totalDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int seconds = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(seconds);

                    // Recorded each unpaused tick so play can continue from here.
                    timeRemaining = millisUntilFinished;

                } else {
                    // A cancelled timer is never restarted; resuming always builds a new one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The pito preference gates the whistle and is treated as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioSound = ejercicioName;
                    ttsManager.initQueue(ejercicioSound);
                }
                // Forces the bar to zero because the final tick may leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }

        }.start();

        return starting;
    }

    @Override
    public void onStart() {
        // Each return to the foreground restarts the gif only; the countdown stays stopped until
        // play is pressed.
        super.onStart();
        // Iniciar gif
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
        // Marks the countdown paused whenever the fragment leaves the foreground, so its next tick
        // cancels it.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment, which needs this fragment
     * attached because getActivity() provides the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
