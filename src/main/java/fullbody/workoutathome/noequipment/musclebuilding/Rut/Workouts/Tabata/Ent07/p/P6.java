/*
 * Drives the rest interval before the sixth exercise of this workout. It shows that exercise's
 * title and animation, counts down Tabata07Act.timePause seconds, then swaps itself for M6.
 * onCreateView pulls the exercise data from static Tabata07Act fields, attaches the button
 * listeners and launches the first countdown. All callbacks coordinate through the isPaused,
 * isCanceled and timeRemaining fields: a pause flag makes the ticking timer cancel itself, and
 * Continue launches a new timer from the saved remaining time. The left and right buttons jump to
 * M5 or M6 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.Tabata07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.exercise.M6;

public class P6 extends Fragment {

    /**
     * Set up in onCreateView; all prompt text from this screen is passed to its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Remaining milliseconds recorded at the latest tick of the active timer, and the starting
     * point for Continue. Until a tick happens it is 0, so Continue at that moment makes a timer
     * of zero length.
     */
    private long timeRemaining;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds; both the first timer's length and the progress scaling derive from
     * it.
     */
    private int duration;

    /**
     * Every tick reads these flags and cancels its timer when either is true. Pause, the info
     * panel, onPause and navigation set isPaused; only navigation sets isCanceled; Continue resets
     * both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * ejercicioName and the detail strings belong to the upcoming sixth exercise; ejercicio0Name
     * carries the fifth exercise's name for the back button.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    public P6() {
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        ejercicio0Name = Tabata07Act.ejercicio05;
        ejercicioName = Tabata07Act.ejercicio06;
        ejercicioDesc= Tabata07Act.desc06;
        ejercicioGif = Tabata07Act.gif06;
        ejercicioVideo = Tabata07Act.video06;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // The animation is loaded from the ejercicioGif source; playback itself is toggled in
        // onStart and onStop.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the sixth slot of the shared pause layout: R.id.ejer6 receives the exercise
        // icon, a dark red tint and a height of 100 pixels.
        ImageView imageEjer1 = (ImageView) v.findViewById(R.id.ejer6);
        imageEjer1.setImageResource(R.drawable.ic_ejercicios);
        int rojo = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageEjer1.setColorFilter(rojo, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageEjer1.getLayoutParams();
        params.height =100;

        // Final copies captured by the info listener, which sends them to DetailActCls as titulo,
        // desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        final LinearLayout layout_start =  (LinearLayout)v.findViewById(R.id.info);
        layout_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details stops the animation and, via isPaused, the countdown. Coming
                // back does not restart it; only Continue does.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v1);
                startActivity(intent);
            }
        });

        TextView textoPausa = (TextView) v.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timePause string makes this throw NumberFormatException; "30" means a
        // 30-second rest.
        duration =  Integer.parseInt(Tabata07Act.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar shrink toward the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration*1000 is an int product widened to long: 30 seconds becomes 30000 ms, ticked
        // every 100 ms.
        long millisInFuture = duration*1000;
        long countDownInterval = 100;

        ImageView imPausa = (ImageView) v.findViewById(R.id.pausa);
        imPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is cancelled directly. The active timer sees isPaused on its next tick
                // and stops, with timeRemaining holding where it got to.
                gifImageView.stopAnimation();
                isPaused= true;
                // Prompts follow the voz preference, which is treated as on when absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView imLeft = (ImageView) v.findViewById(R.id.left);
        imLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the ticking timer ahead of the replacement. The fifth exercise's
                // name is queued and M5 is brought back.
                isPaused= true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M5());

            }
        });

        ImageView imRight = (ImageView) v.findViewById(R.id.right);
        imRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early by queuing the sixth exercise's name and loading M6.
                isPaused= true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M6());

            }
        });

        ImageView imContinuar = (ImageView) v.findViewById(R.id.continuar);
        imContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // The flags are reset before the new timer starts, because a tick that still saw
                // them set would cancel it immediately.
                gifImageView.startAnimation();
                isPaused= false;
                isCanceled = false;

                // The new timer uses the same tick logic from timeRemaining. On finishing it loads
                // M6 directly, without the whistle, name prompt or progress reset that the first
                // timer performs.
                long countDownInterval = 100;
                // resume the countdown from the remaining time
                new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long leftTimeInMilliseconds) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = leftTimeInMilliseconds / 1000;
                            // Remaining ms over duration*10 yields a value from 100 down to 0.
                            // With duration 30 the divisor is 300, so 12000 ms gives 40.
                            progressBar.setProgress((int) (leftTimeInMilliseconds/ (duration*10)));
                            textView.setText(String.valueOf(seconds));
                            timeRemaining = leftTimeInMilliseconds;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });


        // Initial countdown covering the full rest, begun as soon as the view exists.
        new CountDownTimer(millisInFuture,countDownInterval) {
            @Override
            public void onTick(long timeRemainingPause) {
                if(isPaused || isCanceled){
                    cancel();
                }else{
                    // seconds remaining
                    long seconds = timeRemainingPause / 1000;
                    // Seconds are truncated, so 29999 ms reads 29. Progress uses the same
                    // percentage scaling as the resumed timer.
                    progressBar.setProgress((int) (timeRemainingPause/ (duration*10)));
                    textView.setText(String.valueOf(seconds));
                    timeRemaining = timeRemainingPause;
                }
            }
            @Override
            public void onFinish() {
                // On a natural finish, the whistle plays when pito allows (default true). The
                // sixth exercise's name is queued when voz allows, the bar is zeroed, and M6
                // replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart(){
        super.onStart();

        // Playback resumes each time the fragment is visible again, though the countdown waits for
        // Continue.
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
        // Moving out of the foreground, including launching DetailActCls, flags the screen paused
        // so the ticking timer cancels.
        isPaused= true;
    }
    /**
     * Replaces this fragment in content_main with the one given. It needs a live getActivity(), so
     * it must only be called while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
