/*
 * Runs one timed exercise of the sixth HIIT routine. It shows an exercise name and GIF read from
 * static fields of Hiit06Act, counts down Hiit06Act.timeSerie seconds, then whistles, names the
 * next exercise and replaces itself with P7 in the activity's content_main container. The
 * countdown and the click handlers share three fields: isPaused, isCanceled and timeRemaining. A
 * running timer checks both flags on every tick and cancels itself when either is set, while
 * timeRemaining keeps the last ticked value so the continue button can start a fresh timer from
 * it. Speech needs the "voz" preference and the whistle needs "pito"; both default to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p.P7;

public class M6 extends Fragment {

    /**
     * Name spoken when the countdown ends and when the right arrow is tapped; taken from the
     * seventh entry of Hiit06Act.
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
     * Set by pause, info, onPause and both arrows. A tick that sees it true cancels its timer, so
     * a pause stops the countdown for good and resuming needs a new timer.
     */
    private boolean isPaused = false;

    /**
     * Set only by the arrows, just before the fragment is swapped out, so the old timer stops
     * instead of writing to this screen's views. The continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Length of one exercise in whole seconds; it sets both the starting time and the divisor of
     * the progress percentage.
     */
    private int duration;
    /**
     * Milliseconds left as of the last tick that ran while not paused; it stays 0 until the first
     * tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // The static Hiit06Act fields are read once, when the view is built, so they must already
        // hold values before this fragment is shown.
        ejercicio = Hiit06Act.ejercicio06;
        desc = Hiit06Act.desc06;
        gif = Hiit06Act.gif06;
        video = Hiit06Act.video06;
        ejercicioNext = Hiit06Act.ejercicio07;

        TextView textViewWithTimer = rootView.findViewById(R.id.titulo);
        textViewWithTimer.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these locals with the values they hold at this point.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView lista = (ImageView) rootView.findViewById(R.id.ejer6);
        lista.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, so 100 is not scaled to screen density.
        lista.getLayoutParams().height = 100;


        LinearLayout open_info = (LinearLayout) rootView.findViewById(R.id.info);
        open_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen also pauses the countdown: the next tick sees isPaused
                // and cancels, and only the continue button restarts it.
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

        // timeSerie must hold a decimal integer or parseInt throws NumberFormatException. A value
        // of 0 makes the progress divisor in onTick zero.
        duration = Integer.parseInt(Hiit06Act.timeSerie);


        ImageView imageViewEvent = (ImageView) rootView.findViewById(R.id.continuar);
        imageViewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Example: paused with 12400 ms left, the new timer runs 12400 ms and its first
                // tick shows 12.
                long timeToContinue = timeRemaining;

                new CountDownTimer(timeToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full duration still left. With duration 30 and 15000
                            // ms left, the result is 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Ends this timer while timeRemaining keeps the last value from before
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

                // The timer is not stopped here; it cancels itself on its next tick once isPaused
                // is set.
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

                // Both flags are raised before the swap, so the running timer cancels instead of
                // ticking into a replaced screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The R.string.pausa text is joined directly to the exercise name, with no
                    // separator added here.
                    String operacion = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(operacion);
                }
                loadFragment(new P6());
            }
        });

        ImageView imageViewNextPausa = (ImageView) rootView.findViewById(R.id.right);
        imageViewNextPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Same cue and target as a finished countdown, but without the whistle.
                    String operacion = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(operacion);
                }
                loadFragment(new P7());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its fill is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // The views and the TTS manager are assigned before the timer starts, because onTick and
        // onCountdownFinish use textView, progressBar and ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: duration 30 gives 30000 ms. The product is computed in int and then widened to
        // long.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 29950 ms shows 29.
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
     * Only the animation restarts here. isPaused, set in onPause, stays true, so the countdown
     * stays stopped until continue is tapped.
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
        // Leaving the screen makes the running timer cancel on its next tick.
        isPaused = true;
    }

    /**
     * Shared end step for the first timer and for any timer started by continue. The bar is set to
     * 0 because the last tick may not have reached it.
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
        loadFragment(new P7());
    }


    /**
     * Replaces whatever fills content_main in the hosting activity. getActivity() returns null
     * once the fragment is detached, so this must run only while attached. commit() schedules the
     * change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
