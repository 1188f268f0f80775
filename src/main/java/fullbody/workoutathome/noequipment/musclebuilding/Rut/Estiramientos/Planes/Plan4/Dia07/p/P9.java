/*
 * Runs the countdown screen shown before exercise 09 of Dia07. It shows that exercise's title and
 * gif and counts down Dia07.timePause seconds on a number and a progress bar. When the pause ends
 * uninterrupted it whistles, speaks the name and replaces itself with a new M9. isPaused,
 * isCanceled and timeRemaining are shared by the click listeners, the two timers and onPause:
 * setting a flag makes the active timer cancel itself on its next tick, and Continue starts a
 * fresh timer from timeRemaining. The left button goes to M8, the right one to M9, and the info
 * area opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises.M9;

public class P9 extends Fragment {

    /**
     * Filled from static Dia07 fields in onCreateView; ejercicio0Name is the name of exercise 08,
     * spoken when moving back.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    /**
     * Seconds parsed from Dia07.timePause; used for the starting milliseconds and as the progress
     * divisor, so a value of zero or less does not fit the formulas.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null; //tts class call
    private SharedPreferences sharedPref; //voice & whistle settings
    private boolean isPaused = false; // to handle pause button of timer
    private boolean isCanceled = false; // to handle previous/next buttons of timer
    /**
     * Updated on each tick that does not cancel and read when Continue creates its timer; it is 0
     * until a first tick runs.
     */
    private long timeRemaining = 0; // to handle time on pause button

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 08 slot gives only the previous name; everything this screen shows comes from the 09
        // slot.
        ejercicio0Name = Dia07.ejercicio08;
        ejercicioName = Dia07.ejercicio09;
        ejercicioDesc = Dia07.desc09;
        ejercicioGif = Dia07.gif09;
        ejercicioVideo = Dia07.video09;

        //set tittle exercise
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        //set gifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //set drawable image
        ImageView ejer9 = (ImageView) view.findViewById(R.id.ejer9);
        // Marks the ninth step icon in the shared layout with the exercise drawable.
        ejer9.setImageResource(R.drawable.ic_ejercicios);

        //change color of image
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        //change height to image unicolor
        ejer9.getLayoutParams().height = 100;


        // intent of gif activity
        String titu = ejercicioName;
        // Effectively final local copies, as the anonymous listener below needs to capture them.
        String des = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;

        LinearLayout llGif = (LinearLayout) view.findViewById(R.id.info);
        llGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Viewing details pauses the countdown through isPaused; it resumes only through
                // the Continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                // Pasar detalle a DetailActCls
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        //get title text
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //get duration of timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause holds anything but an integer string.
        duration = Integer.parseInt(Dia07.timePause);

        //initialize progressbar & timer text
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar so its decreasing progress empties from the other
        // end.
        progressBar.setRotation(180F);
        textView = view.findViewById(R.id.timer);

        //Initiate text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //************ Timer ******************\\
        long millisInFuture = duration * 1000; //Total time
        // millisInFuture comes from int multiplication, e.g. 20 s becomes 20000 ms; a 100 ms
        // interval gives about ten display updates per second.
        long countDownInterval = 100;  //runs onTick every 100 ms


        //onButtonClick "pause"
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick reads isPaused and cancels,
                // leaving timeRemaining at the last ticked value.
                isPaused = true;

                // The voz setting is read on each click and defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //onButtonClick "previous Ejercicio"
        ImageView left = (ImageView) view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags stops the current timer before the screen is swapped out.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Returns to a new M8 after queuing the previous exercise's name for speech.
                loadFragment(new M8());
            }
        });

        //onButtonClick "Next Ejercicio"
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Ends the pause early and opens a new M9.
                loadFragment(new M9());
            }
        });

        //onButtonClick "Next step"
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared so the new timer's ticks proceed; earlier timers that
                // already cancelled do not restart.
                isCanceled = false;

                //CountDownTimer de Continue
                new CountDownTimer(timeRemaining, countDownInterval) {
                    // Counts down from timeRemaining: with 5600 ms left at pause, the first tick
                    // shows 5 and the timer ends about 5.6 s later.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            //some button clicked
                            cancel();
                        } else {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            // Maps remaining time to 0–100: with duration 20 and 5600 ms left,
                            // 5600 / 200 = 28.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                            // After a resume the finish only loads M9, with no whistle or spoken
                            // name.
                            loadFragment(new M9());
                    }
                }.start();

            }
        });

        //CountDownTimer de Start
        new CountDownTimer(millisInFuture, countDownInterval) {

            public void onTick(long millisUntilFinished) {

                // The flags set by pause, info, left, right or onPause are checked here, so the
                // timer stops at its next tick instead of finishing.
                if (isPaused || isCanceled) {
                    //some button clicked
                    cancel();
                } else {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    // Whole-number result from integer division: duration 15 and 9990 ms left give
                    // 9990 / 150 = 66.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // The pito setting defaults to true, so the whistle plays unless it has been
                // disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    //sonido
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                //timer to 0

                progressBar.setProgress(0);
                // Loads a new M9 once the full pause has elapsed without interruption.
                loadFragment(new M9());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the gif on becoming visible; the countdown waits for Continue.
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
        // Marking the fragment paused here stops the countdown when another activity, such as
        // DetailActCls, comes to the front.
        isPaused = true;
    }

    //Load Fragment
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity(); the replace swaps this fragment out of
        // content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
