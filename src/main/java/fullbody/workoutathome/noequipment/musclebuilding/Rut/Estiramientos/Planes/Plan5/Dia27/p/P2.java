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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.ExerciseTimer2Fragment;

/**
 * Pause screen shown before exercise 2 of Dia27. It counts down Dia27.timePause seconds and then
 * replaces itself with ExerciseTimer2Fragment. The left arrow goes back to M1.
 */
public class P2 extends Fragment {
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

        ejercicio0Name = Dia27.ejercicio01;

        ejercicioName = Dia27.ejercicio02;
        ejercicioDesc = Dia27.desc02;
        ejercicioGif = Dia27.gif02;
        ejercicioVideo = Dia27.video02;

        TextView titulo = View.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = View.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView =  View.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params3 = imageView.getLayoutParams();
        // The value is in raw pixels, not dp. It is set on the existing params object without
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

                // Pausing here freezes the countdown while the detail activity is open. onPause
                // also sets isPaused, so the timer stays stopped until continuar is pressed.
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
        // Throws NumberFormatException if Dia27.timePause is not an integer string.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = View.findViewById(R.id.progressBar);
        // The rotation turns the bar, so it visually drains in the opposite direction as progress
        // falls.
        progressBar.setRotation(180);
        textView = View.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is an int multiplied before widening to long. timePause "10" gives 10000 ms.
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
                    loadFragment(new M1());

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
                    // This announces the name of exercise 2, while ExerciseTimer2Fragment is the
                    // screen that gets
                    // loaded.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                //load the next fragment with a new exercise
                loadFragment(new ExerciseTimer2Fragment());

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
                // Each press of continuar starts a fresh timer from timeRemaining. The old timer
                // is only stopped by its own next tick seeing isPaused or isCanceled. If pressed
                // without a pause first, both timers run, and both onFinish calls load
                // ExerciseTimer2Fragment.
                new CountDownTimer(timeLeft, COUNTDOWN_INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are read on every tick. Setting isPaused or isCanceled stops
                        // this timer at its next tick, not at once.
                        if (!isPaused && !isCanceled) {
                            // Update UI with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives percent of the pause left, if the bar max is 100. With
                            // duration 10, 7300 ms / 100 = 73. A duration of 0 throws
                            // ArithmeticException here.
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
                        // Unlike the first timer's finish, this one skips the whistle and the
                        // voice announcement.
                        loadFragment(new ExerciseTimer2Fragment());
                    }
                }.start();

            }
        });

        // This is the initial countdown. timeRemaining stays 0 until its first tick stores a
        // value, so continuar pressed earlier starts a zero-length timer.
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

            // onFinish does not check isPaused. If the fragment is paused after the last tick but
            // before the finish, this still whistles and loads ExerciseTimer2Fragment. getContext()
            // may be null once
            // the fragment is detached.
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
                loadFragment(new ExerciseTimer2Fragment());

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
     * This replaces whatever is in R.id.content_main. It requires an attached activity, since
     * getActivity() is null after detach. commit() throws if called after the state is saved.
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
