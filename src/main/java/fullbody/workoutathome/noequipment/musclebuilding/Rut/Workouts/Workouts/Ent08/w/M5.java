/*
 * Runs the fifth timed exercise screen of the Ent08 workout. It loads that exercise's name,
 * description, GIF and video from static fields of Ent08Activity, plays the GIF through Glide, and
 * counts down a series length parsed from Ent08Activity.timeSerie. The isPaused and isCanceled
 * flags and timeRemaining are shared by the buttons, lifecycle callbacks and timers. A timer drops
 * out on the first tick that finds a flag set, and continue builds a fresh timer from the saved
 * time. Finishing the countdown or tapping the right arrow announces the sixth exercise and shows
 * P6; the left arrow shows P5.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P6;

public class M5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned near the end of onCreateView, after the listeners that use it are attached; they
     * cannot fire until the view is returned, so it is ready by then.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, the arrows and onPause; a timer that finds it true cancels itself,
     * keeping the last saved timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows so that a timer outliving this fragment stops rather than
     * finishing; continue lowers it.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Remaining milliseconds saved on each unpaused tick, used as the length of the timer that
     * continue creates; 0 before the first tick.
     */
    private long timeRemaining = 0;
    String ejercicioNext, ejercicio, desc, gif, video;
    @Nullable
    @Override

    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // These static fields of Ent08Activity must be set before this fragment is created;
        // ejercicioNext is used only in the speech when moving on to P6.
        ejercicio = Ent08Activity.ejercicio05;
        desc = Ent08Activity.desc05;
        gif = Ent08Activity.gif05;
        video = Ent08Activity.video05;
        ejercicioNext = Ent08Activity.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;



        ImageView tool = view.findViewById(R.id.ejer5);
        tool.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // Pixel height set on the params of the freshly inflated view, before its first layout
        // pass.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and raises isPaused, so the countdown halts on its next tick while the
        // details activity is open.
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
        // A timeSerie that is not a whole number makes parseInt throw NumberFormatException, and
        // no view is returned.
        duration = Integer.parseInt(Ent08Activity.timeSerie);



        ImageView continuar = view.findViewById( R.id.continuar);
        // The paused timer has already cancelled itself, so continue starts a new one for
        // timeRemaining; both flags are cleared first or the new timer would cancel on its first
        // tick.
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
                            // With duration 45 the divisor is 450: 45000 ms gives 100, and 9000 ms
                            // left gives 20 while the text reads 9.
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
                // Pausing is just this flag; the running timer notices it on its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Raising both flags keeps the running timer from finishing later and loading P6
                // over P5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String p = getResources().getString(R.string.pausa);
                    // The pausa string and the exercise name are concatenated with no separator.
                    ttsManager.initQueue(p + ejercicio);
                }
                loadFragment(new P5());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String p = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(p + ejercicioNext);
                }
                loadFragment(new P6());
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
        // First timer, over duration * 1000 ms (45 s gives 45000) with a 100 ms interval; the
        // continue timer repeats its tick logic.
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
        // The GIF restarts whenever the fragment is shown again, even if the countdown is still
        // paused.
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
        // Backgrounding or covering the screen pauses the countdown until continue is tapped.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // set the ProgressBar to 0 to show that the countdown has finished
        progressBar.setProgress(0);
        // Whistle and speech are both on when their preference keys are missing, since getBoolean
        // falls back to true.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String p = getResources().getString(R.string.pausa);
            ttsManager.initQueue(p + ejercicioNext);
        }
        loadFragment(new P6());

    }


    /**
     * Swaps the fragment shown in R.id.content_main. It needs an attached fragment, because
     * getActivity() would otherwise be null, and commit applies the change later rather than
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
