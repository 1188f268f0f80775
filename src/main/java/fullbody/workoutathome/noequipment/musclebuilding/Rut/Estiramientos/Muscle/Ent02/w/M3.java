/*
 * Drives the third exercise of the sequence as a countdown step whose title, GIF, description and
 * video come from static fields on M02Act. One timer is built in onCreateView and another on each
 * resume. Both write timeRemainingMillis while running, and both call cancel() on themselves once
 * isPaused or isCanceled is set by pause, info, the back or forward arrows, or onPause. When the
 * time runs out or the forward arrow is used, the fragment swaps itself for P4; the back arrow
 * swaps it for P3. It plays a whistle and speaks prompts when the "pito" and "voz" preferences
 * allow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P4;

public class M3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Step length in seconds taken from M02Act.timeSerie; both the first timer and the progress
     * scale depend on it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    String ejercicio, desc, gif, video, ejercicioNext;



    /**
     * Shared by all timers this fragment creates; any tick that sees it true calls cancel() on its
     * timer.
     */
    private boolean isPaused = false;
    /**
     * Raised by the back and forward arrows so a timer that is still running cannot finish and
     * navigate a second time.
     */
    private boolean isCanceled = false;

    /**
     * Updated on each unpaused tick; resume hands this value to a new timer as its length.
     */
    private long timeRemainingMillis = 0;

    public M3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Reads the 03 entries for this step and ejercicio04 for the next one, so M02Act must have
        // set them before this fragment is shown.
        ejercicio = M02Act.ejercicio03;
        desc = M02Act.desc03;
        gif = M02Act.gif03;
        video = M02Act.video03;
        ejercicioNext =  M02Act.ejercicio04;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);





        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final locals captured by the info listener for the detail screen's extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView herramientas = view.findViewById(R.id.ejer3);
        herramientas.setImageResource(R.drawable.ic_tool_8);

        // A height of 100 in layout params means 100 pixels for the tool icon in the ejer3 slot.
        int i = 100;
        herramientas.getLayoutParams().height = i;

        LinearLayout Info = view.findViewById(R.id.info);
        Info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view2) {

                // Pauses the animation and the countdown before opening the detail screen; the
                // timer stops at its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException when timeSerie is not an integer string.
        duration = Integer.parseInt(M02Act.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                // Both flags must be cleared, or the new timer would cancel itself on its first
                // tick.
                isPaused = false;
                isCanceled = false;

                long timeRemaining = timeRemainingMillis;


                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {


                        if(!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining milliseconds divided by duration*10 gives a percentage of
                            // the full step: with duration 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemainingMillis = millisUntilFinished;

                        }else{

                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    // Voice is on by default; this announces that the step resumes.
                    String option = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue( option );

                }
            }
        });



        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String option = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue( option );

                }
                // The timer is not stopped directly; it calls cancel() when its next tick, within
                // 100 ms, reads this flag.
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stops any running timer at its next tick before leaving, so onCountdownFinish
                // cannot also replace the fragment.
                isPaused = true;
                isCanceled = true;


                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String option = getResources().getString(R.string.pausa);
                    // The back arrow names the current exercise because it leads to P3, not
                    // onward.
                    String text= ejercicio ;

                    ttsManager.initQueue(  option + text);

                }


                P3 pauseFragment3 = new P3();
                loadFragment(pauseFragment3);

            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String option = getResources().getString(R.string.pausa);
                    // The forward arrow announces the next exercise, matching what
                    // onCountdownFinish says before loading P4.
                    String text= ejercicioNext ;

                    ttsManager.initQueue(  option + text);

                }
                P4 pauseFragment4 = new P4();
                loadFragment(pauseFragment4);

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the bar empties from the mirrored side as time runs down.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);


        // Assigned here, before any click or timer callback can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds times 1000 gives the timer length in milliseconds, with a tick every 100 ms.
        long serie = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(serie, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {

                    // Shows whole seconds left, rounded down: 2999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemainingMillis = millisUntilFinished;

                }else{

                    cancel();
                }
            }

            @Override
            public void onFinish() {

                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();

        // Only the animation resumes on start; the countdown stays paused until the resume button
        // is pressed.
        gifImageView.startAnimation();


    }
    @Override
    public void onStop()
    {
        super.onStop();

        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // A paused fragment stops counting down at its next tick.
        isPaused = true;

    }


    /**
     * Runs from a timer's onFinish. It clears the bar, plays the whistle unless "pito" is false,
     * speaks the next exercise unless "voz" is false, and then loads P4.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito){
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz){
            String option = getResources().getString(R.string.pausa);
            String text= ejercicioNext ;
            ttsManager.initQueue( option + text);

        }

        P4 pauseFragment4 = new P4();
        loadFragment(pauseFragment4);


    }



    /**
     * Replaces whatever occupies content_main with the given fragment; it needs an attached
     * activity.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
