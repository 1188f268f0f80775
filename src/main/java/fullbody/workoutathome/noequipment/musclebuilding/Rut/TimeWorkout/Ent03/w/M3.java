/*
 * Runs the third exercise of the Time03Act workout. The view shows ejercicio03 with its GIF, while
 * ejercicio04 is kept only for the spoken cue that follows. A countdown of timeSerie seconds
 * starts once onCreateView has wired Info, Continue, Pause, Back and Next, and every timer,
 * including those Continue creates, reads and writes the shared isPaused, isCanceled and
 * timeRemaining fields. Back loads ExercisePauseFragment3, the screen M2 leads to before this one,
 * while Next and the end of the countdown both load P4 via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.pause.ExercisePauseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P4;

public class M3 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Whole seconds per exercise. Both the starting millisecond count and the progress divisor use
     * it, so it must be positive.
     */
    private int duration ;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio ,desc ,gif,video,ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by all timers of this view: a tick that sees it true cancels its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each live tick. Continue reads it to size the replacement timer, so before any
     * tick it is still 0.
     */
    private long timeRemaining=0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static fields of Time03Act supply this screen's exercise; ejercicio04 names the exercise
        // that M4 shows after P4.
        ejercicio = Time03Act.ejercicio03;
        desc = Time03Act.desc03;
        gif = Time03Act.gif03;
        video = Time03Act.video03 ;
        ejercicioNext = Time03Act.ejercicio04 ;

        // set ejercice name
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);


        // set gif ejercice img
        gifImageView = view.findViewById(R.id.gifImageView);
        //Glide to Load gif image
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final copies that the anonymous Info listener can capture.
        String titu =ejercicio  ;
        String des = desc ;
        String g = gif ;
        String v = video;

        // ejer3 is the slot this screen changes; M2 and M4 change ejer2 and ejer4 of the same
        // layout.
        ImageView toolImage3 = view.findViewById(R.id.ejer3);
        // The height of 100 below is in pixels. It is written into the live LayoutParams and takes
        // effect at first layout without a setLayoutParams call.
        toolImage3.setImageResource(R.drawable.ic_tool_8);
        // Calcula el nuevo alto de la vista
        int newHeight3 = 100;
        // Obtiene el LayoutParams de la vista
        ViewGroup.LayoutParams params3 = toolImage3.getLayoutParams();
        // Establece el nuevo alto de la vista
        params3.height = newHeight3;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                //PAUSE TIME
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; returning does not resume it, because
                // only Continue clears isPaused.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu );
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v );
                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw here, before any timer exists.
        duration =Integer.parseInt(Time03Act.timeSerie);


        //CONTINUE TIME
        ImageView continues = view.findViewById(R.id.continuar);
        continues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: paused at 7200 ms in a 20 s exercise, the new timer starts from 7200
                // ms, where the bar reads 7200 / 200 = 36.
                long remainingTime = timeRemaining ;

                // Recreate the CountDownTimer with the remaining time
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Timer logic here
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the whole exercise in percent, since duration *
                            // 10 is one hundredth of duration * 1000 ms.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update remaining time
                        } else {
                            // The timer stops itself here because the handlers that pause or leave
                            // never hold the timer object.
                            cancel(); // Stop the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Timer finish logic here
                        onCountdownFinish();
                    }
                };

                timer.start();
                if (sharedPref.getBoolean("voz",true)){
                    String ejercicioRaw =getResources().getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(ejercicioRaw );
                }


            }
        });

        //PAUSE TIME
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String ejercicioRaw =getResources().getString(R.string.sn_pause) ;
                    ttsManager.initQueue(ejercicioRaw);
                }
                // Setting the flag is all Pause does to timing; the running timer notices on its
                // next tick.
                isPaused = true;
            }
        });

        //GO BACK: stop the timer and show the rest before this exercise
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first leaves the old timer to cancel itself on its next tick
                // after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    // The spoken cue is the pausa string with the current exercise name appended
                    // directly.
                    String ejercicioRaw =getResources().getString(R.string.pausa) +ejercicio;
                    ttsManager.initQueue(ejercicioRaw);
                }
                // Back goes to ExercisePauseFragment3, the rest before this exercise.
                ExercisePauseFragment3 fragment = new ExercisePauseFragment3();
                loadFragment(fragment);
            }
        });

        //GO NEXT: stop the timer and show the rest before the next exercise
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String ejercicioRaw =getResources().getString(R.string.pausa) +ejercicioNext;
                    ttsManager.initQueue(ejercicioRaw);
                }
                // Next jumps straight to P4, the same screen the finished countdown loads.
                P4 fragment = new P4();
                loadFragment(fragment);
            }
        });


        // Both views are looked up before the first timer starts, because its ticks write to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before the widening to long. For example, 60 s gives
        // 60000 ms, and only values whose product fits in an int stay exact.
        long millisInFuture = duration * 1000; // Convert seconds to milliseconds

        // This initial timer starts at once with the full length; Continue never reuses it.
        new CountDownTimer(millisInFuture , 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Timer logic here
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update remaining time
                } else {
                    cancel(); // Stop the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // Timer finish logic here
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every start, even if the countdown is still paused.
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
        // Pausing the fragment stops the countdown at the next tick. There is no matching resume,
        // so the user taps Continue.
        isPaused = true; // Set isPaused to true when the fragment is paused
    }



    private void onCountdownFinish() {
        // Handle countdown finish event
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)){
            String ejercicioRaw =getResources().getString(R.string.pausa) +ejercicioNext;
            ttsManager.initQueue(ejercicioRaw);
        }

        P4 fragment = new P4();
        loadFragment(fragment);
    }


    /**
     * Swaps content_main's current fragment in the host activity. It needs an attached fragment
     * for getActivity(), and commit() schedules the change instead of applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
