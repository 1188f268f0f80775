package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.ExerciseTimer2Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.ExerciseTimer3Fragment;

/**
 * Pause screen before exercise 3, the same flow as P2. It counts down Dia27.timePause seconds,
 * then loads ExerciseTimer3Fragment; the left arrow goes back to ExerciseTimer2Fragment.
 */
public class P3 extends Fragment {
    private static final long COUNTDOWN_INTERVAL = 100; // Countdown interval in milliseconds
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View View = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio02;

        ejercicioName = Dia27.ejercicio03;
        ejercicioDesc = Dia27.desc03;
        ejercicioGif = Dia27.gif03;
        ejercicioVideo = Dia27.video03;

        TextView titulo = View.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = View.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView =  View.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params3 = imageView.getLayoutParams();
        // The value is in raw pixels. It takes effect through the shared params object, without
        // calling setLayoutParams.
        params3.height = 100;

        //if the user clicks the info, open a new activity and pass the exercise details
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info =  View.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Freezes the countdown while the detail activity is shown. Resuming requires
                // continuar.
                gifImageView.stopAnimation();

                //pause
                isPaused = true;

                // Start a new activity and pass a value
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) View.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia27.timePause does not parse as an int.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = View.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = View.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is an int multiplied before widening to long. With duration 10, that gives
        // 10000 ms.
        final long totalTime = duration * 1000;

        ImageView pausa = View.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();

                //pause
                isPaused = true;

                // announce the pause
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        //Ejercicio anterior
        ImageView left = View.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //pause
                isPaused = true;
                //setting cancelled to true doesn't let the timer continue counting
                isCanceled = true;

                // announce the previous exercise
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                //load the previous exercise
                loadFragment(new ExerciseTimer2Fragment());

            }
        });

        //Ejercicio siguiente
        ImageView right = View.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //pause
                isPaused = true;
                //setting cancelled to true doesn't let the timer continue counting
                isCanceled = true;

                // announce the next exercise
                if(sharedPref.getBoolean("voz",true)){
                    // This speaks exercise 3's name while moving to ExerciseTimer3Fragment.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                //load the next fragment with a new exercise
                loadFragment(new ExerciseTimer3Fragment());

            }
        });


        ImageView continuar = View.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                //start gif
                gifImageView.startAnimation();

                //play again
                isPaused = false;
                isCanceled = false;
                // Resume the countdown timer with the remaining time
                long timeLeft = timeRemaining;
                // A new timer is started on every press, picking up from timeRemaining. A previous
                // timer that was never paused keeps running, so ExerciseTimer3Fragment can be
                // loaded twice.
                new CountDownTimer(timeLeft, COUNTDOWN_INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and cancel take effect only at the next 100 ms tick.
                        if (!isPaused && !isCanceled) {
                            // Update UI with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives percent remaining. With duration 10, 4200 ms / 100 = 42. A
                            // duration of 0 throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Cancel the timer if paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish path plays no whistle and makes no announcement, unlike the
                        // first countdown's finish.
                        loadFragment(new ExerciseTimer3Fragment());
                    }
                }.start();

            }
        });

        // This is the initial countdown. timeRemaining is 0 until its first tick, so an early
        // continuar press starts an immediate-finish timer.
        new CountDownTimer(totalTime, COUNTDOWN_INTERVAL) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update UI with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancel the timer if paused or canceled
                    cancel();
                }
            }

            // Runs even if isPaused was set after the final tick. getContext() can be null if the
            // fragment is already detached.
            public void onFinish()
            {
                //sound
                if(sharedPref.getBoolean("pito",true)) SoundPool.playWhistle(getContext());

                //voz
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                //setting progress
                progressBar.setProgress(0);

                //next exercise
                loadFragment(new ExerciseTimer3Fragment());

            }
        }.start();

        return View;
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

        //pause
        isPaused = true;
    }

    /**
     * This needs an attached activity. commit() after the state is saved throws
     * IllegalStateException.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
