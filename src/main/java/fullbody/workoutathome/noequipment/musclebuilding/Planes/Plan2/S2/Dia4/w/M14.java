/*
 * Runs the timed screen for the exercise stored in Dia04ActTime as ejercicio14, desc14, gif14 and
 * video14, and starts a timeSerie-second countdown as soon as the view is built. Clicks, timer
 * ticks and onPause coordinate through isPaused, isCanceled and timeRemaining: a set flag makes
 * the running timer cancel itself on its next tick, and continuar launches a new timer for the
 * milliseconds last recorded. A finished countdown leads through onCountdownFinish to P15 with
 * optional whistle and speech, and the arrows switch to P14 or P15 immediately.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {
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
     * Either flag, once seen by onTick, cancels the timer. The pause button and onPause set only
     * isPaused, the arrows set both, and continuar resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields of Dia04ActTime must be filled before this fragment is created;
        // ejercicio15 only feeds the cue naming the next exercise.
        ejercicio = Dia04ActTime.ejercicio14;
        desc=Dia04ActTime.desc14;
        gif=Dia04ActTime.gif14;
        video=Dia04ActTime.video14;
        ejercicioNext=Dia04ActTime.ejercicio15;

        TextView tituloTextView=rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

            String titulo = ejercicio;
            String description = desc;
            String gifUrl = gif;
            String videoUrl = video;
            // Gives the ejer14 view the ic_tool_8 icon and a height of 100 pixels, applied when
            // the layout is next measured.
            ImageView ejer14 = rootView.findViewById(R.id.ejer14);
            ejer14.setImageResource(R.drawable.ic_tool_8);
            ejer14.getLayoutParams().height = 100;

            LinearLayout info = rootView.findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going to the detail screen pauses the countdown too; coming back leaves it
                    // paused until continuar is pressed.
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
        // If timeSerie is null or not a whole number, Integer.parseInt throws
        // NumberFormatException and the view is never created.
        duration=Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView btnContinuar = (ImageView) rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The paused timer has already cancelled itself, so a new one is built from
                // timeRemaining. For example, a pause at 8300 ms left resumes with an 8300 ms
                // countdown.
                long timeRemaining2=timeRemaining;
                CountDownTimer timer2 = new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Because the flags are checked here, stopping takes effect at the next
                        // tick, not at the moment of the click.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));
                        // Converts the remaining milliseconds to a percentage of the whole: with
                        // duration 45 the divisor is 450, so 9000 ms left gives 20. Integer
                        // division drops any fraction.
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
                // Both flags go up so the current timer cancels itself at its next tick instead of
                // driving views after P14 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // The cue joins the pausa string and the exercise name directly; any spacing
                    // must come from the string resource.
                    pauseText=pauseText+ejercicio;
                    ttsManager.initQueue(pauseText);
                }
                loadFragment(new P14());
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
                loadFragment(new P15());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // inverti
        textView = rootView.findViewById(R.id.timer);
        // Created after the listeners are set, which is enough because the listeners touch
        // ttsManager only on clicks, after this method has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The initial countdown lasts duration*1000 ms, for example 45000 for a timeSerie of "45",
        // and shares its tick and finish logic with timer2.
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
        // Resumes the gif each time the fragment is shown, but not the timer; a countdown paused
        // in onPause needs continuar.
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
     * On reaching the end, clears the bar, whistles if the "pito" preference is true (the
     * default), speaks the pausa cue with ejercicio15 when "voz" allows, then moves to P15.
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

        loadFragment(new P15());

    }


    /**
     * Needs the fragment to be attached, since getActivity() is null after detaching; timer
     * callbacks reach this too. The commit is applied asynchronously.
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
