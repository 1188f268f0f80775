/*
 * Runs one timed exercise screen. It reads the fourteenth exercise's title, description, GIF and
 * video from static fields of Dia19, shows them, and counts down Dia19.timeSerie seconds with a
 * text readout and a reversed progress bar. The timers, the continue and pause buttons and onPause
 * share the isPaused, isCanceled and timeRemaining fields. A pause only raises a flag that the
 * running timer acts on at its next tick. Continue starts a new timer from the saved remaining
 * time. The end of the countdown or an arrow press may speak a prompt and then replaces this
 * fragment in content_main with P14 or P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P15;

public class M14 extends Fragment {

    /**
     * Exercise length in seconds from Dia19.timeSerie. It is used for the first timer's length and
     * as the divisor base for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned after all listeners are attached. They only touch it when clicked, which happens
     * after onCreateView has finished.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    /**
     * Shared stop signal. The info, pause and arrow buttons and onPause set it, and each tick of a
     * running timer checks it and cancels that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // tracks if the timer is canceled
    private long timeRemaining = 0; // stores the time remaining
    /**
     * Taken from Dia19 in onCreateView. ejercicioNext feeds only the prompt spoken when moving on.
     */
    String ejercicio,ejercicioNext;
    String desc;
    String gif;
    String video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 14 of Dia19's static fields is this exercise and index 15 is the next. Both must
        // change together with the P fragments when this screen is copied.
        ejercicio = Dia19.ejercicio14;
        desc = Dia19.desc14;
        gif = Dia19.gif14;
        video = Dia19.video14;
        ejercicioNext = Dia19.ejercicio15;

        TextView play = rootView.findViewById(R.id.titulo);
        play.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Glide puts the gif string from Dia19 into the GifImageView. The lifecycle methods and
        // buttons then start and stop playback.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the anonymous info listener for the Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Gives the ejer14 image the ic_tool_8 drawable. The height of 100 is in pixels, the unit
        // of layout params.
        ImageView image = rootView.findViewById(R.id.ejer14);
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details pauses the exercise. The timer cancels on its next tick, and
                // only continue starts it again.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);

                startActivity(i);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number. It must run before the
        // first timer is built, since that timer depends on duration.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears both flags before the new timer exists. Otherwise the new timer would
                // cancel on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start a new countdown timer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Worked example: with duration 45, a tick at 45000 ms gives 45000 /
                            // 450 = 100, and one at 9000 ms gives 20. The progress therefore
                            // counts down from 100 in step with the remaining share.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // The voz preference defaults to true, so prompts are spoken until it is stored as
                // false.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF, speaks the pause prompt if voice is on and raises isPaused. The
                // timer then stops on its next tick and keeps timeRemaining.
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        // Find the ImageView
        ImageView imageView = (ImageView) rootView.findViewById(R.id.left);

        // Set the click listener
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags are raised so that any running timer cancels on its next tick and
                // cannot call onCountdownFinish once this fragment is gone.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = ejercicio;
                    // The pausa string and the exercise title are concatenated directly for
                    // speech.
                    String text = pausa+titulo;
                    ttsManager.initQueue(text);
                }
                // The left arrow loads P14, paired with this exercise's index. The right arrow and
                // a finished countdown load P15.
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        // Find the ImageView
        ImageView imageViewNext = (ImageView) rootView.findViewById(R.id.right);

        // Set the click listener
        imageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulonext = ejercicioNext;
                    String text = pausa+titulonext;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation makes a falling progress value shrink the bar from the other
        // side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The first timer length is duration * 1000. For example, 45 gives 45000, which onTick
        // turns back into seconds.
        CountDownTimer countDownTimer = new CountDownTimer(duration*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncating division, so 44999 shows as 44.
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
        };

        // Starts at view creation, without waiting for a button.
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here. A countdown stopped by onPause needs continue to run again.
        super.onStart();
        // Start the Gif animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the Gif animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the Gif animation
        gifImageView.stopAnimation();
        // The shared flag makes the running timer cancel once the screen is no longer in the
        // foreground.
        isPaused = true;
    }

    /**
     * Called by whichever timer reaches its end. It clears the bar, whistles if pito allows
     * (default true), speaks ejercicioNext and loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) SoundPool.playWhistle(getContext());

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String next = getResources().getString(R.string.pausa);
            String title = ejercicioNext;
            String text = next+title;
            ttsManager.initQueue(text);
        }

        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    /**
     * Goes through the host activity's support fragment manager, so this fragment must be
     * attached. The commit is scheduled rather than run immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
