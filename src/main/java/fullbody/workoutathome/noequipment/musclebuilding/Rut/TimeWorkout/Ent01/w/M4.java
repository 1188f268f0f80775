/*
 * Runs the fourth exercise of a timed circuit. It reads the exercise's name, description, GIF and
 * video from static fields on Time01Act and counts down Time01Act.timeSerie seconds, then
 * whistles, speaks the next exercise's name and swaps a new P5 into content_main. The timers and
 * click handlers share isPaused and isCanceled, which every tick checks before stopping itself,
 * and timeRemaining, which lets Continue start a fresh timer where the last one stopped.
 * onCreateView must run before onStart and before any click, because it assigns gifImageView,
 * ttsManager and sharedPref.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.p.P5;

public class M4 extends Fragment {

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set to true by Pause, Info, Left, Right and onPause, and back to false only by Continue; a
     * timer that sees it true at a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by Left and Right, so a running timer stops when the user leaves for another
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; Continue builds its new timer from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Time01Act.ejercicio04;
        desc = Time01Act.desc04;
        gif = Time01Act.gif04;
        video = Time01Act.video04;
        // ejercicioNext takes the fifth exercise's name so the finish and Right handlers can
        // announce what comes next.
        ejercicioNext = Time01Act.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Definimos las variables para pasar a DetailActCls
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        //Current exercise marker
        ImageView ejercicio04 = view.findViewById(R.id.ejer4);
        // Marks ejer4 as the current position in the row of exercise markers, setting its height
        // to 100 pixels.
        ejercicio04.setImageResource(R.drawable.ic_tool_8);
        ejercicio04.getLayoutParams().height = 100;

        //Info Action
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open; returning does not resume
                // it, and only Continue starts a new timer.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Sound preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //View Timer Excercise
        duration = Integer.parseInt(Time01Act.timeSerie);

        //Continue Action
        ImageView c = (ImageView) view.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The paused timer is not resumed; a new one starts from timeRemaining with the
                // same 100 ms tick.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished/1000));
                        // Remaining time as a percentage of the full duration, e.g. duration 20
                        // gives 20000/200 = 100 at the start and 5000/200 = 25 with five seconds
                        // left.
                        int progress = (int) (millisUntilFinished/((duration)*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // "voz" defaults to true, so spoken prompts play unless the preference has been
                // set to false.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        //Pausa Action
        ImageView o = (ImageView) view.findViewById(R.id.pausa);
        o.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });
        //Left Action
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels at its next tick instead of
                // reaching onCountdownFinish after this fragment is replaced.
                isCanceled = true;
                String text;
                if (sharedPref.getBoolean("voz",true)) {
                    text = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed by this exercise's name.
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P4());
            }
        });
        //Right Action
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                String text;
                if (sharedPref.getBoolean("voz",true)) {
                    text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Skips ahead to the same P5 the finish path loads, but without the whistle.
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the click listeners are registered; this works because the listeners only
        // read ttsManager when clicked, after this method has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built, e.g. duration 20 gives 20000
        // ms, with a tick every 100 ms.
        CountDownTimer timer = new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                    return;
                }
                // Integer division shows whole seconds, e.g. 4999 ms shows 4.
                textView.setText(String.valueOf(millisUntilFinished/1000));
                int progress = (int) (millisUntilFinished/((duration)*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; gifImageView is already set
        // because onCreateView runs before onStart.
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
        // Leaving the screen stops the countdown at its next tick; coming back does not restart
        // it, so Continue is needed.
        gifImageView.stopAnimation();
        // Stop the timer when the fragment is paused
        isPaused = true;
    }

    /**
     * Clears the bar because the last tick can leave it above zero, then plays the whistle if
     * "pito" is on (default true), announces the next exercise if "voz" is on, and moves on to P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress( 0);
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P5());
    }

    /**
     * Replaces whatever is in content_main through the host activity's fragment manager;
     * getActivity() must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
