/*
 * Drives exercise 14 as a timed step. It shows that exercise's data from static Dia28 fields and
 * runs a countdown of Dia28.timeSerie seconds that updates a seconds label and a progress bar
 * every 100 ms. Each stop works the same way: a control or lifecycle callback sets isPaused or
 * isCanceled, and the active timer cancels itself when its next tick sees the flag. The continue
 * button then starts a new timer from timeRemaining. Finishing the countdown, or pressing right,
 * loads P15, while left loads P14. Whistle and speech follow the "pito" and "voz" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P15;

public class M14 extends Fragment {

    /**
     * This is written on every tick, so it is assigned before the first timer starts in
     * onCreateView.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Created near the end of onCreateView. Only click handlers and onCountdownFinish use it, and
     * these run after that point.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Seconds per series, used both to start the first timer and to scale progress. A value of 0
     * would make the progress division throw.
     */
    private int duration;
    /**
     * Checked by every timer at each tick. Setting it from any handler ends the countdown within
     * about 100 ms, and only the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left, as recorded by the most recent tick. It is the starting point
     * for a resumed timer, and it is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * ejercicioNext holds the following exercise's name, spoken before moving forward.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data is fixed at view creation from the static Dia28 fields.
        ejercicio=Dia28.ejercicio14;
        desc=Dia28.desc14;
        gif=Dia28.gif14;
        video=Dia28.video14;
        ejercicioNext=Dia28.ejercicio15;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);


        //init gif
        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // These effectively final copies are captured by the info listener and sent as the
        // "titulo", "desc", "gif" and "video" extras.
        String titu=ejercicio;
        String des=desc;
        String g =gif;
        String v =video;

        ImageView ejer = rootView.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // A pixel height, applied before the first layout pass.
        ejer.getLayoutParams().height=100;

        LinearLayout click = rootView.findViewById(R.id.info);
        click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. It stays paused after returning until
                // the continue button is pressed.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not numeric.
        duration = Integer.parseInt(Dia28.timeSerie);

        //continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resuming clears both flags first, so the new timer does not cancel itself on its
                // first tick.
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

                        // The result is the percent of time left. For example, with duration 20
                        // and 5000 ms remaining, the progress is 5000 / 200 = 25 and the label
                        // shows 5.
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
                // Only flags change here. The running timer notices isPaused at its next tick and
                // cancels itself, leaving timeRemaining at its last value.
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
                // The flags are raised before replacing the fragment so that this fragment's timer
                // stops at its next tick.
                isPaused= true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String p=getResources().getString(R.string.pausa);
                    // The current exercise's name is spoken with the R.string.pausa prefix, and
                    // then P14 is loaded.
                    String msg = p+ejercicio;
                    ttsManager.initQueue(msg);

                }
                loadFragment(new P14());
            }
        });


        //rigth
        ImageView rigth = rootView.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same stop as the left button, but it announces the next exercise and loads P15,
                // the same screen a finished countdown reaches.
                isPaused= true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String p=getResources().getString(R.string.pausa);
                    String msg = p+ejercicioNext;
                    ttsManager.initQueue(msg);

                }
                loadFragment(new P15());
            }
        });



        // Reference the ProgressBar and rotate it
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);


        // Reference the TextView that shows the remaining time
        textView = rootView.findViewById(R.id.timer);


        // Created after the listeners are registered; no callback can use it before this line
        // runs.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened. For example, a duration of 45 gives 45000 ms.
        long millisUntilFinished = duration*1000;
        new CountDownTimer(millisUntilFinished, 100) {
            @Override
            public void onTick(long millisUntilFinished) {


                // This exit comes before any view update, so a stopped timer does not write to the
                // label or the bar.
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
        // Restarts the animation only; the countdown itself is resumed only by the continue
        // button.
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
        // Backgrounding the screen stops the countdown through the same flag the pause button
        // sets.
        isPaused = true;
    }


    /**
     * Runs when a timer completes. It empties the bar, whistles if "pito" is set, speaks the next
     * exercise's name if "voz" is set, and then replaces this fragment with P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String p=getResources().getString(R.string.pausa);
            String msg = p+ejercicioNext;
            ttsManager.initQueue(msg);

        }
        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment){

        // getActivity() must be non-null, so this needs the fragment to be attached. commit()
        // queues the replacement in content_main rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();

    }
}
