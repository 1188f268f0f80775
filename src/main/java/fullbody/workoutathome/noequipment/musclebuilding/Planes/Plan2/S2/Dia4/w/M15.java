/*
 * Runs the timed screen for the last exercise of this day, read from Dia04ActTime as ejercicio15,
 * desc15, gif15 and video15, with no next exercise and no forward button. A timeSerie-second
 * countdown starts when the view is built; isPaused, isCanceled and timeRemaining let pause,
 * onPause and the back arrow stop it at the next tick and let continuar resume it. When the
 * countdown ends, onCountdownFinish shows and speaks the end string, optionally whistles, and
 * hands over to MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    String ejercicio;
    String desc;
    String gif;
    String video;

    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read only by onTick, which cancels the timer when either is true. isCanceled
     * is set only by the back arrow, and continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Dia04ActTime must have set these static fields beforehand; unlike the earlier screens no
        // next exercise is read, because none follows.
        ejercicio = Dia04ActTime.ejercicio15;
        desc=Dia04ActTime.desc15;
        gif=Dia04ActTime.gif15;
        video=Dia04ActTime.video15;

        TextView tituloTextView=rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

            String titulo = ejercicio;
            String description = desc;
            String gifUrl = gif;
            String videoUrl = video;
            // Sets the ic_tool_8 icon on ejer15 and fixes its height at 100 pixels, taking effect
            // on the next layout pass.
            ImageView ejer15 = rootView.findViewById(R.id.ejer15);
            ejer15.setImageResource(R.drawable.ic_tool_8);
            ejer15.getLayoutParams().height = 100;

            LinearLayout info = rootView.findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening details pauses the countdown, which then waits for continuar.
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
        // Integer.parseInt throws NumberFormatException for a null or non-numeric timeSerie, so
        // the screen fails to build.
        duration=Integer.parseInt(Dia04ActTime.timeSerie);
        ImageView btnContinuar = (ImageView) rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming builds a new timer for the time left at the last tick, for example 5100
                // ms; the old timer has already cancelled itself.
                long timeRemaining2=timeRemaining;
                CountDownTimer timer2 = new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pauses are noticed here, so the timer stops at its next tick.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));
                        // millis / (duration*10) equals the percentage of time left: with duration
                        // 20, 10000 ms gives 10000 / 200 = 50.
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
                // Raising both flags stops this timer at its next tick once P15 takes over.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Speaks the pausa string joined directly to this exercise's name.
                    pauseText=pauseText+ejercicio;
                    ttsManager.initQueue(pauseText);
                }
                loadFragment(new P15());
            }
        });
        ImageView btnNext = (ImageView) rootView.findViewById(R.id.right);
        // Hidden because this is the last exercise, so there is nothing to skip ahead to.
        btnNext.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // inverti
        textView = rootView.findViewById(R.id.timer);
        // Created after the listeners are attached; they use it only on a click, after this method
        // returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first countdown runs duration*1000 ms from view creation, for example 20000 for a
        // timeSerie of "20", and matches timer2's tick and finish handling.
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
        // Only the gif restarts here; a countdown stopped by onPause stays stopped until
        // continuar.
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
     * Unlike the earlier screens, finishing shows the end string in the timer text and stops the
     * gif before leaving. The whistle follows the "pito" preference and the spoken end string
     * follows "voz", both defaulting to true.
     */
    private void onCountdownFinish() {


        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();


        if(sharedPref.getBoolean("pito",true) ){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String pauseText = getResources().getString(R.string.end);
            ttsManager.initQueue(pauseText);
        }

        // The day ends here, so control passes to MFinal instead of another exercise.
        loadFragment(new MFinal());
    }


    /**
     * Requires the fragment to be attached, because getActivity() returns null after detaching,
     * and that includes calls from the finishing timer.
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
