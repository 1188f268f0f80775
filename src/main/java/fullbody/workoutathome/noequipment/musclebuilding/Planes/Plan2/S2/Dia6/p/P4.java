/*
 * Runs a timed rest before the day's fourth exercise and then moves the screen on. onCreateView
 * copies the upcoming exercise's name, description, GIF and video from static fields of
 * Dia06ActTime, wires the buttons, and starts a CountDownTimer of timePause seconds. The timers
 * and the click handlers share isPaused, isCanceled and timeRemaining: handlers only set the
 * flags, and the next tick of a running timer sees them and cancels it. The play button then
 * starts a new timer from the last saved timeRemaining. Moving forward or back always goes through
 * loadFragment, which swaps what is shown in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.exercise.ExerciseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.exercise.ExerciseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 04 of this day: counts down Dia06ActTime.timePause seconds,
 * then replaces itself with ExerciseFragment4. Left goes back to ExerciseFragment3, right skips ahead to ExerciseFragment4.
 */
public class P4 extends Fragment {
    
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Name of the exercise coming next; it is shown as the title and spoken on skip and when the
     * countdown ends.
     */
    String ejercicioName;
    /**
     * Name of the exercise before this rest, spoken only when the left button goes back to it.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it also serves as the divisor when each tick works out the
     * progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    
    /**
     * Set by the pause, info, left and right handlers and by onPause; every running timer checks
     * it on each tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before leaving the screen, and cleared again by play.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and the starting length of the
     * timer play creates; it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        
        // References are copied when the view is created, so later reassignments of the
        // Dia06ActTime fields do not reach this screen.
        ejercicio0Name = Dia06ActTime.ejercicio03;
        ejercicioName = Dia06ActTime.ejercicio04;
        ejercicioDesc = Dia06ActTime.desc04;
        ejercicioGif = Dia06ActTime.gif04;
        ejercicioVideo = Dia06ActTime.video04;
        
        final TextView ok = (TextView) root.findViewById(R.id.titulo);
        ok.setText(ejercicioName);
        
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);
    
        // Marks the ejer4 view with the exercise icon, tinted dark red.
        ImageView parar = root.findViewById(R.id.ejer4);
        parar.setImageResource(R.drawable.ic_ejercicios);
        parar.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = parar.getLayoutParams();
        layoutParams.height = 100; // In pixels
        
        LinearLayout layout = root.findViewById(R.id.info);
        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // Opens DetailActCls with the title, description, GIF and video under the keys titulo,
        // desc, gif and video. Setting isPaused stops the countdown at its next tick, so after
        // returning the user has to press play to resume.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
    
        TextView preparate = root.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);
    
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    
        // Throws NumberFormatException if timePause is not an integer string; it must also be
        // non-zero, since each tick divides by duration * 10.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        // initialize the views
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn mirrored as it empties.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);
        
        // One speech instance per created view; every voice cue below is queued through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
    
        // For example, a timePause of 30 gives 30000 ms.
        long end=duration*1000; // seconds*1000
    
        ImageView pause = root.findViewById(R.id.pausa);
        // Only sets the flag and stops the GIF; the timer is cancelled on its own next tick. The
        // spoken cue follows the voz preference, which is on when unset.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String kcal = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(kcal);
                }
            }
        });
    
        ImageView left = root.findViewById(R.id.left);
        // Both flags are set first so the running timer cancels itself on its next tick instead of
        // counting on behind the earlier exercise.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new ExerciseFragment3());
            }
        });
    
        ImageView right = root.findViewById(R.id.right);
        // Skips what is left of the rest; the cue speaks the name of the exercise that comes next.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new ExerciseFragment4());
            }
        });
        
        ImageView play= root.findViewById(R.id.continuar);
        // Starts a fresh timer from timeRemaining. If pressed while a timer is still running, two
        // timers tick together, and both call onFinish and load ExerciseFragment4. If pressed before any tick,
        // timeRemaining is 0 and the timer finishes at once.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String kcal = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(kcal);
                }
                gifImageView.startAnimation();
    
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        if (!isPaused && !isCanceled) {
                            // called every 100 milliseconds
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                
                            // calculate the percentage
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                
                            // update the progress bar
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished; // Save the time remaining
                        } else {
                            // Stop the current timer
                            cancel();
                        }
                    }
                
                    // Unlike the first timer's finish, this one plays no whistle or name cue and
                    // leaves the progress bar as it was.
                    @Override
                    public void onFinish() {
                        // call when you reach the finish mark
                        loadFragment(new ExerciseFragment4());
                    }
                }.start();
            }
        });
    
        // start the timer
        new CountDownTimer(end, 100) {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Each tick shows whole seconds left and the share of the rest still to go: with
                // duration 30 and 15000 ms left, the text reads 15 and the progress is 15000 / 300
                // = 50, falling toward 0.
                if (!isPaused && !isCanceled) {
                    // called every 100 milliseconds
                    textView.setText(String.valueOf(millisUntilFinished/1000));
        
                    // calculate the percentage
                    int percentage = (int) (millisUntilFinished / (duration * 10));
        
                    // update the progress bar
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished; // Save the time remaining
                } else {
                    // Stop the current timer
                    cancel();
                }
            }
    
            // The whistle and the name cue follow the pito and voz preferences, each on when
            // unset; the bar is then emptied before the switch.
            @Override
            public void onFinish() {
                // SoundPool
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
            
                // Voice
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
    
                progressBar.setProgress(0);
                // call when you reach the finish mark
                loadFragment(new ExerciseFragment4());
            }
        }.start();
        
        return root;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the screen is shown again; the countdown stays stopped until
        // play is pressed, because onPause left isPaused true.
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
        // Leaving the foreground sets the shared flag, so the running timer cancels itself on its
        // next tick rather than switching fragments while hidden.
        isPaused = true;
    }
    
    public void loadFragment(Fragment fragment){
        // Replaces whatever sits in content_main. getActivity() returns null once the fragment is
        // detached, so this must run while it is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
