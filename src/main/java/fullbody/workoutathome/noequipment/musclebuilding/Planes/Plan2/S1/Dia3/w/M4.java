/*
 * Runs one timed exercise screen from the static Dia03ActTime fields: it shows the ejercicio04
 * title and GIF and counts down timeSerie seconds on a progress bar and a seconds label. Timers,
 * buttons and lifecycle callbacks are linked only by isPaused, isCanceled and timeRemaining. A
 * pause just raises a flag that makes the running timer cancel itself on its next tick, and
 * continuar starts a new timer from the saved remaining time. Finishing, or tapping an arrow,
 * plays optional voice and whistle cues and swaps this fragment for P4 or P5 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise, parsed once and used by both timers to scale progress.
     */
    private int duration;
    /**
     * Read from Dia03ActTime statics at view creation and not refreshed afterwards.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Assigned near the end of onCreateView; listeners touch it only on taps, after onCreateView
     * has returned.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Flag to indicate if the timer is paused
    private boolean isCanceled = false; // Flag to indicate if the timer is canceled
    /**
     * Zero until the first live tick stores a value; continuar uses it as the resumed timer's
     * length.
     */
    private long timeRemaining = 0; // Variable to store the remaining time

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The fragment manager attaches this view, hence attachToRoot false.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //View Initialization
        // Fetch the exercise information from the day's activity
        ejercicio = Dia03ActTime.ejercicio04;
        desc = Dia03ActTime.desc04;
        gif = Dia03ActTime.gif04;
        video = Dia03ActTime.video04;
        // The following exercise's name, used only in spoken cues when moving forward.
        ejercicioNext = Dia03ActTime.ejercicio05;
        // Update the title TextView with the exercise name
        TextView tituloLbl = view.findViewById(R.id.titulo);
        tituloLbl.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif string asynchronously into the GifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies used by the detail click listener
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Highlight this exercise's marker
        ImageView tool8 = view.findViewById(R.id.ejer4);
        tool8.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams8 = tool8.getLayoutParams();
        // A pixel value, not dp, so the marker looks larger on low-density screens and smaller on
        // high-density ones.
        layoutParams8.height = 100;  // Establecer la altura en píxeles

        LinearLayout linearLayout2 = view.findViewById(R.id.info);
        // Opening the details pauses the countdown, which cancels on its next tick, and passes the
        // titulo, desc, gif and video extras. The user resumes with continuar afterwards.
        linearLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stop the animation when an action is performed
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

        // Provides the "voz" and "pito" switches, which default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration of the exercise in seconds
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        // The flags are cleared before the new timer starts; otherwise it would cancel itself on
        // its first tick.
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Start the animation when an action is performed
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the timer
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Handle timer tick
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is 100 at the start and 0 at the end. For example, with
                            // duration 60 and 30000 ms left: 30000 / 600 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time so the timer can resume
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once flagged, the timer cancels itself and stops updating
                            // timeRemaining, so resume continues from the last live tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech is queued after the timer starts and does not delay the countdown.
                if(sharedPref.getBoolean("voz", true)){
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pause the animation when an action is performed
                gifImageView.stopAnimation();
                // Pausing relies on the flag alone; the untracked timer stops itself on its next
                // tick.
                if(sharedPref.getBoolean("voz", true)){
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                isPaused = true;
            }
        });

        //Initialization Buttons go Back and Forward
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags stop the current timer so it cannot fire onCountdownFinish after the
                // swap. The cue is the pausa text followed by this exercise's name.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String str = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    String total = str + eje;

                    ttsManager.initQueue(total);
                }
                loadFragment(new P4());
            }

        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Like the left arrow, but it speaks the next name and loads P5, the same as when
                // the countdown finishes.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String str = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    String total = str + eje;
                    ttsManager.initQueue(total);
                }
                loadFragment(new P5());
            }

        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotated bar drains toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the timer. For example, timeSerie "40" gives 40000; a non-numeric value
        // already threw NumberFormatException in Integer.parseInt.
        final int milis = duration * 1000;
        // Start the countdown timer
        new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Handle timer tick
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time so the timer can resume
                    timeRemaining = millisUntilFinished;
                } else {
                    // All halt paths (pause, info, arrows and onPause) take effect here on the
                    // next tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Handle timer finish
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the GIF resumes here; the countdown stays halted after onPause until continuar is
        // tapped.
        super.onStart();
        // Start the animation when the fragment becomes visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment is not visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Raising isPaused makes the countdown cancel itself on its next tick once the fragment
        // leaves the foreground.
        super.onPause();
        // Stop the animation when the fragment is paused
        gifImageView.stopAnimation();
        // Set the isPaused flag to true to stop updating the TextView
        isPaused = true;
    }

    // Handle the event when the countdown finishes
    private void onCountdownFinish() {
        // The final tick can leave a small value on the bar. With duration 1 and 70 ms left, 70 /
        // 10 = 7, so the bar is cleared here.
        progressBar.setProgress(0);
        // The whistle plays unless "pito" is stored as false.
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String str = getResources().getString(R.string.pausa);
            String ejerciciodos = ejercicioNext;
            String concatenado = str + ejerciciodos;
            ttsManager.initQueue(concatenado);
        }
        // Advances to P5, matching the right arrow.
        loadFragment(new P5());
    }

    // Method to load a new fragment
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment so getActivity() is non-null. commit schedules the
        // replacement of content_main rather than applying it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
