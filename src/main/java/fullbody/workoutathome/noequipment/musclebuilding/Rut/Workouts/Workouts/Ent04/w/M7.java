/*
 * Runs one timed exercise as a fragment, using the exercise stored in Ent04Activity's 07 fields.
 * onCreateView copies that exercise's title, description, GIF and video, plus the next exercise's
 * title (the 08 field), from static fields of Ent04Activity, shows them and starts a countdown of
 * Ent04Activity.timeSerie seconds. The countdown, the pause and resume buttons and onPause share
 * the isPaused, isCanceled and timeRemaining fields. Setting a flag makes the running timer cancel
 * itself on its next tick, and resuming starts a fresh timer from timeRemaining. When time runs
 * out or the right arrow is tapped, P8 replaces this fragment through loadFragment; the left arrow
 * loads P7.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P8;

public class M7 extends Fragment {

    /**
     * These views are looked up near the end of onCreateView, before the first countdown starts,
     * because every onTick writes to both of them.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private  int duration;
    /**
     * Checked on every tick. When true, the running timer cancels itself, so a pause takes effect
     * within one 100 ms tick rather than at once.
     */
    private    boolean  isPaused=false;
    /**
     * Set only by the arrow buttons, always together with isPaused, so a timer still running when
     * the fragment is replaced stops at its next tick. Tapping continuar clears both flags.
     */
    private  boolean  isCanceled=false;
   private SharedPreferences sharedPref;
  /**
   * Milliseconds left as of the last tick that ran, and the start value for the resume timer. It
   * is still 0 if continuar is tapped before any tick has run.
   */
  private   long timeRemaining = 0;
    /**
     * Copied from Ent04Activity's static fields in onCreateView, so they hold whatever those
     * fields contain at that moment.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
/**
 * Null until onCreateView creates and initialises it. The click handlers read it only when tapped,
 * which is after that point.
 */
private TTSManager ttsManager = null;

    private GifImageView gifImageView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);
         ejercicio= (Ent04Activity.ejercicio07);
         desc= (Ent04Activity.desc07);
        gif=(Ent04Activity.gif07);
        video=(Ent04Activity.video07);
        ejercicioNext= (Ent04Activity.ejercicio08);
        // Final copies that the info click handler captures, fixed at the values read when the
        // view was created.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        TextView tv=view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide.with(this) ties the GIF load to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);



 // here set the pic
        ImageView fondo = (ImageView) view.findViewById(R.id.ejer7);
        fondo.setImageResource(R.drawable.ic_tool_8);
        // The layout height is given in pixels and is set before the view has been laid out.
        fondo.getLayoutParams().height=100;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing stops the timer at its next tick while the detail screen is open, and
                // the time left stays in timeRemaining. The user resumes with continuar.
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
         // Series length in whole seconds. It must be numeric, or parseInt throws
         // NumberFormatException. It must also be above zero, because every tick divides by
         // duration * 10.
         duration= Integer.parseInt(Ent04Activity.timeSerie);




        ImageView continuar =view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the old one cancelled itself. It starts from the
                // saved milliseconds, and its ticks keep updating timeRemaining, so a later pause
                // resumes from the right point.
                CountDownTimer countdown = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by the full duration rather than by timeRemaining, so the
                            // bar carries on from where it stopped instead of refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }



                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();


                // "voz" defaults to true, so spoken cues play unless the preference has been
                // stored as false.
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



                // Only the flag stops the timer. The remaining time is already held in
                // timeRemaining from the last tick.
                isPaused=true;
            }
        });

        ImageView left=view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                isPaused = true;
                // Stops any running timer at its next tick, so it cannot keep ticking or reach
                // onCountdownFinish after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String re1 = getResources().getString(R.string.pausa);
                    // Speaks the current exercise's name rather than the next one, paired with
                    // loading P7.
                    String re2 = ejercicio;
                    String message = re1+re2;
                    ttsManager.initQueue(message);
                }


                Fragment fragment = new P7();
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
                    // Speaks the next exercise's name, matching the P8 that replaces this
                    // fragment.
                    String re2 = ejercicioNext;
                    String message = re1+re2;
                    ttsManager.initQueue(message);
                }




                Fragment fragment = new P8();
                loadFragment(fragment);

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it empties from the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run lasts duration * 1000 ms and ticks every 100 ms. For example, a duration
        // of 30 gives 30000 ms.
        CountDownTimer countdown = new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer percent of the full duration. With duration 30 and 15000 ms left,
                    // the progress is 15000 / 300 = 50, and it falls toward 0 as time runs out.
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

        // Restarts only the animation. The countdown stays stopped until continuar is tapped.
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

        // Leaving the screen stops the timer on its next tick and keeps timeRemaining for a later
        // continuar.
        isPaused = true;


    }




    /**
     * Empties the bar, whistles if "pito" is set (it defaults to true), announces the next
     * exercise if "voz" is set, and then loads P8, the same destination as the right arrow.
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

        Fragment fragment = new P8();
        loadFragment(fragment);
    }












    /**
     * Swaps the given fragment into R.id.content_main. The transaction is not added to the back
     * stack. getActivity() must be non-null, so this runs only while the fragment is attached.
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
