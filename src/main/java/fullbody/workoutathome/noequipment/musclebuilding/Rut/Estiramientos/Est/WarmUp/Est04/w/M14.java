/*
 * Runs one timed step of a warm-up sequence: it shows exercise 14 from WaEnt04's static fields,
 * counts down WaEnt04.timeSerie seconds and then moves on to P15. Each 100 ms tick of the
 * countdown updates the seconds label, the rotated progress bar and timeRemaining. Pause, info,
 * both arrows and onPause only raise isPaused or isCanceled, and the next tick reacts by
 * cancelling its own timer. Continuar starts a new timer from timeRemaining. Speech and whistle
 * follow the "voz" and "pito" preferences, and navigation replaces content_main through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P15;

/**
 * Listeners and timer callbacks share these instance fields, so the flags and timeRemaining carry
 * the paused state between one timer and the next.
 */
public class M14 extends Fragment {

    /**
     * Taken from WaEnt04's index-14 fields; ejercicioNext comes from index 15 and is only spoken.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause, and cleared only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows; a tick treats it the same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; 0 before any tick.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set; used for the first timer's length and the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static WaEnt04 values are read at view creation and must already describe this routine.
        ejercicio = WaEnt04.ejercicio14;
        desc = WaEnt04.desc14;
        gif = WaEnt04.gif14;
        video = WaEnt04.video14;
        ejercicioNext = WaEnt04.ejercicio15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The anonymous info listener captures these final copies for its extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tool = view.findViewById(R.id.ejer14);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // The ejer14 image gets a height of 100 pixels on its current params object.
        params.height = 100;

        LinearLayout m_info = view.findViewById(R.id.info);
        m_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Viewing details pauses the countdown; returning does not restart it.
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
        // Must run before the timers below, which read duration; a non-numeric timeSerie makes
        // parseInt throw NumberFormatException.
        duration = Integer.parseInt(WaEnt04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer starts from timeRemaining because the previous one cancelled itself
                // once a flag was seen; with no earlier tick it starts from 0.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the canceled flag

                // Resume the CountDownTimer from the last value
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress
                            progressBar.setProgress(progress);

                            // Save the current timer value
                            timeRemaining = millisUntilFinished;
                        } else {
                            // On any flag the timer cancels itself and leaves the views and
                            // timeRemaining as they were.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is queued only when "voz", default true, is on.
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String an = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(an);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String an = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(an);
                }
                // Pausing leaves isCanceled false; either flag is enough to stop the next tick.
                isPaused = true;

            }
        });

        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags makes the running timer cancel itself on its next tick
                // instead of counting on.
                isCanceled = true;
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String an = getResources().getString(R.string.pausa);
                    // Speaks this exercise's title because the target is P14; the pausa text and
                    // title are concatenated with no space.
                    String title = ejercicio;
                    ttsManager.initQueue(an + title);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String an = getResources().getString(R.string.pausa);
                    // Announces the next exercise and goes to P15, as the finished countdown also
                    // does.
                    String title = ejercicioNext;
                    ttsManager.initQueue(an + title);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });
        // Initialize ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar makes the shrinking progress empty it from the other side.
        progressBar.setRotation(180); // Rotate by 180 degrees
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Built before the view is returned, so speech is ready before any click or tick.
        ttsManager.init(getContext());

        // Initialize and start the countdown timer
        long totalTimeInMillis = duration * 1000; // total time in milliseconds
        // Length is duration * 1000 ms with a 100 ms tick; 45 seconds gives 45000 ms.
        new CountDownTimer(totalTimeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 45 the divisor is 450: 45000 ms gives 100 and 22500 gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress
                    progressBar.setProgress(progress);

                    // Save the current timer value
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Flags are not checked here; finishing always hands over to onCountdownFinish.
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays while the fragment is started and is stopped in onStop and onPause.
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
        // No onResume override exists, so the user must press continuar after coming back.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Resets the bar, whistles if "pito" is on, announces the next title if "voz" is on, then
        // shows P15.
        progressBar.setProgress(0);
        boolean whistle = sharedPref.getBoolean("pito", true);
        boolean voice = sharedPref.getBoolean("voz", true);
        if (whistle) {
            SoundPool.playWhistle(getContext());
        }
        if (voice) {
            String an = getResources().getString(R.string.pausa);
            String title = ejercicioNext;
            ttsManager.initQueue(an + title);
        }

        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment since getActivity() must be non-null; commit() schedules
        // the swap of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
