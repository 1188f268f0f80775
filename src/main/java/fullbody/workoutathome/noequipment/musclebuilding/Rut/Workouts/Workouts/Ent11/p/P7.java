/*
 * Shows a rest screen for the exercise held in Ent11Activity's ejercicio07, desc07, gif07 and
 * video07 fields: it shows that name, plays that GIF and counts down the pause length taken from
 * Ent11Activity.timePause. The countdown runs in an anonymous CountDownTimer whose ticks check the
 * shared isPaused and isCanceled flags and cancel the timer themselves. So every button and
 * lifecycle callback stops it only by setting a flag. Continue starts a fresh timer from
 * timeRemaining. The screen ends by replacing itself in R.id.content_main through loadFragment:
 * with M7 when time runs out or the right arrow is pressed, and with M6 on the left arrow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M7;

public class P7 extends Fragment {

    /**
     * Default shared preferences, read at each prompt for the "voz" flag gating text-to-speech and
     * the "pito" flag gating the whistle, both defaulting to true.
     */
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Ent11Activity.timePause; also the base of the
     * progress divisor.
     */
    private int duration;

    /**
     * Raised by pause, info, both arrows and onPause; the next tick of a running timer sees it and
     * cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, which navigate away; cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;

    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // Name of the exercise before this rest, spoken when the left arrow goes back to M6.
        ejercicio0Name = Ent11Activity.ejercicio06;

        ejercicioName = Ent11Activity.ejercicio07;
        ejercicioDesc = Ent11Activity.desc07;
        ejercicioGif = Ent11Activity.gif07;
        ejercicioVideo = Ent11Activity.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this position in the row of exercise indicators: the ejer7 icon gets the exercise
        // drawable, a red tint and a height of 100 pixels.
        ImageView ej = view.findViewById(R.id.ejer7);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // Final copies captured by the click listener, so the detail screen gets the values as
        // they were when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opens the detail activity with the exercise data as "titulo", "desc", "gif" and "video"
        // extras. The timer is paused first and stays paused on return until continue is pressed,
        // because onStart restarts only the GIF.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeP = Ent11Activity.timePause;
        // The stored pause must be a decimal integer string of seconds, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(timeP);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the falling progress value drain from the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed in int and then widened, e.g. 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Pause stops the GIF and raises isPaused; the running timer cancels itself on its next
        // tick, leaving the last remaining time in timeRemaining.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Raising both flags makes the running timer cancel itself on its next tick before the
        // screen is replaced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer from timeRemaining. Its ticks
        // work like the first timer's, but on finish it only loads M7, with no whistle and no
        // spoken name.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns remaining milliseconds into a 0 to 100
                            // value: with duration 30 the divisor is 300, so 15000 ms left gives
                            // 50 and 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is created, from the full pause length.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // On completion it plays the whistle and speaks the upcoming exercise name if each is
            // enabled, empties the bar and moves on to M7.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the GIF when the fragment becomes visible; the countdown stays as isPaused
     * left it.
     */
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

    /**
     * Leaving the screen raises isPaused, so the countdown stops at its next tick and resumes only
     * through continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in the host activity's R.id.content_main; getActivity() is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

}
