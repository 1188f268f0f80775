/*
 * Shows the exercise held in Dia13's 03 fields and times it for Dia13.timeSerie seconds with a
 * countdown text and a progress bar. The countdown ticks every 100 ms. Each tick either updates
 * the display and records the time left in timeRemaining, or cancels its own timer when isPaused
 * or isCanceled has been set. Continue resumes by building a new timer from timeRemaining. Going
 * left reopens P3, while going right or letting the countdown finish opens P4; the voice and
 * whistle cues depend on shared preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p.P4;

public class M3 extends Fragment {


    private GifImageView gifImageView;
    private ProgressBar progressBar ;
    private TextView textView;
    /**
     * Seconds per exercise from Dia13.timeSerie; used as a divisor in every tick, so a value of 0
     * cannot be used.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the navigation buttons and onPause; the timer reacts on its next
     * tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Raised only before leaving through left or right so no tick or finish from this screen
     * follows; cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds, which continue starts from; 0 before any tick
     * has run.
     */
    private long timeRemaining = 0;
    String gif, ejercicio, desc, video, ejercicioNext;
    private SharedPreferences sharedPref;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 03 fields describe this screen, and the 04 name is what gets announced on moving
        // ahead.
        ejercicio = Dia13.ejercicio03;
        desc = Dia13.desc03;
        gif = Dia13.gif03;
        video = Dia13.video03;
        ejercicioNext = Dia13.ejercicio04;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies taken at view creation and captured by the info click handler below.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Highlights the ejer3 slot of the icon row and sets its layout height to 100 on the
        // existing params.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view2) {

                //Pause timer
                gifImageView.stopAnimation();
                isPaused = true;

                // The timer is flagged as paused before DetailActCls opens, so it stops during the
                // visit and needs continue afterwards.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Load shared data
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException here, before any timer exists.
        duration = Integer.parseInt(Dia13.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each resume creates a new timer from timeRemaining; with 5000 ms saved the text
                // restarts at 5.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis/(duration*10) is the percent left; with duration 20 and 5000
                            // ms remaining, 5000/200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            // Stopping through the flags keeps timeRemaining at the value from the
                            // last display update.
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                //Check voice based on boolean value
                if(sharedPref.getBoolean("voz", true)) {
                    String spech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(spech);
                }
            }
        });
        // Stops the gif, may say the pause phrase, and raises isPaused; the countdown then ends on
        // its next tick.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                //Check voice based on boolean value
                if(sharedPref.getBoolean("voz", true)) {
                    String spech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(spech);
                }
                isPaused = true;
            }
        });

        // Stops the timer through both flags, may announce the current exercise, then returns to
        // P3.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Check voice based on boolean value
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    String spech = pausa +name;
                    ttsManager.initQueue(spech);
                }
                loadFragment(new P3());
            }
        });

        // Stops the timer the same way but names ejercicioNext and moves to P4, matching where the
        // countdown's end leads.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Check voice based on boolean value
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    String spech = pausa +name;
                    ttsManager.initQueue(spech);
                }
                loadFragment(new P4());
            }
        });


        // The 180 degree rotation mirrors the bar, so it drains toward the other side as the
        // percent falls.
        progressBar =  view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Built after the click handlers exist, which is fine because they only read ttsManager
        // when pressed.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());




        // Seconds to milliseconds; "20" becomes 20000.
        long milisRuntime = duration * 1000;
        // The first countdown starts only after progressBar, textView and sharedPref are set, all
        // of which its callbacks use.
        CountDownTimer countDownTimer = new CountDownTimer(milisRuntime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();



        return view;

    }


    /**
     * Only the gif restarts here; the countdown waits for the continue button.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    /**
     * Stops the gif and flags the timer to cancel itself on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called when an unstopped countdown ends: empties the bar, plays the optional cues and shows
     * P4.
     */
    private void onCountdownFinish() {
        //Reset progress
        progressBar.setProgress(0);
        //Check whistle based on boolean value
        if(sharedPref.getBoolean("pito", true)) {
            // Whistles unless "pito" is stored as false.
            SoundPool.playWhistle(getContext());
        }
        // Says the pausa string joined to the next exercise's name when "voz" is not stored as
        // false.
        if(sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            String spech = pausa +name;
            ttsManager.initQueue(spech);
        }
        loadFragment(new P4());
    }
    /**
     * Swaps the given fragment into content_main of the hosting activity; requires the fragment to
     * be attached so getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
