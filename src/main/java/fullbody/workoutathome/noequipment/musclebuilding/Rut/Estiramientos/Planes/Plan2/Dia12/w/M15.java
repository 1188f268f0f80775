/*
 * Runs the timed screen for exercise 15, the last step of the Dia12 sequence, with its name,
 * description, image, video and length taken from Dia12's static fields. A countdown of
 * Dia12.timeSerie seconds updates a number and a progress bar. Pausing works through the shared
 * flags: the next tick cancels its timer and timeRemaining keeps the milliseconds left for the
 * continue button. Because there is no following exercise, the right arrow is hidden, and a
 * completed countdown shows and speaks the R.string.end text and then replaces the fragment with a
 * new MFinal. The left arrow loads a new P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.exercise.MFinal;

public class M15 extends Fragment{


    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;

    /**
     * Exercise fields read from Dia12. There is no next-exercise name because nothing follows this
     * step.
     */
    String ejercicio,desc,gif,video;

    /**
     * Set only after all listeners are attached, which is early enough because they fire only
     * after the view is returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Shared between the listeners, lifecycle callbacks and timer ticks. A true flag makes the
     * next tick cancel the running timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, and the starting point for a resumed timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Reads exercise 15's data, which Dia12 must have set before this view is created.
        ejercicio = Dia12.ejercicio15;
        desc = Dia12.desc15;
        gif = Dia12.gif15;
        video = Dia12.video15;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info click listener.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imag = view.findViewById(R.id.ejer15);
        imag.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imag.getLayoutParams();
        // Sets the icon's height to 100 pixels on its existing params before the first layout
        // pass.
        params.height = 100;

        LinearLayout clickInfo = view.findViewById(R.id.info);
        clickInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown. Returning restarts only the animation
                // through onStart.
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
        // For example, "20" gives 20 seconds. A non-integer string throws NumberFormatException.
        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView mPause = view.findViewById(R.id.continuar);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the remaining milliseconds once both flags are
                // cleared, after the previous timer has cancelled itself on a paused tick.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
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

                // Speech defaults to on when "voz" is absent.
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

                // The timer stops at its next tick, within 100 ms.
                isPaused = true;
            }
        });

        ImageView prevEj = view.findViewById(R.id.left);
        prevEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the timer cannot reach onCountdownFinish and load MFinal
                // after this fragment has been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String se_cancelo = ejercicio;
                    // Speaks the R.string.pausa text followed directly by this exercise's name.
                    ttsManager.initQueue(pausa + se_cancelo);
                }

                // Loads a new P15 into the content area.
                P15 p15 = new P15();
                loadFragment(p15);
            }
        });

        ImageView end = view.findViewById(R.id.right);
        // Hidden because this is the final exercise and there is no next screen to move to.
        end.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so its fill drains toward the other end.
        progressBar.setRotation(180); // Rotate by 180 degrees
        textView = view.findViewById(R.id.timer);

        // initialize text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds: 20 seconds become 20000.
        int durationInSeconds = duration * 1000;

        new CountDownTimer(durationInSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While either flag is set, the tick cancels the timer instead of updating the
                // views.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps the remaining time to 0-100. With a duration of 20 the divisor is 200,
                    // so 10000 ms gives 50.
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
        // Restarts the animation only; a countdown paused earlier stays paused until continue is
        // pressed.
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
        // Pausing the fragment halts the countdown through the shared flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs when a timer ends. It empties the bar, puts the R.string.end text in the timer view
        // and stops the animation before the whistle and speech.
        progressBar.setProgress(0);
        textView.setText(R.string.end);//mensaje
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)){
            // The same R.string.end text is spoken when "voz" allows.
            String message = getResources().getString(R.string.end);
            ttsManager.initQueue(message);
        }

        // Moves on to a new MFinal instead of another exercise.
        MFinal mFinal= new MFinal();
        loadFragment(mFinal);
    }

    /**
     * Replaces the fragment in R.id.content_main of the host activity. getActivity() must not be
     * null here, and the transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
