/*
 * Runs exercise 6 of the day-24 plan as a timed fragment, reading its name, description, GIF and
 * video from static fields of Dia24 and counting down Dia24.timeSerie seconds. The timers and
 * buttons share isPaused, isCanceled and timeRemaining. A pause raises a flag that the running
 * timer checks on each 100 ms tick before cancelling itself, and resume builds a new timer from
 * the saved remaining time. The previous button loads P6, while the next button and the end of the
 * countdown load P7 through loadFragment, each with an optional spoken announcement.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p.P7;

/**
 * Each of its timers reports back through onCountdownFinish, which always moves forward to P7.
 */
public class M6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set from Dia24 in onCreateView; ejercicioNext only feeds the spoken text for the move
     * forward.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the navigation buttons and onPause; the countdown reacts on its next
     * tick, not immediately.
     */
    private boolean isPaused = false;
    /**
     * Only the previous and next buttons raise it; resume lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by an unpaused tick, used as the start of the resumed
     * countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values come from Dia24's static fields each time the view is built.
        ejercicio = Dia24.ejercicio06;
        desc = Dia24.desc06;
        gif = Dia24.gif06;
        video = Dia24.video06;
        ejercicioNext = Dia24.ejercicio07;

        TextView textViewEjer = view.findViewById(R.id.titulo);
        textViewEjer.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots captured by the info listener below.
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;


        ImageView imageViewEjer = view.findViewById(R.id.ejer6);
        imageViewEjer.setImageResource(R.drawable.ic_tool_8);
        // Raw pixels rather than dp, so the size varies across screen densities.
        imageViewEjer.getLayoutParams().height = 100;

        LinearLayout info =view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the detail activity returns until resume is
                // pressed.
                isPaused = true; // pausa el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",finalTitulo);
                intent.putExtra("desc",finalDesc);
                intent.putExtra("gif",finalGif);
                intent.putExtra("video",finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds: "45" makes a 45000 ms countdown. A non-integer string makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia24.timeSerie);// Get the duration of the countdown from the plan

        // Resume button
        ImageView layoutRestart = view.findViewById(R.id.continuar);
        layoutRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks through its check.
                isPaused = false;
                isCanceled = false;
                long timeRemainingToStart = timeRemaining;
                // Starts from timeRemaining: with 7600 ms saved, the display shows 7 and continues
                // from there.
                new CountDownTimer(timeRemainingToStart, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 45 the divisor is 450, so
                            // 9000 ms left gives 20.
                            progressBar.setProgress((int) (millisUntilFinished  / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A raised flag stops the timer here, before it writes to the views.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech is on unless "voz" was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String ouch = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ouch);
                }
            }
        });

        // Pause button
        ImageView layoutPause = view.findViewById(R.id.pausa);
        layoutPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String ouch = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ouch);
                }
                // The timer is not touched directly; it sees the flag on its next tick.
                isPaused = true;
            }
        });

        ImageView buttonPrev = view.findViewById(R.id.left);
        buttonPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes this screen's countdown cancel on its next tick instead
                // of running behind P6.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String inicio = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // The pausa string joined directly to the current exercise's name.
                    String finalText = inicio + exercise ;
                    ttsManager.initQueue(finalText);
                }
                loadFragment(new P6());
            }
        });
        ImageView buttonNext = view.findViewById(R.id.right);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String inicio = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext ;
                    String finalText = inicio + exercise ;
                    ttsManager.initQueue(finalText);
                }
                // The next button goes to P7, the same screen the countdown's end leads to.
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties from the other end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners, which is fine since clicks only arrive once onCreateView
        // has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // 45 seconds become 45000 ms.
        long finalDuration = duration * 1000;
        // First countdown, started right away in onCreateView; whole seconds are shown, so 1999 ms
        // reads as 1.
        new CountDownTimer(finalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished  / (duration * 10)));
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

    /**
     * Only the animation restarts; a paused countdown waits for the resume button.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the animation when the fragment is started
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the screen pauses the countdown as well as the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared end of both timers: empties the bar, whistles if "pito" (default true) is on, speaks
     * the next exercise if "voz" is on, then loads P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)){
            String inicio = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            String finalText = inicio + exercise ;
            ttsManager.initQueue(finalText);
        }
        loadFragment(new P7());
    }

    /**
     * Replaces the content_main fragment with no back-stack entry, so back does not return here;
     * it needs an attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); //framelayout donde vamos a cargar fragment
        transaction.commit();
    }
}
