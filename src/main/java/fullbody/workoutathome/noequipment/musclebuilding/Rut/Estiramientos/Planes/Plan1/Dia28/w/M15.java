/*
 * Runs the last timed exercise, number 15, from static Dia28 fields: a title, a looping GIF, and a
 * countdown of Dia28.timeSerie seconds ticking every 100 ms. Controls and lifecycle callbacks stop
 * the countdown only by setting isPaused or isCanceled, which the timer checks at each tick before
 * cancelling itself. The continue button starts a new timer from timeRemaining. Since there is no
 * following exercise, the right button is hidden and no next name is kept. The left button reloads
 * P15, and a finished countdown shows and speaks the end message before loading MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Written by each tick, and at the end set to the end text. It is assigned before the first
     * timer starts.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Null until it is created near the end of onCreateView. The click handlers and
     * onCountdownFinish run only after that.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Seconds per series, shared by the first and resumed timers. It must be non-zero for the
     * progress calculation.
     */
    private int duration;
    /**
     * Any handler that sets this ends the running countdown at its next tick. Only the continue
     * button resets it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining milliseconds from a tick, which the continue button resumes from. It is 0
     * until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Unlike the earlier steps, there is no ejercicioNext, because nothing follows this exercise.
     */
    String ejercicio,desc,gif,video;

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio=Dia28.ejercicio15;
        desc=Dia28.desc15;
        gif=Dia28.gif15;
        video=Dia28.video15;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);


        //init gif
        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Effectively final copies are kept for the info listener's Intent extras.
        String titu=ejercicio;
        String des=desc;
        String g =gif;
        String v =video;

        ImageView ejer = rootView.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels before the view's first layout.
        ejer.getLayoutParams().height=100;

        LinearLayout click = rootView.findViewById(R.id.info);
        click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the detail screen closes, until the continue
                // button is pressed.
                isPaused= true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // Retrieve the duration of the series
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on a non-integer timeSerie.
        duration = Integer.parseInt(Dia28.timeSerie);

        //continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flags are cleared before the new timer starts, so its first tick does not cancel
                // it.
                gifImageView.startAnimation();
                isPaused= false;
                isCanceled = false;

                long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel(); // Stop the countdown timer if the exercise has been paused or canceled
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // display remaining time

                        // The percent of time left. For example, with duration 10 and 7500 ms
                        // remaining, the progress is 7500 / 100 = 75 and the label shows 7.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz",true)){
                    String go = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(go);

                }
            }
        });


        //pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; it cancels itself when its next tick sees
                // isPaused.
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz",true)){
                    String msj = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msj);

                }
                isPaused= true;
            }
        });


        //left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are raised so this fragment's timer stops before P15 replaces the
                // screen.
                isPaused= true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String p=getResources().getString(R.string.pausa);
                    String msg = p+ejercicio;
                    ttsManager.initQueue(msg);

                }
                loadFragment(new P15());
            }
        });


        //rigth
        ImageView rigth = rootView.findViewById(R.id.right);
        // Hidden because this is the last exercise; only finishing the countdown leads on, to
        // MFinal.
        rigth.setVisibility(View.GONE);



        // Reference the ProgressBar and rotate it
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);


        // Reference the TextView that shows the remaining time
        textView = rootView.findViewById(R.id.timer);


        // Created after the listeners are set up and before any callback can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened to long. For example, a duration of 30 gives 30000 ms.
        long millisUntilFinished = duration*1000;
        new CountDownTimer(millisUntilFinished, 100) {
            @Override
            public void onTick(long millisUntilFinished) {


                // This early exit keeps a stopped timer from writing to the label or the bar.
                if (isPaused || isCanceled) {
                    cancel(); // Stop the countdown timer if the exercise has been paused or canceled
                    return;
                }


                textView.setText(String.valueOf(millisUntilFinished / 1000)); // display remaining time

                // Update progress
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Update the remaining time
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the continue button is needed to resume the countdown.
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
        // Leaving the screen pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }


    /**
     * The end of the sequence. It clears the bar, shows the end text, freezes the GIF, whistles if
     * "pito" is set, speaks the end text if "voz" is set, and then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.end);
            ttsManager.initQueue(msg);
        }
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment){

        // The fragment must be attached, because getActivity() is used without a check. commit()
        // schedules the replacement of content_main rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();

    }
}
