/*
 * Runs one timed exercise screen. It shows the name, description, gif and video that M1_4Activity
 * holds in static fields for this slot, then counts down timeSerie seconds. Ticks write the whole
 * seconds left to the timer text and a 0–100 share of the time left to the progress bar, and save
 * the milliseconds left in timeRemaining. isPaused and isCanceled make a running timer cancel
 * itself on its next tick, and the continue button starts a new timer from the saved value.
 * Finishing the count or pressing a side button calls loadFragment with P7 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p.P7;

public class M6 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Set by the stop button, the info panel, both side buttons and onPause, and cleared only by
     * the continue button. Timers poll it on each tick rather than being cancelled directly.
     */
    private boolean isPaused = false;
    String ejercicio;
    String desc;
    String gif;
    private int duration;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled, and 0 before any tick. A
     * resumed timer starts from this value.
     */
    private long timeRemaining = 0;
    String video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation; ejercicio07 is used only in the spoken cues that name the
        // following exercise.
        ejercicio = M1_4Activity.ejercicio06;
        desc = M1_4Activity.desc06;
        gif = M1_4Activity.gif06;
        video = M1_4Activity.video06;
        ejercicioNext = M1_4Activity.ejercicio07;
        TextView textViewTitle = (TextView) view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        String titu =ejercicio;
        String des =desc;
        String g =gif;
        String v =video;

        // Highlights this exercise's indicator slot with ic_tool_8 and sets its height to 100
        // pixels. The params are changed before the view is first laid out, so the height takes
        // effect without another layout request.
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer6.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Pauses both the gif and the countdown before opening the detail activity. Coming
                // back does not restart the count: onStart only restarts the gif.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a decimal integer, or NumberFormatException escapes
        // onCreateView. It sets both the timer length in seconds and the progress divisor.
        duration = Integer.parseInt(M1_4Activity.timeSerie);

        ImageView btnNext = (ImageView) view.findViewById(R.id.continuar);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues with the time that was left instead of starting over. For example,
                // pausing at 8,000 ms of a 20 s series starts an 8,000 ms timer whose first
                // progress is 8000 / 200 = 40.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    // Update the countdown timer
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                                    int time = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(time);

                                    // Save the remaining time
                                    timeRemaining = millisUntilFinished;
                                }
                            }
                            @Override
                            public void onFinish() {
                                onCountdownFinish();
                            }
                        }.start();

                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView btnStop = (ImageView) view.findViewById(R.id.pausa);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

                isPaused = true;

            }
        });

        ImageView btnPause = (ImageView) view.findViewById(R.id.left);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop this screen's timer before the fragment is replaced. The cue
                // names the current exercise, and the screen moves to P6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String texto= getResources().getString(R.string.pausa);
                    String nextPausa = ejercicio;
                    ttsManager.initQueue(texto+nextPausa);
                }
                loadFragment( new P6());
            }
        });

        ImageView btnNextPausa = (ImageView) view.findViewById(R.id.right);
        btnNextPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String texto= getResources().getString(R.string.pausa);
                    String nextPausa = ejercicioNext;
                    ttsManager.initQueue(texto+nextPausa);
                }
                loadFragment( new P7());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees because its value falls as time runs down, which flips the
        // direction the fill shrinks.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts the full countdown at once: duration times 1000 ms, ticking every 100 ms. With
        // timeSerie "20" it runs 20,000 ms, and a tick at 19,900 ms shows 19 after integer
        // division.
        new CountDownTimer(duration * 1000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the countdown timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // duration * 10 scales remaining milliseconds to a 0–100 share of the
                            // full time: 10,000 ms of 20 s gives 10000 / 200 = 50. A resumed timer
                            // uses the same divisor, so the bar picks up where it stopped.
                            int time = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(time);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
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
        // Flags the timer to cancel itself on its next tick, so the count cannot run out and
        // switch fragments while this screen is not in front.
        isPaused = true;
    }

    /**
     * Runs when a timer finishes. It clears the bar, whistles if "pito" is true (the default),
     * speaks the pause cue with the next exercise's name if "voz" is true, then moves to P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String texto= getResources().getString(R.string.pausa);
            String nextPausa = ejercicioNext;
            ttsManager.initQueue(texto+nextPausa);
        }
        loadFragment( new P7());
    }

    /**
     * Replaces the content of content_main in the activity's fragment manager with the given
     * fragment. The transaction is not added to the back stack.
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
