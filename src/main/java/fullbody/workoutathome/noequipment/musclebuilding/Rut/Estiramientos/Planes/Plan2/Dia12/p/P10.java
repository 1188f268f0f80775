/*
 * Runs the rest countdown shown before the exercise held in Dia12's ejercicio10, desc10, gif10 and
 * video10 fields. It shows that exercise's title and GIF, then counts down Dia12.timePause seconds
 * on a text view and a flipped progress bar. When the count ends, a whistle and the spoken name
 * play if the "pito" and "voz" preferences allow, and content_main is replaced with a new M10. The
 * timers, button listeners and lifecycle callbacks share isPaused, isCanceled and timeRemaining.
 * Any of them can stop the running timer by setting a flag that it reads on its next tick, and
 * continue starts a fresh timer from the saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.exercise.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia12.timePause; both timers also use it as the
     * base of the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick of whichever timer is running; set by pause, detail, left, right and
     * onPause, and cleared only by the continue button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds Dia12.ejercicio09 and is spoken by the left button; ejercicioName is
     * spoken on finish and by the right button.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once when the view is created, so later reassignments of Dia12's static fields do
        // not reach this screen.
        ejercicio0Name = Dia12.ejercicio09;
        ejercicioName = Dia12.ejercicio10;
        ejercicioDesc = Dia12.desc10;
        ejercicioGif = Dia12.gif10;
        ejercicioVideo = Dia12.video10;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Glide fills the view asynchronously; onStart and continue start the animation, and
        // pause, detail, onPause and onStop stop it.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView myImageView = (ImageView) root.findViewById(R.id.ejer10);
        myImageView.setImageResource(R.drawable.ic_ejercicios);
        myImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height written into the existing layout params; it applies because the view has
        // not been laid out yet.
        myImageView.getLayoutParams().height = 100;

        // Final copies let the anonymous detail listener read the values taken here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout myDetail = (LinearLayout) root.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, and returning does not resume it;
        // onStart restarts only the GIF, so the user must press continue.
        myDetail.setOnClickListener( new View.OnClickListener(){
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

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer, and
        // then the view is never built.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: with duration 30 the timer runs 30000 ms and ticks every 100 ms; at 15000 ms
        // left the text shows 15 and progress is 15000 / 300 = 50, and at 14999 ms the integer
        // division shows 14.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full pause
                    int progress =(int)(millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once a flag is set, the timer cancels itself without touching the UI, so
                    // timeRemaining keeps the last unpaused value for continue.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if(sharedPref.getBoolean("pito",true))
                    SoundPool.playWhistle(getContext());
                if(sharedPref.getBoolean("voz",true))
                    ttsManager.initQueue(ejercicioName);
                progressBar.setProgress(0);
                // Reached only if no flag was set before the count ran out, so navigation happens
                // once per screen.
                loadFragment(new M10());
            }
        };

        ImageView myImageViewPause = (ImageView) root.findViewById(R.id.pausa);
        myImageViewPause.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only raises the flag; the timer notices it on its next tick, at most
                // about 100 ms later.
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause );
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView myImageViewLeft = (ImageView) root.findViewById(R.id.left);
        myImageViewLeft.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before navigating, so the old timer's next tick cancels it
                // instead of running on to onFinish and loading M10 over the new screen.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true))
                    ttsManager.initQueue(ejercicio0Name);
                loadFragment(new M9());
            }
        });

        ImageView myImageViewRight = (ImageView) root.findViewById(R.id.right);
        myImageViewRight.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true))
                    ttsManager.initQueue(ejercicioName);
                // Skips the rest of the pause and goes where the timer would have gone, speaking
                // the same name but without the whistle.
                loadFragment(new M10());
            }
        });

        ImageView myImageViewContinuar = (ImageView) root.findViewById(R.id.continuar);
        myImageViewContinuar.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter );
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer starts from timeRemaining; progress is still measured against the
                // full duration, so with 12000 ms left of 30 s the bar resumes at 40.
                CountDownTimer resumedTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress =(int)(millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish plays no whistle or speech and does not zero the bar before
                        // replacing the content with M10.
                        loadFragment(new M10());
                    }
                };
                resumedTimer.start();
            }
        });
        countDownTimer.start();
        return root;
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
        // Raising isPaused here makes the countdown stop on its next tick when the fragment leaves
        // the foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the activity's content_main with the given fragment; it goes
     * through getActivity(), so it needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
