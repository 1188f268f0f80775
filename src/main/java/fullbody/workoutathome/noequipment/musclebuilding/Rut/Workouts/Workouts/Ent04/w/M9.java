/*
 * Runs one timed exercise as a fragment, using the exercise stored in Ent04Activity's 09 fields.
 * onCreateView copies that exercise's title, description, GIF and video, plus the next exercise's
 * title (the 10 field), displays them and starts a countdown of Ent04Activity.timeSerie seconds.
 * The countdown, the pause and resume buttons and onPause coordinate through isPaused, isCanceled
 * and timeRemaining. A raised flag makes the running timer cancel itself on its next tick, and
 * continuar starts a new timer from timeRemaining. When the countdown ends or the right arrow is
 * tapped, P10 replaces this fragment via loadFragment; the left arrow loads P9.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P9;

public class M9 extends Fragment {

    /**
     * Both views must be found before the first countdown starts, because every tick updates them.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private  int duration;
    /**
     * Tested on each tick. True makes the timer cancel itself, so a pause takes hold within 100
     * ms.
     */
    private    boolean  isPaused=false;
    /**
     * Raised with isPaused only by the arrow buttons, so a timer left running stops after
     * navigation. Continuar lowers both flags.
     */
    private  boolean  isCanceled=false;
    private SharedPreferences sharedPref;
    /**
     * Time left in milliseconds as of the latest tick, used as the length of the resume timer. It
     * is 0 until a tick has run.
     */
    private  long timeRemaining = 0;
    /**
     * Read from Ent04Activity's static fields whenever the view is created.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Only becomes non-null in onCreateView. The click handlers run later, on a tap, so they find
     * it set.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);
        ejercicio= (Ent04Activity.ejercicio09);
        desc= (Ent04Activity.desc09);
        gif=(Ent04Activity.gif09);
        video=(Ent04Activity.video09);
        ejercicioNext= (Ent04Activity.ejercicio10);
        // Final copies that the info click handler captures, fixed at view creation.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        TextView tv=view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide.with(this) scopes the GIF load to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        ImageView fondo = (ImageView) view.findViewById(R.id.ejer9);
        fondo.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the view is measured.
        fondo.getLayoutParams().height=100;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while the detail screen is open, and it
                // resumes from timeRemaining via continuar.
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
        // Seconds per series. It must parse as an int, or parseInt throws NumberFormatException,
        // and it must be non-zero because the tick code divides by duration * 10.
        duration= Integer.parseInt(Ent04Activity.timeSerie);




        ImageView continuar =view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The previous timer has cancelled itself, so this new one starts from the stored
                // milliseconds and updates timeRemaining again as it runs.
                CountDownTimer countdown = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Measured against the full duration rather than the remaining time,
                            // so the bar picks up where it paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }



                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();


                // Spoken cues default to on, because getBoolean returns true when "voz" has not
                // been stored.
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



                // Setting the flag alone stops the timer at its next tick. timeRemaining already
                // holds the time left.
                isPaused=true;
            }
        });

        ImageView left=view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                isPaused = true;
                // Cancels the running timer before navigating, so it neither keeps ticking nor
                // calls onCountdownFinish once P9 is showing.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String re1 = getResources().getString(R.string.pausa);
                    // Speaks the current exercise's name, paired with loading P9.
                    String re2 = ejercicio;
                    String message = re1+re2;
                    ttsManager.initQueue(message);
                }



                // P9 is the fragment the left arrow leads to.
                Fragment fragment = new P9();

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
                    // Speaks the next exercise's name, matching the P10 loaded below.
                    String re2 = ejercicioNext;
                    String message = re1+re2;
                    ttsManager.initQueue(message);
                }

                // P10 is the same destination onCountdownFinish uses.
                Fragment fragment = new P10();
                loadFragment(fragment);

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree turn reverses the bar, so it drains from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Runs for duration * 1000 ms and ticks every 100 ms. For example, a duration of 20 gives
        // 20000 ms.
        CountDownTimer countdown = new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer percent of the full time. With duration 20 and 5000 ms left, the
                    // progress is 5000 / 200 = 25.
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

        // Restarts only the animation. The timer waits for continuar.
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

        // Stops the timer at its next tick whenever the fragment pauses, keeping timeRemaining for
        // a later resume.
        isPaused = true;


    }




    /**
     * Empties the bar, whistles if "pito" is set (default true), announces the next exercise if
     * "voz" is set, then loads P10, just as the right arrow does.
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

        Fragment fragment = new P10();
        loadFragment(fragment);
    }












    /**
     * Replaces the contents of R.id.content_main with the given fragment, without adding a
     * back-stack entry. getActivity() must be non-null, so call this only while attached.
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
