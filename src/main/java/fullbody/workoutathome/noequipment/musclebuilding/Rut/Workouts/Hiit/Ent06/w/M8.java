/*
 * Shows the eighth exercise of the sixth HIIT routine from Hiit06Act statics, with Glide loading
 * the GIF and a countdown driving a seconds label and a progress bar. The click handlers and the
 * timer share isPaused, isCanceled and timeRemaining. Each tick cancels its own timer when either
 * flag is set. Continue starts a new timer from the stored remainder. Although the next screen is
 * the rest fragment, the spoken cue names the ninth exercise, from ejercicioNext. TTS output
 * follows the "voz" preference and the whistle follows "pito"; both are on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.Hiit06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.pause.HiitPauseFragment;

/**
 * Timed HIIT exercise screen for the eighth exercise. It counts down Hiit06Act.timeSerie seconds
 * and then hands over to the rest screen HiitPauseFragment. The arrows jump to P8 or HiitPauseFragment early.
 */
public class M8 extends Fragment {

    /**
     * The ninth exercise's name, announced at the end of the countdown and on the right arrow
     * before the rest screen opens.
     */
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, onPause and both arrows. Any tick that finds it set cancels its
     * timer, so resuming always needs a new one.
     */
    private boolean isPaused = false;

    /**
     * Raised only by the arrows before this screen is swapped out, so the old timer stops rather
     * than touching detached views. Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Seconds per exercise, used for the initial time and for the progress divisor.
     */
    private int duration;
    /**
     * Remaining milliseconds as of the last running tick; 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // These statics are read only here, when the view is built, so Hiit06Act must have set
        // them first.
        ejercicio = Hiit06Act.ejercicio08;
        desc = Hiit06Act.desc08;
        gif = Hiit06Act.gif08;
        video = Hiit06Act.video08;
        ejercicioNext = Hiit06Act.ejercicio09;


        TextView textViewWithTimer = rootView.findViewById(R.id.titulo);
        textViewWithTimer.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these locals with their current values.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView lista = (ImageView) rootView.findViewById(R.id.ejer8);
        lista.setImageResource(R.drawable.ic_tool_8);
        // Pixel units, so this height does not scale with screen density.
        lista.getLayoutParams().height = 100;

        LinearLayout open_info = (LinearLayout) rootView.findViewById(R.id.info);
        open_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details screen pauses the countdown too: the next tick cancels it,
                // and only continue restarts it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }

        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException on text that is not a decimal integer. A value of
        // 0 would make the progress divisor zero.
        duration = Integer.parseInt(Hiit06Act.timeSerie);


        ImageView imageViewEvent = (ImageView) rootView.findViewById(R.id.continuar);
        imageViewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Example: paused at 3300 ms, the resumed timer runs 3300 ms and first displays 3.
                long timeToContinue = timeRemaining;

                new CountDownTimer(timeToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the whole duration still left. With duration 40 and 10000
                            // ms left, the result is 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancels this timer; timeRemaining keeps the last value from before
                            // the pause.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView imageViewControl = (ImageView) rootView.findViewById(R.id.pausa);
        imageViewControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The timer is left to cancel itself on its next tick once isPaused is true.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView imageViewPause = (ImageView) rootView.findViewById(R.id.left);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flags first, so the running timer ends instead of ticking into a replaced
                // screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The exercise name is appended right after the R.string.pausa text with no
                    // separator.
                    String operacion = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(operacion);
                }
                // Unlike the right arrow, which goes to the rest screen, this stays in the P
                // series.
                loadFragment(new P8());
            }
        });

        ImageView imageViewNextPausa = (ImageView) rootView.findViewById(R.id.right);
        imageViewNextPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String operacion = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(operacion);
                }
                // Skip to rest screen HiitPauseFragment, the same target as a finished countdown.
                loadFragment(new HiitPauseFragment());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so the fill starts at the other end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // The views and the TTS manager must exist before the timer starts, since ticks and
        // onCountdownFinish use them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: duration 40 gives 40000 ms. The multiplication happens in int before widening
        // to long.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 39900 ms shows 39.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return rootView;
    }

    /**
     * Restarting the GIF does not clear isPaused, so after onPause the countdown waits for
     * continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Asegúrate de iniciar la animación cuando el fragmento vuelve a estar visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Asegúrate de detener la animación cuando el fragmento se oculta
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen causes the live timer to cancel on its next tick.
        isPaused = true;
    }

    /**
     * Common end step for the first timer and for resume timers. The bar is zeroed because the
     * final tick may leave a value above zero.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String operacion = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(operacion);
        }
        loadFragment(new HiitPauseFragment());
    }


    /**
     * Replaces the content of content_main in the host activity. getActivity() returns null once
     * the fragment is detached, so this must run while attached. commit() only schedules the
     * transaction.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
