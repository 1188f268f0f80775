/*
 * Runs one timed exercise as a fragment, using the exercise stored in Ent04Activity's 08 fields.
 * onCreateView copies that exercise's title, description, GIF and video, plus the next exercise's
 * title (the 09 field), shows them and starts a countdown of Ent04Activity.timeSerie seconds. The
 * countdown, the pause and resume buttons and onPause share isPaused, isCanceled and
 * timeRemaining. A set flag makes the running timer cancel itself on its next tick, and resuming
 * starts a new timer from timeRemaining. When time runs out or the right arrow is tapped, P9
 * replaces this fragment via loadFragment; the left arrow loads P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P9;

public class M8 extends Fragment {

    /**
     * Both views are assigned before the first countdown starts, since each onTick updates the
     * timer text and the bar.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private  int duration;
    /**
     * Read on every tick. When it is true the timer cancels itself, so a pause lands within one
     * 100 ms tick.
     */
    private    boolean  isPaused=false;
    /**
     * Set alongside isPaused only by the arrow buttons, so a still-running timer stops after this
     * fragment is replaced. Tapping continuar resets it.
     */
    private  boolean  isCanceled=false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the most recent tick, used as the starting length of the resume timer.
     * It stays 0 until the first tick runs.
     */
    private  long timeRemaining = 0;

    /**
     * Created in onCreateView after the listeners are attached. The listeners use it only on a
     * tap, by which time it exists.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Filled from Ent04Activity's static fields each time the view is created.
     */
    String ejercicio,desc,gif,video,ejercicioNext;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        ejercicio= (Ent04Activity.ejercicio08);
        desc= (Ent04Activity.desc08);
        gif=(Ent04Activity.gif08);
        video=(Ent04Activity.video08);
        ejercicioNext= (Ent04Activity.ejercicio09);
        // Final copies captured by the info click handler, holding the values read at view
        // creation.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        TextView tv=view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Binding Glide to this fragment ties the GIF load to the fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);


        ImageView fondo = (ImageView) view.findViewById(R.id.ejer8);
        fondo.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is applied before the first layout pass.
        fondo.getLayoutParams().height=100;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Halts the countdown at its next tick while the detail screen is showing, and
                // timeRemaining keeps the time left. Continuar resumes it.
                isPaused=true;

                Intent detail=new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo",titu);
                detail.putExtra("desc",des);
                detail.putExtra("gif",g);
                detail.putExtra("video",v);

                startActivity(detail);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per series. A non-numeric value makes parseInt throw NumberFormatException, and
        // zero must be avoided because each tick divides by duration * 10.
        duration= Integer.parseInt(Ent04Activity.timeSerie);




        ImageView continuar =view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The paused timer has already cancelled itself, so a new one runs from the saved
                // milliseconds and keeps writing timeRemaining for any later pause.
                CountDownTimer countdown = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still measured against the full duration, so after a resume the bar
                            // continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken cues are on unless "voz" has been stored as false, since the lookup
                // defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String re1 = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(re1);
                }

            }
        });

        ImageView pausa =view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String re2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(re2);
                }

                // The timer stops at its next tick. The time left is already saved from the last
                // tick.
                isPaused=true;
            }
        });

        ImageView left=view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Marks the timer cancelled before navigating, so it stops ticking and does not
                // reach onCountdownFinish once this fragment is gone.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String re1 = getResources().getString(R.string.pausa);
                    // Announces the current exercise, paired with loading P8.
                    String re2 = ejercicio;

                    String message = re1+re2;
                    ttsManager.initQueue(message);
                }

                // Replaces this fragment with P8, the fragment the left arrow leads to.
                Fragment fragment = new P8();
                loadFragment(fragment);

            }
        });

        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String re1 = getResources().getString(R.string.pausa);
                    // Announces the next exercise, matching the P9 loaded below.
                    String re2 = ejercicioNext;

                    String message = re1+re2;
                    ttsManager.initQueue(message);
                }

                Fragment fragment = new P9();
                loadFragment(fragment);

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees flips its direction, so it drains from the other end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts at duration * 1000 ms with 100 ms ticks. For example, a duration of 45 gives
        // 45000 ms.
        CountDownTimer countdown = new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Whole percent of the full time. With duration 45 and 9000 ms left, the
                    // progress is 9000 / 450 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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

        // Restarts the GIF only. The countdown resumes only when continuar is tapped.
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


        // A paused or hidden screen stops the timer at its next tick, with timeRemaining kept for
        // continuar.
        isPaused = true;
    }

    /**
     * Sets the bar to empty, plays the whistle when "pito" is set (default true), announces the
     * next exercise when "voz" is set, and loads P9, the same destination as the right arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String re1 = getResources().getString(R.string.pausa);
            String re2 = ejercicioNext;
            String message = re1+re2;
            ttsManager.initQueue(message);
        }

        Fragment fragment = new P9();
        loadFragment(fragment);
    }

    /**
     * Puts the given fragment into R.id.content_main without adding to the back stack. It needs a
     * non-null getActivity(), so it must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
