/*
 * Drives the sixth timed exercise screen of the Ent08 workout. It shows the exercise name and a
 * Glide-loaded GIF taken from static fields of Ent08Activity, and counts down a series length
 * parsed from Ent08Activity.timeSerie. The buttons, lifecycle callbacks and timers coordinate only
 * through the isPaused and isCanceled flags and timeRemaining: a timer cancels on any tick where a
 * flag is set, and continue starts a new timer for the saved remainder. A finished countdown or
 * the right arrow speaks the seventh exercise's name and loads P7, while the left arrow loads P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P7;

public class M6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set near the end of onCreateView, after the listeners that speak through it; those listeners
     * only fire after the view is returned, so it is set by then.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, the arrows and onPause; the running timer cancels on its next tick
     * and timeRemaining keeps the last value.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer still alive after navigation stops instead of
     * finishing; continue lowers it again.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Last remaining time in milliseconds from an unpaused tick; continue uses it as the new
     * timer's length, and it is 0 until a tick runs.
     */
    private long timeRemaining = 0;
    String ejercicioNext, ejercicio, desc, gif, video;
    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Requires Ent08Activity to have set these statics first; ejercicioNext only feeds the
        // speech announced before P7.
        ejercicio = Ent08Activity.ejercicio06;
        desc = Ent08Activity.desc06;
        gif = Ent08Activity.gif06;
        video = Ent08Activity.video06;
        ejercicioNext = Ent08Activity.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener below.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView tool = view.findViewById(R.id.ejer6);
        tool.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // Height in pixels, applied to the layout params before the new view's first layout.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses both the GIF and, on its next tick, the countdown.
        info.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException before the view is
        // returned.
        duration = Integer.parseInt(Ent08Activity.timeSerie);



        ImageView continuar = view.findViewById( R.id.continuar);
        // A new timer for timeRemaining replaces the one that cancelled itself; the flags are
        // cleared first so its ticks are kept.
        continuar.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // update the TextView with the time remaining
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // update the ProgressBar with the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20 the divisor is 200: the full 20000 ms gives 100,
                            // and 5000 ms left gives 25 while the text reads 5.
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

                if (sharedPref.getBoolean("voz", true)){
                    String continua = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continua);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String p = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(p);
                }
                // The timer halts itself on its next tick after seeing this flag.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Raising both flags stops the running timer from finishing later and loading P7
                // over P6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String p = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(p + ejercicio);
                }
                loadFragment(new P6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Equivalent to the countdown finishing, without the whistle or the progress
                // reset.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String p = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(p + ejercicioNext);
                }
                loadFragment(new P7());
            }
        });





        // initialize the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // invertir la dirección del progreso
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // initialize the CountDownTimer

        long millisInFuture = duration * 1000; // convert duration to milliseconds
        // Starts counting at once over duration * 1000 ms (20 s gives 20000), with a 100 ms
        // interval.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {


                if (!isPaused && !isCanceled) {
                    // update the TextView with the time remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // update the ProgressBar with the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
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





        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every start, even while the countdown is still paused.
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
        // the countdown timer will automatically pause when the app goes into the background
        gifImageView.stopAnimation();
        // The countdown stays paused after returning until continue is tapped.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // set the ProgressBar to 0 to show that the countdown has finished
        progressBar.setProgress(0);
        // Whistle and speech default to on when the preference keys are absent.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String p = getResources().getString(R.string.pausa);
            ttsManager.initQueue(p + ejercicioNext);
        }
        loadFragment(new P7());

    }


    /**
     * Replaces the content of R.id.content_main. It needs the fragment to be attached so that
     * getActivity() is non-null, and commit runs the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
