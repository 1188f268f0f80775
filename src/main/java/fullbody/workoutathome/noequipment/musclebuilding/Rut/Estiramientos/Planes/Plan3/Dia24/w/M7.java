/*
 * Runs exercise 7 of the day-24 plan as a timed fragment: the name, description, GIF and video
 * come from static fields of Dia24, and the countdown length comes from Dia24.timeSerie in
 * seconds. The buttons never stop a timer directly; they set isPaused or isCanceled, and the timer
 * cancels itself on its next 100 ms tick after keeping the remaining time in timeRemaining. Resume
 * starts a fresh timer from that value. Going back loads P7, while going forward or letting the
 * countdown end loads P8, each with an optional spoken announcement.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p.P8;

/**
 * Every countdown it starts ends in onCountdownFinish, which leads forward to P8.
 */
public class M7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Read from Dia24 in onCreateView; ejercicioNext is spoken when moving on to P8.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any of the info, pause or navigation buttons or onPause sets it; the timer notices on its
     * next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the previous or next button; cleared by resume.
     */
    private boolean isCanceled = false;
    /**
     * Saved on each unpaused tick so resume can continue from it instead of from the full
     * duration.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static plan data from Dia24, reread whenever the view is created.
        ejercicio = Dia24.ejercicio07;
        desc = Dia24.desc07;
        gif = Dia24.gif07;
        video = Dia24.video07;
        ejercicioNext = Dia24.ejercicio08;

        TextView textViewEjer = view.findViewById(R.id.titulo);
        textViewEjer.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values frozen for the info listener's intent extras.
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;


        ImageView imageViewEjer = view.findViewById(R.id.ejer7);
        imageViewEjer.setImageResource(R.drawable.ic_tool_8);
        // Raw pixels, not dp.
        imageViewEjer.getLayoutParams().height = 100;

        LinearLayout info =view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // No code path here clears this except the resume button, so the countdown is
                // still paused after the detail screen closes.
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

        // Seconds: "20" gives a 20000 ms countdown; a non-integer string throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia24.timeSerie);// Get the duration of the countdown from the plan

        // Resume button
        ImageView layoutRestart = view.findViewById(R.id.continuar);
        layoutRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer is not cancelled on its first tick.
                isPaused = false;
                isCanceled = false;
                long timeRemainingToStart = timeRemaining;
                // Continues from the saved remaining time: 5300 ms shows 5 and counts on from
                // there.
                new CountDownTimer(timeRemainingToStart, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: duration 20 gives a divisor of 200, so 5000 ms left
                            // gives 25 and 20000 gives 100.
                            progressBar.setProgress((int) (millisUntilFinished  / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The only early stop: the tick after a flag goes up cancels before
                            // touching the views.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" is treated as on unless saved as false.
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
                // The countdown keeps going until its next tick sees this.
                isPaused = true;
            }
        });

        ImageView buttonPrev = view.findViewById(R.id.left);
        buttonPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so this screen's countdown cancels itself rather than
                // running on behind P7.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String inicio = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // The current exercise's name is appended straight after the pausa string.
                    String finalText = inicio + exercise ;
                    ttsManager.initQueue(finalText);
                }
                loadFragment(new P7());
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
                // The same destination as a finished countdown.
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned around so the bar shrinks toward the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Assigned after the listeners that read it, which is enough because they fire only after
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // 20 seconds become 20000 ms.
        long finalDuration = duration * 1000;
        // Starts immediately in onCreateView and shows whole seconds, so 19999 ms reads as 19.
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
     * Only the GIF resumes; a paused countdown still needs the resume button.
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
     * Leaving the screen freezes the countdown through the flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * End of any countdown here: empties the bar, whistles unless "pito" is off, speaks the next
     * exercise unless "voz" is off, then shows P8.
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
        loadFragment(new P8());
    }

    /**
     * Swaps the content_main fragment and commits with no back-stack entry; getActivity must not
     * be null, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); //framelayout donde vamos a cargar fragment
        transaction.commit();
    }
}
