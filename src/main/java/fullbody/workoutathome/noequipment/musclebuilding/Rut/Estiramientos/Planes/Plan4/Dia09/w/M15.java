/*
 * Runs the last timed step of the sequence. It shows the exercise name and GIF from Dia09's static
 * fields and counts down Dia09.timeSerie seconds, and at zero it shows and speaks the end text,
 * whistles and replaces itself with MFinal. Every timer and button shares isPaused and isCanceled:
 * a running timer cancels itself at the first tick that finds either set. timeRemaining lets
 * continue start a new timer where the previous one stopped. There is no next exercise, so the
 * forward button is hidden, and back stops the timer the same way before loading P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise.MFinal;

public class M15 extends Fragment {
    /**
     * Filled from Dia09 in onCreateView; no next-exercise name is kept because this is the final
     * step.
     */
    String ejercicio,desc,gif,video;
    private TextView textView;
    /**
     * Seconds for this step from Dia09.timeSerie; also the divisor scale for progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, details, back and onPause; the running timer cancels itself on the next
     * tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Only back raises this here, since forward is hidden; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, the length continue gives its new timer; 0
     * until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 15 selects this step's data from Dia09.
        ejercicio = Dia09.ejercicio15;
        desc = Dia09.desc15;
        gif = Dia09.gif15;
        video = Dia09.video15;

        TextView claseNombre = (TextView) rootView.findViewById(R.id.titulo);
        claseNombre.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);
        // Final copies that the details listener captures, fixed at view creation.
        final  String titu = ejercicio, des= desc, g = gif, v = video;

        //IMG
        ImageView a=(ImageView)rootView.findViewById(R.id.ejer15);
        a.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, written directly into the layout params before the view is
        // attached.
        a.getLayoutParams().height = 100;

        //START DETAILS
        LinearLayout detail = (LinearLayout) rootView.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the step; after returning, continue restarts the timer
                // from timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });
        //END DETAILS


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is a decimal integer string; "20" gives 20
        // seconds.
        duration = Integer.parseInt(Dia09.timeSerie);


        /*
         * Botones de control
         */

        //Botón continuar en el fragment
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        //Evento click en el botón continuar
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A paused timer has already cancelled itself, so resuming creates a new one for
                // the saved remainder.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timerCurrent = timeRemaining;
                new CountDownTimer(timerCurrent, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            long millis = millisUntilFinished;
                            // Share of the step left, on a 0 to 100 scale: with duration 20, 5000
                            // ms left gives 5000 / 200 = 25.
                            int progress = (int) (millis / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Ends this timer; timeRemaining keeps the previous tick's value for
                            // the next continue.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //Texto a voz
                if (sharedPref.getBoolean("voz", true)){
                    String descanso = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(descanso);
                }
            }
        });

        //Botón pausa en del fragment
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        //Evento click en el botón pausa
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The timer stops at its next tick after this flag is raised.
                isPaused = true;
            }
        });

        //Botón back en el fragment
        ImageView botonBack = (ImageView) rootView.findViewById(R.id.left);
        //Evento click en el botón back
        botonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the running timer stops before this fragment is swapped
                // out.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicio);
                }
                // Back puts a P15 in content_main.
                loadFragment(new P15());
            }
        });


        // Last exercise: no forward button
        ImageView bForward = (ImageView) rootView.findViewById(R.id.right);
        // With no following exercise, the forward button is removed from the layout instead of
        // being given a listener.
        bForward.setVisibility(View.GONE);


        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the opposite direction as progress falls.
        progressBar.setRotation(180.0f);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Created after the listeners, which is fine because they use ttsManager only on a click
        // after this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Full step in milliseconds, e.g. 20 s becomes 20000; the ticks need progressBar and
        // textView, which are assigned above.
        long millis = duration * 1000;
        new CountDownTimer(millis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    long millis = millisUntilFinished;
                    int progress = (int) (millis / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; the timer stays stopped until continue because isPaused is
        // still true.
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
        // Leaving the screen stops the countdown at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish(){
        // Unlike earlier steps, the end also shows the end text and freezes the GIF before moving
        // on.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // The whistle plays unless "pito" is false.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            // The same end string that was just shown is spoken, in place of a next exercise name.
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }
        // The sequence ends by showing MFinal.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment){
        // Goes through getActivity, so the fragment must still be attached; it replaces the
        // content of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
