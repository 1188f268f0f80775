package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.Tabata10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.exercise.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.exercise.M7;

/**
 * Rest screen shown between exercise 6 and exercise 7; every way out of it replaces this fragment
 * with the exercise 6 or exercise 7 fragment.
 */
public class Tabata10Rest7Fragment extends Fragment  {

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, skip buttons and onPause; a running timer checks these flags on each
     * tick and cancels itself, so they are the only way to stop it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by a timer tick; the continue button restarts from here. It
     * stays 0 until the first tick, so resuming before any tick starts a zero-length timer.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Exercise 6 name is kept only so the back button can announce the exercise it returns to.
        ejercicio0Name = Tabata10Act.ejercicio06;
        ejercicioName = Tabata10Act.ejercicio07;
        ejercicioDesc = Tabata10Act.desc07;
        ejercicioGif = Tabata10Act.gif07;
        ejercicioVideo = Tabata10Act.video07;

        TextView textTitulo = rootView.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerTxt = rootView.findViewById(R.id.ejer7);
        ejerTxt.setImageResource(R.drawable.ic_ejercicios);
        ejerTxt.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in pixels, not dp, so the icon size varies with screen density.
        ejerTxt.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearInfo;
        linearInfo = rootView.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen also pauses the countdown; it stays paused until
                // continue is pressed.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a whole number of seconds; any other text throws NumberFormatException
        // here.
        duration = Integer.parseInt(Tabata10Act.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite direction as time runs down.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiply; e.g. 20 s gives 20000 ms. Values above about 2147483 s would overflow
        // before widening to long.
        long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts default to on when the "voz" key has never been set.
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);}
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels on its next tick and cannot fire
                // onFinish after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);}

                Fragment loadFragment = new M6();
                loadFragment(loadFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);}

                Fragment loadFragment = new M7();
                loadFragment(loadFragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);}

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each press creates a new timer from timeRemaining. The earlier timer has already
                // cancelled itself because isPaused was true.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();

                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs 0..100 over the rest: e.g. duration 20 s, 15000 ms
                            // left gives 15000 / 200 = 75. Duration 0 divides by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, a resumed countdown ends without whistle, voice or
                    // resetting the bar.
                    public void onFinish() {

                        Fragment loadFragment = new M7();
                        loadFragment(loadFragment);
                    }
                };
                timer.start();
            }
        });

        // Construir cronómetro
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                // cancel() from inside onTick stops further ticks and keeps onFinish from running.
                if (isPaused || isCanceled) {
                    cancel();

                } else {

                    // Actualizar el valor del TextView y el ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs only if no flag was set during the countdown. Whistle and voice default to on
            // when their keys are absent.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);}

                progressBar.setProgress(0);

                Fragment loadFragment = new M7();
                loadFragment(loadFragment);
            }
        };
        timer.start();

        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF even while the countdown is paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; the user must press continue to resume it.
        isPaused = true;
    }


    /**
     * Needs the fragment to still be attached; getActivity() is null after detach.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() is asynchronous and throws if called after the activity has saved its state.
        fragmentTransaction.commit(); // save the changes
    }
}
