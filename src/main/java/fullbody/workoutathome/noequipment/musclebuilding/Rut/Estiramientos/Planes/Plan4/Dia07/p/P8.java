/*
 * Runs the countdown screen shown before exercise 08 of Dia07. It displays that exercise's title
 * and gif, counts down Dia07.timePause seconds with a number and a progress bar, then whistles,
 * speaks the name and replaces itself with a new M8 in content_main. Click listeners, both
 * countdown timers and the lifecycle methods share three fields: isPaused and isCanceled make a
 * running timer cancel itself at its next tick, and timeRemaining keeps the last remaining
 * milliseconds so Continue can restart from there. The left and right buttons swap in M7 or M8 at
 * once, and the info area opens DetailActCls.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises.M8;

public class P8 extends Fragment {

    /**
     * Copied from static Dia07 fields in onCreateView; ejercicio0Name holds the name of exercise
     * 07, which is spoken when the left button is used.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    /**
     * Pause length in whole seconds; it scales both the starting milliseconds and the progress
     * divisor, so it must be positive.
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
     * Written on every tick that runs and read only when Continue builds a new timer; it stays 0
     * until the first tick updates it.
     */
    private long timeRemaining = 0; // to handle time on pause button

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the previous-exercise name comes from the 07 slot; title, description, gif and
        // video all come from the 08 slot.
        ejercicio0Name = Dia07.ejercicio07;
        ejercicioName = Dia07.ejercicio08;
        ejercicioDesc = Dia07.desc08;
        ejercicioGif = Dia07.gif08;
        ejercicioVideo = Dia07.video08;

        //set tittle exercise
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        //set gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //set drawable image
        ImageView ejer8 = (ImageView) view.findViewById(R.id.ejer8);
        // Marks the eighth step icon in the shared layout with the exercise drawable tinted
        // color_rojo_dark; SRC_IN keeps the drawable's shape and replaces its colours.
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        //change height to image unicolor
        ejer8.getLayoutParams().height = 100;

        // intent of gif activity
        String titu = ejercicioName;
        // Effectively final local copies, so the anonymous click listener below can capture them.
        String des = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;

        LinearLayout llGif = (LinearLayout) view.findViewById(R.id.info);
        llGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details sets isPaused, so the running timer cancels on its next tick
                // and the user must press Continue after returning.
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


        //get tittle text
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //get duration of timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia07.timePause);

        //initialize progressbar & timer text
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so the falling progress drains from the
        // opposite end.
        progressBar.setRotation(180F);
        textView = view.findViewById(R.id.timer);

        //Initiate text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //************ Timer ******************\\
        long millisInFuture = duration * 1000; //Total time
        // millisInFuture is computed in int arithmetic before widening, e.g. 30 s gives 30000 ms;
        // at 100 ms per tick the number and bar update about ten times a second.
        long countDownInterval = 100;  //runs onTick every 100 ms


        //onButtonClick "pause"
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pause does not cancel the timer directly; the timer sees isPaused at its next
                // tick, within about 100 ms, and cancels itself with timeRemaining still holding
                // its last value.
                isPaused = true;

                // The voz setting defaults to true, so voice prompts play unless it has been
                // turned off.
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
                // Both flags are set so the running timer stops before the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Goes back by replacing this screen with a new M7, right after queuing the name
                // of exercise 07 for speech.
                loadFragment(new M7());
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

                // Skips the rest of the pause and jumps straight to a new M8.
                loadFragment(new M8());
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
                // Clearing both flags before starting the new timer lets its ticks run; a timer
                // that already cancelled itself stays cancelled.
                isPaused = false;
                isCanceled = false;

                //CountDownTimer de Continue
                new CountDownTimer(timeRemaining, countDownInterval) {
                    // Resumes from timeRemaining: paused with 12400 ms left, it first shows 12 and
                    // finishes about 12.4 s later.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            //some button clicked
                            cancel();
                        } else {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            // Remaining time as a share of the full pause on a 0–100 scale: with
                            // duration 30 and 12400 ms left, 12400 / 300 = 41.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Finishing after a resume only moves on to M8, without the whistle and
                        // spoken name of the first timer.
                        loadFragment(new M8());
                    }
                }.start();

            }
        });


        //CountDownTimer de Start
        new CountDownTimer(millisInFuture, countDownInterval) {

            public void onTick(long millisUntilFinished) {

                // A pause, info click, navigation or onPause sets a flag checked here, so this
                // timer ends at its next tick instead of reaching onFinish.
                if (isPaused || isCanceled) {
                    //some button clicked
                    cancel();
                } else {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    // Integer division gives whole percentages: duration 10 and 7350 ms left give
                    // 7350 / 100 = 73.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }

            }


            public void onFinish() {
                // The pito setting defaults to true, so the whistle sounds unless it has been
                // turned off.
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
                // Moves on to a new M8 once the full pause has run uninterrupted.
                loadFragment(new M8());

            }

        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif when the fragment becomes visible; the countdown stays stopped
        // until Continue is pressed.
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
        // Setting isPaused stops the countdown whenever the fragment leaves the foreground, e.g.
        // while DetailActCls is shown.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    //Load Fragment
    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() supplies the fragment manager;
        // replace removes this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


}
