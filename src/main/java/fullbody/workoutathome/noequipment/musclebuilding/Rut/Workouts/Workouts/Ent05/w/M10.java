/*
 * Runs the timed screen for exercise 10 of the Ent05 routine. It takes this exercise's name,
 * description, GIF and video plus the name of exercise 11 from static fields of Ent05Activity,
 * shows them, and counts down Ent05Activity.timeSerie seconds from the moment the view is built.
 * Every 100 ms tick refreshes the seconds label and the progress bar and saves the time left in
 * timeRemaining. Pausing, opening the details, or onPause sets isPaused so the running timer
 * cancels itself on its next tick, and continuar restarts a new timer from timeRemaining. Left
 * moves to P10, while right and the end of the count move to P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P11;

public class M10 extends Fragment {

    /**
     * Read on each tick; once true, the live timer cancels itself, which is how pausing stops the
     * count.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right as they leave this screen; continuar clears it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar starts its new timer from here, and
     * it is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds; it fixes both the first timer's start time and the divisor of the
     * progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Assigned after the listeners are registered, which is enough because none of them can run
     * before onCreateView returns.
     */
    private TTSManager ttsManager = null;

    /**
     * Taken from Ent05Activity's exercise 10 fields on every onCreateView.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Name of exercise 11, spoken when moving on to P11.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent05Activity.ejercicio10;
        desc = Ent05Activity.desc10;
        gif = Ent05Activity.gif10;
        video = Ent05Activity.video10;
        ejercicioNext = Ent05Activity.ejercicio11;

        TextView textViewSE = view.findViewById(R.id.titulo);
        textViewSE.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener, holding the values read at creation even if the
        // fields change later.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer10);
        // Swaps the icon of the ejer10 view and sets its height to 100 pixels; the other exercise
        // fragments change their own ejerN view.
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Set height in pixels here

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle 'info' button click
                gifImageView.stopAnimation();
                // Halts the count while the details are open; onStart later restarts only the GIF,
                // so the user must press continuar to go on.
                isPaused = true;
                // Create an intent to start DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Pass the exercise name to the next activity
                intent.putExtra("desc", des); // Pass the description to the next activity
                intent.putExtra("gif", g); // Pass the GIF to the next activity
                intent.putExtra("video", v); // Pass the video to the next activity
                startActivity(intent);
            }
        });

        // Keys voz and pito default to true, so speech and whistle stay on until false is stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is a decimal integer, and it has to be
        // above zero since duration * 10 is a divisor on every tick.
        duration = Integer.parseInt(Ent05Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new timer's first tick from cancelling it
                // immediately.
                isPaused = false;
                isCanceled = false;
                // For example, paused with 8,200 ms left, the new timer counts down those 8,200
                // ms.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with duration 40 and 10,000 ms remaining, 10000 / 400
                            // = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            // A set flag ends this timer from within its tick; the count continues
                            // only through a new timer from continuar.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the sn_weiter string when voz is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle 'pausa' button click
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle 'left' button click
                isPaused = true;
                // Both flags stop the live timer at its next tick so it does not keep counting
                // after the switch.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);

                    // Unlike right, this speaks the pausa string with this exercise's own name,
                    // not the next one.
                    ttsManager.initQueue(text + ejercicio);
                }

                // Leaves for P10, whereas right and the end of the count go to P11.
                loadFragment(new P10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle 'right' button click
                isPaused = true;
                // Stops the live timer at its next tick before P11 takes over.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);

                    // Same announcement onCountdownFinish makes: the pausa string followed by
                    // exercise 11's name.
                    ttsManager.initQueue(text + ejercicioNext);
                }

                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the falling 100-to-0 value is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole series in milliseconds, e.g. 45 seconds gives 45,000; the product is an int until
        // it is widened to long.
        long startTime = duration * 1000;
        // Begins right away, placed after progressBar and textView are bound because every tick
        // writes to them.
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; a count paused by onPause waits for continuar.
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
        // Halts the countdown whenever the fragment leaves the foreground, such as when
        // DetailActCls opens.
        isPaused = true;
    }
    /**
     * Common end of a series for both the first timer and continuar's timers. It sets the bar to
     * 0, since the last tick can leave a small value, whistles if pito is on, speaks the next name
     * if voz is on, and then opens P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        loadFragment(new P11());
    }

    /**
     * Swaps in the given fragment at content_main of the host activity; getActivity() must not be
     * null, so this runs only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
