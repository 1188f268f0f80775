/*
 * Runs the last timed exercise of this set. It shows the title and GIF read from M5_5Activity's
 * static fields and counts down timeSerie seconds on a label and a progress bar. Buttons,
 * lifecycle callbacks and the timer share isPaused and isCanceled. Every tick checks both and
 * cancels its timer when either is set, and timeRemaining holds the last ticked value for the
 * continue button. The forward arrow is hidden, so the screen is left only through the back arrow
 * to P15 or through the countdown end, which shows and speaks the end text and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.M5_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.countdown.MFinal;

public class M15 extends Fragment {

    /**
     * Series length in seconds from M5_5Activity.timeSerie, and also the base of the progress
     * percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * There is no next exercise here, so there is no ejercicioNext field.
     */
    String ejercicio, gif, desc, video ;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info and back taps and by onPause, and cleared only by continue. A
     * timer that sees it on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * The back arrow sets this so that a timer still ticking after the fragment is replaced stops.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, which continue restarts from. It is 0 until the
     * first tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    )
    {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static fields, so M5_5Activity must have set them before this view is created.
        ejercicio = M5_5Activity.ejercicio15;
        desc = M5_5Activity.desc15;
        gif = M5_5Activity.gif15;
        video = M5_5Activity.video15;


        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener captures these copies, so the detail screen shows the values held when
        // the view was created.
        String titu =ejercicio, des = desc,g=gif,v=video;

        ImageView imageview = root.findViewById(R.id.ejer15);
        imageview.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageview.getLayoutParams();
        // The height is 100 pixels on any density, and it takes effect at the first layout.
        params.height = 100;

        LinearLayout linear = root.findViewById(R.id.info);

        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses both the animation and the countdown, and they resume
                // only through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Holds the voz and pito switches, both treated as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer. For
        // example, "20" gives 20000 ms.
        duration = Integer.parseInt(M5_5Activity.timeSerie);

        ImageView imageView15 = root.findViewById(R.id.continuar);
        imageView15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared and a new timer runs from timeRemaining, not from the
                // full duration.
                isCanceled = false;
                long timeToContinue = timeRemaining;
                new CountDownTimer(timeToContinue, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage left. With duration 20 and 5000 ms remaining,
                            // 5000 / (20 * 10) = 25. The division truncates, and duration 0 would
                            // throw ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Says the resume cue only when voz is enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView imageView17 = root.findViewById(R.id.pausa);
        imageView17.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The flag makes the running timer cancel itself within about one 100 ms tick, and
                // timeRemaining keeps the last value.
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags before navigating makes this fragment's timer cancel on its
                // next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String  ejercicio = M15.this.ejercicio;
                    // Speaks pausa followed by the current exercise name before returning to P15.
                    ttsManager.initQueue(text + ejercicio);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        // Hiding the forward arrow leaves nothing to click, so no listener is attached.
        right.setVisibility(View.GONE);


        progressBar = root.findViewById(R.id.progressBar);
        // The rotation draws the bar reversed, so it drains from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // Created before any tap can run a listener, so the listeners always find the helper
        // assigned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first timer spans the full series and starts only after textView and progressBar are
        // assigned, because onTick writes to them.
        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }

        }.start();


        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment is shown, but leaves isPaused, and so the
        // countdown, unchanged.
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
        // Leaving the screen pauses the countdown through the flag, and only continue clears it.
        gifImageView.stopAnimation();
        isPaused = true; // Pausar la cuenta regresiva
    }


    /**
     * Ends the whole set: it shows and speaks the end string, stops the GIF, plays the optional
     * whistle, then loads MFinal.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment){
        // getActivity() returns null when the fragment is detached, so this must run while
        // attached. commit schedules replacing content_main rather than doing it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
