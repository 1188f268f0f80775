/*
 * Runs one timed exercise screen of a HIIT sequence from the fourth exercise slot of Hiit05Act,
 * showing its title and GIF and counting down Hiit05Act.timeSerie seconds on a text counter and a
 * progress bar. The listeners and timers share isPaused, isCanceled and timeRemaining. Any handler
 * that sets a flag makes the running timer cancel itself on its next tick, and continue starts a
 * new timer from the last remaining time. A finished countdown or the right button replaces this
 * fragment with P5, and the left button replaces it with P4. The whistle and spoken cues depend on
 * the "pito" and "voz" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.p.P5;

public class M4 extends Fragment {
    /**
     * Filled in onCreateView from Hiit05Act; ejercicioNext is spoken only when moving forward.
     */
    String desc,gif,ejercicio,ejercicioNext,video ;
    /**
     * Countdown length in whole seconds, reused as the progress percentage base on every tick.
     */
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every running timer checks both flags on each tick and cancels itself if either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the latest tick, the starting point for continue; 0 until a tick
     * has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Slot 04 supplies this screen's content, and slot 05 only the name announced when
        // advancing.
        ejercicio = Hiit05Act.ejercicio04;
        desc = Hiit05Act.desc04;
        gif = Hiit05Act.gif04;
        video = Hiit05Act.video04;
        ejercicioNext = Hiit05Act.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // GIF Beginn
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif value; animation is started in onStart and stopped on
        // pause, stop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // These locals are captured by the details listener and become its extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Detalle
        LinearLayout detailsButton = view.findViewById(R.id.info);
        // The ejer4 indicator gets the ic_tool_8 drawable and a layout height of 100.
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);

        int heightInDp = 100;
        int heightInPx = heightInDp;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = heightInPx;

        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the details stops the GIF and flags a pause, so the timer cancels on its
                // next tick; only continue restarts it.
                gifImageView.stopAnimation();
                isPaused = true;

                // The detail screen gets the exercise under "titulo", "desc", "gif" and "video".
                Intent DetailActCls = new Intent(getContext(), DetailActCls.class);
                DetailActCls.putExtra("titulo",titu);
                DetailActCls.putExtra("desc",des);
                DetailActCls.putExtra("gif",g);
                DetailActCls.putExtra("video",v);
                startActivity(DetailActCls);
            }
        });

        // Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Set Time to the variable
        duration = Integer.parseInt(Hiit05Act.timeSerie);

        // buttons Beginn
        ImageView miButton = view.findViewById(R.id.continuar);
        // A new timer is built from timeRemaining because the paused one cancelled itself; pausing
        // at 8300 ms left resumes at 8300 ms and shows 8.
        miButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Cleared before the timer starts, otherwise its first tick would cancel it
                // immediately.
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                            return;
                        }
                        // Integer division truncates to whole seconds, so 4700 ms left shows 4.
                        textView.setText(String.valueOf(millisUntilFinished/1000));
                        // Update progress bar
                        int tiempo = (int) (millisUntilFinished / (duration * 10)); // 0 - 100
                        // Percentage of the full duration: with duration 20, 20000 ms gives 20000
                        // / 200 = 100 and 5000 ms gives 25. Dividing by the full duration lets the
                        // bar continue from where it paused.
                        progressBar.setProgress(tiempo);// Counter from 100 to 0

                        // Recorded after the display so a pause resumes from the value last shown.
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken cue follows the timer start and needs "voz", which is on when unset.
                if(sharedPref.getBoolean("voz",true)){
                    String textINhalten = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textINhalten);
                }
            }
        });

        ImageView miButton2 = view.findViewById(R.id.pausa);
        miButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause stops the GIF and, below, flags the timer to cancel on its next tick,
                // keeping timeRemaining.
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz",true)){
                    String textINhalten = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textINhalten);
                }

                isPaused = true;
            }
        });

        ImageView miButton3 = view.findViewById(R.id.left);
        miButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the timer on its next tick before the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String textINhalten = getResources().getString(R.string.pausa);
                    // Going back announces the current exercise after the pausa string.
                    String textNextExer = ejercicio;
                    ttsManager.initQueue(textINhalten + textNextExer);
                }
                loadFragment(new P4());
            }
        });

        ImageView miButton4 = view.findViewById(R.id.right);
        miButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward announces ejercicioNext and loads P5, the same screen a finished
                // countdown loads.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String textINhalten = getResources().getString(R.string.pausa);
                    String textNextExer = ejercicioNext;
                    ttsManager.initQueue(textINhalten + textNextExer);
                }
                loadFragment(new P5());
            }
        });


        // progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling percentage drains the bar from the opposite side.
        progressBar.setRotation(180);
        // Counter in progress bar
        textView = view.findViewById(R.id.timer);

        // CounterTTS
        ttsManager = new TTSManager();
        // Built after the listeners are set; they read ttsManager only on click.
        ttsManager.init(getContext());

        // Duration 20 gives 20000 ms, counted in 100 ms steps.
        int durationInMillis = duration * 1000;

        // Started only after progressBar and textView exist, since each tick writes to them.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Update progress bar
                int tiempo = (int) (millisUntilFinished / (duration * 10)); // 0 - 100
                progressBar.setProgress(tiempo);// Counter from 100 to 0

                timeRemaining = millisUntilFinished;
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
        // The GIF resumes on start, but the countdown waits for continue.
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
        // Moving to the background pauses the countdown through the shared flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, which the last tick may have left above 0.
        progressBar.setProgress(0);

            // Reproducir sonido de finalización
        if(sharedPref.getBoolean("pito",true)){
            // The whistle plays only while "pito" is on, the default.
            SoundPool.playWhistle(getContext());
        }

        // Speaks the pausa string followed by the next exercise name.
        if(sharedPref.getBoolean("voz",true)){
            String textINhalten = getResources().getString(R.string.pausa);
            String textNextExer = ejercicioNext;
            ttsManager.initQueue(textINhalten + textNextExer);
        }

        loadFragment(new P5());

    }

    /**
     * Swaps the fragment in R.id.content_main of the hosting activity, which needs this fragment
     * attached; commit schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {

        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
