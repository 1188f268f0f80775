/*
 * Runs one timed exercise screen. It reads the tenth exercise's title, description, GIF and video,
 * plus the eleventh exercise's title, from static fields of Dia25. It counts down Dia25.timeSerie
 * seconds and then puts P11 in the activity's content_main container. The countdown and the
 * continue, pause, left and right buttons share isPaused, isCanceled and timeRemaining: a running
 * timer checks both flags on every tick and cancels itself, and continuing builds a new timer from
 * the last remaining milliseconds. Spoken cues go through TTSManager and the whistle through
 * SoundPool, each gated by a preference that defaults to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P11;

public class M10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext;
    String video,desc,gif;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button starts its new
     * timer from this value, which is still 0 before the first such tick.
     */
    private long timeRemaining = 0;
    private int duration;
    /**
     * Set by the left and right buttons, which leave this screen, so a timer that is still running
     * cancels itself on its next tick. Continue clears it again.
     */
    private boolean isCanceled = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio =  Dia25.ejercicio10;
        desc =  Dia25.desc10;
        gif =  Dia25.gif10;
        video =  Dia25.video10;
        ejercicioNext =  Dia25.ejercicio11;
        TextView tit = (TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final copies for the info listener, because an anonymous class can capture
        // only such locals. This gif local shadows the field of the same name.
        String titulo=ejercicio,descripc=desc,gif=this.gif,vid=video;
        ImageView ejer10 = (ImageView)view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        ejer10.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown: the running timer sees isPaused
                // on its next tick and cancels, leaving timeRemaining for continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titulo);
                i.putExtra("desc",descripc);i.putExtra("gif",gif);
                i.putExtra("video",vid);
                startActivity(i);
                }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be set before either timer starts, because each tick divides by duration * 10. A
        // non-numeric timeSerie makes parseInt throw here.
        duration =Integer.parseInt( Dia25.timeSerie) ;

        ImageView start = (ImageView)view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming starts a fresh timer for the milliseconds left rather than reviving the
                // old one. Example: paused at 12400 ms with duration 30, the new timer starts at
                // 12400, showing 12 and progress 41.
                long timeRemainingCopy = timeRemaining;
                new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the total milliseconds divided by 100, so progress
                            // falls from 100 to 0. With duration 30, 30000 ms gives 100, 15000
                            // gives 50 and anything below 300 gives 0.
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
                // The running timer is not cancelled here; it cancels itself on its next tick once
                // it sees this flag.
                isPaused = true;

            }
        });

        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags make the current timer cancel on its next tick instead of running on
                // to onCountdownFinish after this screen has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicio );
                }
                loadFragment(new P10());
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
                loadFragment(new P11());
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it empties from the other end as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        int totalSeconds = duration*1000;
        // The first countdown starts as soon as the view is created, without continue being
        // pressed.
        new CountDownTimer(totalSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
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
        // Only the GIF restarts here; a countdown paused by onPause stays paused until continue is
        // pressed.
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
        isPaused = true;
    }


    /**
     * Reached from either timer's onFinish. It zeroes the bar, plays the whistle if "pito" is on
     * and speaks the pause phrase plus the next exercise if "voz" is on. It then loads P11, the
     * same screen the right button opens.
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

        loadFragment(new P11());
    }

    /**
     * Swaps the fragment in the host activity's content_main container. getActivity() must be
     * non-null, so this needs the fragment to be still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
