/*
 * Runs the timed screen for the exercise that Dia04ActTime stores as ejercicio13, desc13, gif13
 * and video13. It shows the name and gif and starts a countdown of timeSerie seconds as soon as
 * the view is built. The buttons, the timer callbacks and onPause share isPaused, isCanceled and
 * timeRemaining: setting a flag makes the running timer cancel itself on its next tick, and
 * continuar starts a fresh timer from the last recorded timeRemaining. When a countdown ends,
 * onCountdownFinish gives optional whistle and spoken cues and swaps in P14, while the arrow
 * buttons jump to P13 or P14 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    String video;

    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read only inside onTick, where either one makes the timer cancel itself.
     * Pause and onPause set isPaused, the arrow buttons set both, and continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
            // Dia04ActTime must have filled these static fields before this fragment is created;
            // ejercicio14 is used only to announce the next exercise.
            ejercicio = Dia04ActTime.ejercicio13;
            desc=Dia04ActTime.desc13;
            gif=Dia04ActTime.gif13;
            video=Dia04ActTime.video13;
            ejercicioNext=Dia04ActTime.ejercicio14;

        TextView tituloTextView=rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

            String titulo = ejercicio;
            String description = desc;
            String gifUrl = gif;
            String videoUrl = video;
            // Marks the ejer13 view with the ic_tool_8 icon and sets its height to 100 pixels; the
            // new height applies at the next layout pass.
            ImageView ejer13 = rootView.findViewById(R.id.ejer13);
            ejer13.setImageResource(R.drawable.ic_tool_8);
            ejer13.getLayoutParams().height = 100;

            LinearLayout info = rootView.findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the detail screen also pauses the countdown; it does not resume on
                    // return, only when continuar is pressed.
                    gifImageView.stopAnimation();
                    isPaused = true;
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo",titulo);
                    intent.putExtra("desc",description);
                    intent.putExtra("gif", gifUrl);
                    intent.putExtra("video", videoUrl);
                    startActivity(intent);
                }
            });

        this.sharedPref =
                PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is null or not a whole
        // number, which aborts onCreateView.
        duration=Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView btnContinuar = (ImageView) rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built because the old one has cancelled itself. It runs for the
                // time left at the last tick, so pausing with 12400 ms left makes this one count
                // down from 12400.
                long timeRemaining2=timeRemaining;
                CountDownTimer timer2 = new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are polled here, so a pause or a navigation stops the timer on
                        // its next tick rather than at once.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));
                        // Percentage of the full time still left: millis / (duration*1000) * 100
                        // simplifies to millis / (duration*10). With duration 30, 15000 ms left
                        // gives 15000 / 300 = 50, truncated by integer division.
                        int rr=(int) (millisUntilFinished / (duration* 10));
                        progressBar.setProgress(rr);
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer2.start();




                if (sharedPref.getBoolean("voz",true)) {
                    String wneText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wneText);
                }

            }
        });
        ImageView btnPausa = (ImageView) rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();


                if (sharedPref.getBoolean("voz",true)) {
                    String wPauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(wPauseText);
                }
                isPaused = true;
            }
        });

        ImageView btnAnt = (ImageView) rootView.findViewById(R.id.left);
        btnAnt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Setting both flags stops this screen's timer on its next tick, so it stops
                // updating views once P13 has taken over.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // The spoken cue is the pausa string followed directly by the exercise name,
                    // with no separator added here.
                    pauseText=pauseText+ejercicio;
                    ttsManager.initQueue(pauseText);
                }
                loadFragment(new P13());
            }
        });
        ImageView btnNext = (ImageView) rootView.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String wPauseText = getResources().getString(R.string.pausa);
                    wPauseText=wPauseText+ejercicioNext;
                    ttsManager.initQueue(wPauseText);
                }
                loadFragment(new P14());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // inverti
        textView = rootView.findViewById(R.id.timer);
        // The TTS manager is created after the listeners are attached. That order works because
        // the listeners use it only on a click, which cannot happen before this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first countdown starts as soon as the view is built and lasts duration*1000 ms, for
        // example 30000 for a timeSerie of "30"; its tick and finish logic matches timer2.
        CountDownTimer timer = new CountDownTimer(duration*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                long seconds = millisUntilFinished / 1000;
                textView.setText(String.valueOf(seconds));
                int rr=(int) (millisUntilFinished / (duration* 10));
                progressBar.setProgress(rr);
                timeRemaining = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif whenever the fragment becomes visible; a countdown paused by
        // onPause stays paused until continuar is pressed.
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
        isPaused = true; // Detant al Timer
    }

    /**
     * Runs when a countdown reaches its end. It empties the bar, whistles unless the "pito"
     * preference is false, announces ejercicio14 through the pausa cue when "voz" allows, then
     * replaces this screen with P14.
     */
    private void onCountdownFinish() {


        progressBar.setProgress(0);



        if(sharedPref.getBoolean("pito",true) ){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String pauseText = getResources().getString(R.string.pausa);
            pauseText=pauseText+ejercicioNext;
            ttsManager.initQueue(pauseText);
        }

        loadFragment(new P14());

    }


    /**
     * Swaps the fragment in the host activity's content_main. getActivity() returns null once the
     * fragment is detached, so this must run while it is attached, including when called from
     * timer callbacks.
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
