/*
 * Runs the timed interval for the last exercise of Tabata10Act's routine, the one held in its
 * ...15 fields. It shows the name and gif, counts down timeSerie seconds, and on completion shows
 * and speaks R.string.end before swapping in MFinal. Pause, info and onPause only set flags, and
 * the ticking CountDownTimer cancels itself when it next sees them. Continue starts a new timer
 * from timeRemaining. The left button returns to P15, and the skip button is hidden.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.exercise.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise data read once from Tabata10Act. There is no next-exercise name, because nothing
     * follows this one.
     */
    String gif, ejercicio, desc, video;
    /**
     * Seconds per interval from Tabata10Act.timeSerie. Each tick divides the remaining time by
     * duration * 10.
     */
    private int duration;
    /**
     * True while the countdown should be halted. Set by pause, left, info and onPause, and cleared
     * only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only when the left button navigates away. The running timer then stops at its next tick
     * rather than reaching onCountdownFinish and loading MFinal.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the latest tick that was not halted. Continue resumes
     * from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata,
                container, false);

        // Read at inflation time, so Tabata10Act must have set the ...15 statics first.
        ejercicio = Tabata10Act.ejercicio15;
        desc = Tabata10Act.desc15;
        gif = Tabata10Act.gif15;
        video = Tabata10Act.video15;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu;
        String des;
        String g;
        String v;

        // Local copies the info listener captures. They are fixed at the values present when the
        // view was built.
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;

        // Replaces the ejer15 icon with ic_tool_8 and forces its height to 100 pixels through its
        // layout params.
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        int newHeight = 100;

        imageView.getLayoutParams().height = newHeight;

        LinearLayout b_info = view.findViewById(R.id.info);

        // Opening the details halts the timer and gif first. The screen then waits for continue
        // after the user returns.
        b_info.setOnClickListener(new View.OnClickListener() {
            @Override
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeS = Tabata10Act.timeSerie;
        // A non-integer timeSerie makes parseInt throw, and the exception leaves onCreateView.
        duration =  Integer.parseInt(timeS);

        ImageView b_continue = view.findViewById(R.id.continuar);
        // Resets both flags and starts a brand-new timer over timeRemaining ms. The older one has
        // cancelled itself on its first tick after the pause.
        b_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                long timeToContinue = timeRemaining;

                new CountDownTimer(timeToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "weiter" cue is spoken only when "voz" is true or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView b_vpause = view.findViewById(R.id.pausa);
        b_vpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });

        // Goes back rather than pausing. It halts the timer, speaks R.string.pausa followed by
        // this exercise's own name, and loads P15.
        ImageView b_fun_pause = view.findViewById(R.id.left);
        b_fun_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P15());
            }
        });

        // last exercise: there is nothing to skip to
        ImageView b_skip = view.findViewById(R.id.right);
        // Hiding the view also removes it from layout, so no click listener is needed.
        b_skip.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar shrink in the reversed direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Set up before the view is returned, so every click handler finds a ready manager when it
        // queues speech.
        ttsManager.init(getContext());

        // duration * 1000 is done in int, then widened: 30 seconds gives 30000 ms.
        long timeInMilliseconds = duration * 1000;

        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Flag check on every 100 ms tick. Cancelling from here is how pause and
                // navigation stop a timer.
                if (isPaused || isCanceled ) {
                    cancel();
                } else {
                    // Whole seconds left, truncated: 29999 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the interval remaining: with duration 30 and 12000 ms left, 12000 /
                    // 300 = 40.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Runs when the full time elapses without any tick seeing a flag.
                onCountdownFinish();
            }
        }.start();
        
        return view;
        
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the gif on first show and after each return. The countdown is not resumed here.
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
        // Marks the countdown paused, so its timer cancels on the next tick while the fragment is
        // off screen.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shows R.string.end in the timer label and freezes the gif. It whistles if "pito" is on or
     * unset and speaks R.string.end if "voz" is on or unset, then hands over to MFinal.
     */
    private void onCountdownFinish () {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(textToSpeak);
        }
        M15.this.loadFragment(new MFinal());
    }

    /**
     * Swaps the fragment in the activity's content_main container. It needs an attached fragment,
     * since getActivity() is null after detaching, and commit() throws once the activity state is
     * saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
