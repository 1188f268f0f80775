package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.pause.ExercisePauseFragment4;

/**
 * Fragment for the third exercise of this day: it counts down one series, then replaces itself
 * with the pause screen ExercisePauseFragment4, or with P3 or ExercisePauseFragment4 when the left
 * or right button is pressed.
 */
public class M3 extends Fragment {


    String gif, ejercicio, desc, video, ejercicioNext;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager mTtsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Get step values

        ejercicio = Dia14.ejercicio03;
        desc = Dia14.desc03;
        gif = Dia14.gif03;
        video = Dia14.video03;
        // The next exercise name is kept so the spoken cue before ExercisePauseFragment4 can
        // announce it.
        ejercicioNext = Dia14.ejercicio04;
        // Set the title

        TextView timer = v.findViewById(R.id.titulo);
        timer.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //Info
        final String titu = ejercicio;
        final String des = desc ;
        final String g = gif ;
        final String v1 = video;

        //Load image tools
        ImageView imageView = (ImageView) v.findViewById(R.id.ejer3);

        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels, not dp, so the tool icon is a different physical size on
        // each screen density.
        imageView.getLayoutParams().height = 100;

        // Set the onClickListener for the infoLayout
        LinearLayout infoLayout = (LinearLayout) v.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pause the animation and countdown
                gifImageView.stopAnimation();
                // Opening the details only sets the pause flag; the running timer cancels itself
                // on its next tick and is restarted from timeRemaining by the continue button.
                isPaused = true;

                // Start the DetailActCls with the details of the current exercise
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);

                startActivity(intent);
            }
        });

        //Registry Sharedpreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Set Serie time
         duration = Integer.parseInt(Dia14.timeSerie);

        // Set the OnClickListener for the "continuar" button
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume the animation and countdown
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Get the remaining time
                long timeRemaining = M3.this.timeRemaining;

                // Create a new timer with the remaining time
                new CountDownTimer(timeRemaining, 100) { // tick every 100 ms
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the countdown timer text view
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate the progress as a percentage of the total duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); // set the progress bar progress

                            M3.this.timeRemaining = millisUntilFinished; // store the remaining time
                        } else {
                            // A paused or cancelled timer stops itself here, so pausing never
                            // keeps an old timer running next to the new one.
                            cancel();
                        }
                    }
                    // onFinish only runs when the countdown reaches zero; a timer cancelled in
                    // onTick never navigates.
                    public void onFinish() {
                        // Handle timer completion
                        onCountdownFinish();
                    }
                }.start();

                //Colocar voz
                if (sharedPref.getBoolean("voz", true)) {
                    //Get voz
                    String str = getResources().getString(R.string.sn_weiter);
                    //INIT TTS
                    mTtsManager.initQueue(str);
                }
            }
        });

        // Set the OnClickListener for the "pausa" button
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the animation and countdown
                gifImageView.stopAnimation();
                //Colocar voz
                if (sharedPref.getBoolean("voz", true)) {
                    //Get voz
                    String str = getResources().getString(R.string.sn_pause);
                    //INIT TTS
                    mTtsManager.initQueue(str);
                }
                // The flag is set after the voice cue, and the timer sees it only on its next
                // tick, up to 100 ms later.
                isPaused = true;

            }
        });

        // Set the OnClickListener for the "left" button
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // isCanceled stops the countdown so its onFinish cannot load ExercisePauseFragment4
                // again after this
                // navigation.
                isCanceled = true;

                //Colocar voz
                if (sharedPref.getBoolean("voz", true)) {
                    //Get voz
                    String str = getResources().getString(R.string.pausa);
                    //INIT TTS
                    mTtsManager.initQueue(str + ejercicio);
                }

                // Go back to the pause before this exercise
                loadFragment(new P3());
            }
        });

        // Set the OnClickListener for the "right" button
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            isPaused = true;
            isCanceled = true;

            //Colocar voz
            if (sharedPref.getBoolean("voz", true)) {
                //Get voz
                String str = getResources().getString(R.string.pausa);
                //INIT TTS
                mTtsManager.initQueue(str + ejercicioNext);
            }

            // Go to the pause before the next exercise
            loadFragment(new ExercisePauseFragment4());


            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        // The bar is turned 180 degrees so that a shrinking progress value empties it from the
        // other side.
        progressBar.setRotation(180);

        // Get the reference to the TextView in the inflated view
        textView = (TextView) v.findViewById(R.id.timer);

        // The TTS manager is created after the click listeners are set, but before any of them can
        // run, because clicks only arrive once the view is shown.
        mTtsManager = new TTSManager();
        mTtsManager.init(getContext());

        // duration comes from Dia14.timeSerie in seconds; a value that is not a number makes
        // parseInt throw above.
        new CountDownTimer(duration*1000, 100) { // tick every 100 ms
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the countdown timer text view
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress as a percentage of the total duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); // set the progress bar progress

                    timeRemaining = millisUntilFinished; // store the remaining time
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Handle timer completion
                onCountdownFinish();
            }
        }.start();

        return v;
    }


    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; it only resumes through the continue button.
        isPaused = true;
    }

    /**
     * This runs when a series ends: it plays the whistle and announces the next exercise if those
     * settings are on, then moves to the next pause.
     */
    private void onCountdownFinish() {

        // Handle timer completion

        //Update progress bar
        progressBar.setProgress(0);


        //Colocar pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Colocar voz
        if (sharedPref.getBoolean("voz", true)) {
            //Get voz
            String str = getResources().getString(R.string.pausa);
            //INIT TTS
            mTtsManager.initQueue(str + ejercicioNext);
        }

        // replace without addToBackStack, so back does not return to this exercise.
        loadFragment(new ExercisePauseFragment4());

    }


    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
