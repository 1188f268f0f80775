/*
 * Drives the timed screen for exercise 14 of the Dia12 sequence, using Dia12's static fields for
 * its name, description, image, video and the seconds in Dia12.timeSerie. A countdown updates a
 * number and a progress bar every 100 ms. Pause, info, arrows and onPause only set the shared
 * flags isPaused and isCanceled, and the timer's own tick then cancels it and keeps the remaining
 * milliseconds in timeRemaining. The continue button starts a new timer from there. Finishing the
 * countdown or pressing the right arrow loads a new P15, while the left arrow loads a new P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p.P15;

public class M14 extends Fragment{


    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;

    /**
     * Filled from Dia12 when the view is created. ejercicioNext comes from exercise 15 and is
     * spoken before leaving.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    /**
     * Assigned only after the listeners are wired, which works because no listener can run before
     * onCreateView returns.
     */
    private TTSManager ttsManager = null;
    /**
     * Flags written by buttons and lifecycle callbacks and read on every timer tick. A true value
     * in either ends the current timer at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an accepted tick, in milliseconds. It stays 0 until the first
     * tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Expects Dia12's static fields to be populated before this fragment's view is built.
        ejercicio = Dia12.ejercicio14;
        desc = Dia12.desc14;
        gif = Dia12.gif14;
        video = Dia12.video14;

        ejercicioNext = Dia12.ejercicio15;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots of the fields for the info click listener.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView imag = view.findViewById(R.id.ejer14);
        imag.setImageResource(R.drawable.ic_tool_8);
        // Edits the icon's current layout params in place. Because the view has not been laid out
        // yet, the 100-pixel height is used at first layout.
        ViewGroup.LayoutParams params = imag.getLayoutParams();
        params.height = 100;

        LinearLayout clickInfo = view.findViewById(R.id.info);
        clickInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going to the detail screen stops the countdown via isPaused. onStart later
                // restarts the animation but not the timer.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed each time the view is created. For example, "45" gives 45 seconds, and text that
        // is not an integer throws NumberFormatException from Integer.parseInt.
        duration = Integer.parseInt(Dia12.timeSerie);


        ImageView mPause = view.findViewById(R.id.continuar);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Both flags are cleared first so the new timer's ticks are accepted. It counts
                // down from the value the paused timer left behind.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer, so the bar continues from where it
                            // stopped. With a duration of 45, 22500 ms gives 50.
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

                // Speech is on unless the "voz" preference was stored as false.
                if (sharedPref.getBoolean("voz",true)){
                    String ir = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ir);
                }
            }
        });

        ImageView mStop = view.findViewById(R.id.pausa);
        mStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

                // Stopping relies on the next tick: until it arrives, the timer keeps running for
                // at most 100 ms.
                isPaused = true;
            }
        });

        ImageView prevEj = view.findViewById(R.id.left);
        prevEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the current timer cancels itself before the replacement
                // fragment starts its own.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String se_cancelo = ejercicio;
                    // The R.string.pausa text and this exercise's name are concatenated as they
                    // are.
                    ttsManager.initQueue(pausa + se_cancelo);
                }

                // Loads a new P14 into the content area.
                P14 p14 = new P14();
                loadFragment(p14);
            }
        });


        ImageView sigEj = view.findViewById(R.id.right);
        sigEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.pausa);
                    // Speaks the upcoming exercise's name, as a natural finish does.
                    String se_cancelo = ejercicioNext;
                    ttsManager.initQueue(pausa + se_cancelo);
                }

                // Loads a new P15, the same destination as onCountdownFinish.
                P15 p15 = new P15();
                loadFragment(p15);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the other side as progress drops.
        progressBar.setRotation(180); // Rotate by 180 degrees
        textView = view.findViewById(R.id.timer);

        // initialize text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // This is a millisecond count: 45 seconds become 45000.
        int durationInSeconds = duration * 1000;

        new CountDownTimer(durationInSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are ignored and the timer cancels once either flag is true, so no view is
                // updated after a pause or navigation.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress runs from 100 down to 0: remaining milliseconds divided by duration
                    // times 10. With 45 seconds, 45000 / 450 = 100.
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused is untouched, so a countdown stopped in
        // onPause stays stopped.
        GifImageView imageView = gifImageView;
        // start the animation
        imageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop the animation
        GifImageView imageView = gifImageView;
        imageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        GifImageView imageView = gifImageView;
        imageView.stopAnimation();
        // A background pause stops the timer through the flag on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Called when a timer runs out. It sets the bar to 0, whistles if "pito" (default true)
        // allows, speaks the next name and loads P15.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)){
            String his = getResources().getString(R.string.pausa);
            String it_again = ejercicioNext;
            ttsManager.initQueue(his + it_again);
        }

        P15 p15 = new P15();
        loadFragment(p15);
    }

    /**
     * Replaces whatever fragment is in R.id.content_main of the host activity, which must be
     * attached for getActivity() to work. The transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
