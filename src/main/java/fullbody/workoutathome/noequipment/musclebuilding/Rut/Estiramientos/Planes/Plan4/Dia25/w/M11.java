/*
 * Runs one timed exercise screen for the eleventh exercise of Dia25, using its title, description,
 * GIF and video, and names the twelfth exercise as next. A countdown of Dia25.timeSerie seconds
 * drives a text timer and a progress bar, and when it ends the fragment puts P12 in content_main.
 * Every timer this fragment starts polls the shared isPaused and isCanceled flags on each tick and
 * cancels itself. Pausing therefore only sets a flag, and resuming starts a new timer from
 * timeRemaining. Voice cues and the whistle each depend on a preference that is on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P12;

public class M11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext;
    String video,desc,gif;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    /**
     * Updated only by ticks that ran while both flags were clear; it is the starting point for the
     * timer created by continue.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds per series, used both for the initial timer length and as the progress
     * divisor.
     */
    private int duration;
    private boolean isCanceled = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia25.ejercicio11;
        desc = Dia25.desc11;
        gif = Dia25.gif11;
        video = Dia25.video11;
        ejercicioNext = Dia25.ejercicio12;
        TextView tit = (TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies captured by the info listener below; the gif local hides the field of the
        // same name.
        String titulo=ejercicio,descripc=desc,gif=this.gif,vid=video;
        ImageView ejer11 = (ImageView)view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this icon is 100 px tall on every screen density.
        ejer11.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Sets the flag before launching the detail activity, so the countdown stops on
                // its next tick and keeps its remaining time.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titulo);
                i.putExtra("desc",descripc);i.putExtra("gif",gif);
                i.putExtra("video",vid);
                startActivity(i);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed before any timer exists. A timeSerie of "20" gives 20, so the first timer runs
        // 20000 ms.
        duration =Integer.parseInt( Dia25.timeSerie) ;

        ImageView start = (ImageView)view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue builds a new timer from the saved milliseconds and clears both flags so
                // it keeps ticking. Example: paused at 7500 ms, it restarts from 7500 and shows 7.
                long timeRemainingCopy = timeRemaining;
                new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 scales the remaining time to 0–100. With duration 20,
                            // 20000 ms gives 100 and 7500 ms gives 37.
                            int progress = (int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView stop = (ImageView)view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The flag, not a direct cancel, stops the countdown, because the timer object is
                // not kept in a field.
                isPaused = true;

            }
        });

        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Stops whichever timer is running before the screen is replaced, so it cannot
                // reach onCountdownFinish and load a second fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicio );
                }
                // The left button speaks this screen's own exercise name and loads P11. The right
                // button speaks the next name and loads P12.
                loadFragment(new P11());
            }
        });

        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext );
                }
                loadFragment(new P12());
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Mirrored by 180 degrees, so the bar shrinks from its other end as the value drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Holds milliseconds despite the name: duration 20 gives 20000.
        int totalSeconds = duration*1000;
        new CountDownTimer(totalSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 7999 ms shows as 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(progress);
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
        // Restarts only the animation; the countdown resumes only through continue.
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
        // Any move away from this fragment pauses the countdown exactly as the pause button does,
        // but without a spoken cue.
        isPaused = true;
    }


    /**
     * Called by whichever timer reaches its end uncancelled. It zeroes the bar, gives the optional
     * whistle and voice cue naming the next exercise, and then moves on to P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        //Play Whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Voice
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }

        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the current content of content_main through the host activity's fragment
        // manager; commit schedules the change rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
