package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P9;

/**
 * Timer screen for the ninth exercise of the day. It counts down from Dia06.timeSerie seconds and
 * then moves on to the pause screen P10.
 */
public class M9 extends Fragment {

    String ejercicio;   //ejercicios
    String desc;
    String gif;
    String video;
    String ejercicioNext;   //next exercise
    //GIF that represents the exercise
    private GifImageView gifImageView;
    private int duration;
    //Shared preferences
    private SharedPreferences sharedPref;
    //Timer UI
    private ProgressBar progressBar;
    private TextView textView;
    //text to speech
    private TTSManager ttsManager = null;

    //Timer's Controllers: boolean and variables to keep the state
    private boolean isPaused = false;
    private boolean isCanceled = false;  //used to stop the timer when leaving the exercise
    /**
     * Milliseconds left when the last tick ran. The start button resumes from this value, so it
     * must be kept up to date on every running tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //Initialize the exercise data
        this.ejercicio = Dia06.ejercicio09;
        this.desc = Dia06.desc09;
        this.gif = Dia06.gif09;
        this.video = Dia06.video09;
        this.ejercicioNext = Dia06.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        //GIF
        this.gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = this.ejercicio;
        String des = this.desc;
        String g = this.gif;
        String v = this.video;

//Set Image Tool
        ImageView img =  view.findViewById(R.id.ejer9);
        // This uses the same tool drawable as the eighth exercise.
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;


//button information
        LinearLayout btnAdd = view.findViewById(R.id.info);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        //Retrieve the default shared preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Get Timer Duration from the day's settings.
        duration = Integer.parseInt(Dia06.timeSerie);

//START Timer
        ImageView iView = view.findViewById(R.id.continuar);
        iView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // This resumes from the last recorded remaining time rather than the full
                // duration. If it is pressed before any tick has run, timeRemaining is still 0 and
                // the countdown ends at once.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or dismiss
                        if (!isPaused && !isCanceled) {
                            //Convert to seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value is the percentage of the duration left. For a 30
                            // s duration and 15000 ms left: 15000 / 300 = 50.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            // This is only saved while the timer runs, so a paused timer keeps the
                            // value from its last live tick.
                            timeRemaining = millisUntilFinished;

                        } else {
                            //If it is paused or dismiss then cancel the downtimer
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                // Voice prompts are on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String out = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(out);
                }
            }
        });

        //Pause Timer
        ImageView iViewPause = view.findViewById(R.id.pausa);
        iViewPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String out = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(out);
                }
                isPaused = true;
            }
        });

        // Pause Fragment
        ImageView iViewInfo = view.findViewById(R.id.left);
        iViewInfo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // isCanceled is set as well as isPaused so that the running countdown stops at its
                // next tick before the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String out1 = getResources().getString(R.string.pausa);
                    String out2 = ejercicio;
                    ttsManager.initQueue(out1 + out2);
                }
                // The left button goes back to P9, the pause screen before this exercise.
                loadFragment(new P9());
            }
        });

        //Skip to the next pause
        ImageView iViewVolver = view.findViewById(R.id.right);
        iViewVolver.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The running countdown is stopped first, so it cannot reach onFinish and load P10
                // a second time.
                isPaused = true;
                isCanceled = true;

//TTS speak the exercise  name.
                if (sharedPref.getBoolean("voz", true)) {
                    String out1 = getResources().getString(R.string.pausa);
                    String out2 = ejercicioNext;
                    ttsManager.initQueue(out1 + out2);
                }
                //Load the pause fragment
                loadFragment(new P10());
            }
        });

        //Gets the progressBar from the layout.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it drains in the opposite direction as the remaining
        // time falls.
        progressBar.setRotation(180);

//Get the timer TextView
        textView = (TextView) view.findViewById(R.id.timer);

        //Create and initialize the TTS Manager.
        this.ttsManager = new TTSManager();
        // ttsManager is only created here, after the button listeners are attached. It is in place
        // before any click can reach those listeners.
        ttsManager.init(getContext());


// Countdown from the configured duration in seconds.
        // Counting down in interval of 100.
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Check if the timer is paused or dismiss
                if (!isPaused && !isCanceled) {
                    // Convert to seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage-left formula as in the resume timer. A duration of 0 would
                    // divide by zero here.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;

                } else {
                    //If it is paused or dismiss then cancel the downtimer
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
        // Leaving the screen pauses the countdown, so it is cancelled on its next tick. The start
        // button resumes it.
        isPaused = true;
    }

    /**
     * Runs when a countdown finishes without being cancelled: the bar is reset, the whistle and
     * voice play if enabled, and P10 is loaded.
     */
    private void onCountdownFinish() {

        //Reset the progressBar
        progressBar.setProgress(0);

        //If SharedPreferences pito is true then play the pito sound.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //If SharedPreferences voz is true then speak using the TTS object(ttsManager).
        if (sharedPref.getBoolean("voz", true)) {
            String out1 = getResources().getString(R.string.pausa);
            String out2 = ejercicioNext;
            ttsManager.initQueue(out1 + out2);
        }
        //Load the stretch pause layout to rest the next stretch.
        loadFragment(new P10());
    }

    /*
      A utility function that replaces the current content with the given fragment
     * */
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so a timer ending after that would
        // fail here.
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
