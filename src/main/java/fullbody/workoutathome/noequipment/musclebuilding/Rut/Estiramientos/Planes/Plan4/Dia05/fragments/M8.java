/*
 * Runs one timed exercise step. It loads exercise 8's name, description, GIF and video, the next
 * exercise's name and the shared set length from Dia05, then counts down with a seconds label and
 * a progress bar. The first timer starts in onCreateView, and the continue button creates new
 * ones, but no timer reference is kept: each tick checks the shared isPaused and isCanceled flags
 * and saves timeRemaining. Pausing works by setting a flag, and resuming starts a new timer from
 * the saved time. The arrow buttons and the end of the countdown replace this fragment in
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P9;

public class M8 extends Fragment {

    /**
     * Default preferences, read at click and finish time for the "voz" and "pito" flags, each
     * taken as true when unset; they gate the spoken prompts and the whistle.
     */
    private SharedPreferences sharedPref;

    /**
     * Set length in seconds, parsed from Dia05.timeSerie; it seeds the first timer and is the
     * divisor that turns remaining milliseconds into progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    // We are calling this flag to cancel/pause the Countdown
    private boolean isPaused = false;
    /**
     * The pause button, the info panel and onPause set only isPaused, while the arrow buttons set
     * both flags; the continue button is the only place that clears them.
     */
    private boolean isCanceled = false;

    /**
     * ejercicio, desc, gif and video describe exercise 8; ejercicioNext holds exercise 9's name,
     * spoken on skip or when time runs out.
     */
    String ejercicio, desc, gif, video,ejercicioNext;

    private GifImageView gifImageView;

    /**
     * Created only near the end of onCreateView; the listeners registered earlier read this field
     * when clicked, by which time it is set.
     */
    private TTSManager ttsManager = null;

    /**
     * Milliseconds left as of the last unpaused tick; a tick that arrives while paused cancels the
     * timer without overwriting this value.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The step reads whatever the static Dia05 fields hold when the view is created.
        ejercicio = Dia05.ejercicio08;
        desc = Dia05.desc08;
        gif = Dia05.gif08;
        video= Dia05.video08;
        ejercicioNext = Dia05.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals so the anonymous info listener can capture the values it sends to
        // DetailActCls.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v= video;

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is written straight into the layout params and is in pixels.
        imageView.getLayoutParams().height = 100;


        LinearLayout exerciseInfo = (LinearLayout) view.findViewById(R.id.info);
        exerciseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Initiate the detail Activity on Click
                gifImageView.stopAnimation();
                // Opening the detail screen freezes the countdown; onPause also sets this flag,
                // and the count stays frozen after returning until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);


            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia05.timeSerie);

        //return ejercicio button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                //get remaining time from previous instance
                long millisInFuture = timeRemaining;

                // A new timer is built because the earlier one is not referenced and stops itself
                // once a tick sees a flag set.
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long l) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(l/1000));
                            // Progress is the remaining time as a percentage of duration: with
                            // duration 30 and l = 15000, 15000 / (30 * 10) = 50, so it starts at
                            // 100 and falls toward 0.
                            progressBar.setProgress((int)(l /(duration * 10)));

                            //save time remaining
                            timeRemaining = l;


                        }else {
                            // A paused or cancelled tick ends this timer without saving time,
                            // which is why continuing needs a fresh timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // The resume prompt is queued after the timer starts and is skipped when "voz" is
                // false.
                if(sharedPref.getBoolean("voz",true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

            }
        });

        //pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }

                // Only isPaused is set here, so continue can resume; the arrows also set
                // isCanceled.
                isPaused = true;

            }
        });

        //return ejercicio button
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String msg1 = getResources().getString(R.string.pausa);
                    String msg = ejercicio;
                    // The pausa string and the exercise name are joined with no separator and
                    // queued as one utterance.
                    ttsManager.initQueue(msg1  + msg);
                }
                // The flags set above make this fragment's timer cancel on its next tick before P8
                // replaces it.
                loadFragment(new P8());



            }
        });

        //skip ejercicio button
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String msg1 = getResources().getString(R.string.pausa);
                    String msg = ejercicioNext;
                    ttsManager.initQueue(msg1 + msg);
                }
                // Moves to P9, the same target onCountdownFinish uses, after queuing the next
                // exercise's name.
                loadFragment(new P9());


            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened to long: for example, 30 seconds
        // gives 30000 ms.
        long millisInFuture = duration*1000;

        // The initial timer uses the same tick logic as the continue timer and starts as soon as
        // the view exists.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(l/1000));
                    progressBar.setProgress((int)(l /(duration * 10)));

                    //save time remaining
                    timeRemaining = l;

                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();


        return view;

    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment is shown again, even if the countdown stays
        // paused.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();

        // Leaving the screen pauses the countdown, and only the continue button resumes it.
        isPaused = true;

    }

    /* Here we are handling what you want to do after Countdown is finished*/
    private void onCountdownFinish(){

        // Empties the bar, whistles if "pito" is on and speaks the next exercise if "voz" is on,
        // then advances.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)) {
            String msg1 = getResources().getString(R.string.pausa);
            String msg = ejercicioNext;
            ttsManager.initQueue(msg1  + msg);
        }
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement rather than running it at once.
        transaction.commit();
    }


}
