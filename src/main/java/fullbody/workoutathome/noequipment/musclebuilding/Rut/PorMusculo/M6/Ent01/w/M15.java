/*
 * Runs the last exercise of the M6_1Activity sequence, the fifteenth, as a countdown screen. It
 * reads that exercise's name, description, GIF and video from static fields, shows them, and
 * starts a timer of timeSerie seconds. Ticks update the seconds text, the progress bar and
 * timeRemaining only while neither isPaused nor isCanceled is set; otherwise the timer cancels
 * itself, and play later continues from timeRemaining. The right arrow is hidden because no next
 * exercise follows. When time runs out, onCountdownFinish shows and speaks the end text, whistles
 * if allowed, and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.exercise.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Read by every timer on each tick; once true, that timer cancels itself and timeRemaining
     * stops changing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow here, since the right arrow is hidden.
     */
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Timer length in seconds, also the progress divisor, so it must be above zero.
     */
    private int duration;
    /**
     * Remaining milliseconds from the last live tick, which play uses as its starting point.
     */
    private long timeRemaining = 0;

    public M15() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only the current exercise is read; no next name is needed because this screen ends the
        // sequence.
        ejercicio = M6_1Activity.ejercicio15;
        desc = M6_1Activity.desc15;
        gif = M6_1Activity.gif15;
        video = M6_1Activity.video15;

        TextView tv1 = view.findViewById(R.id.titulo);
        tv1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals keep the values the info listener passes to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // The countdown stays stopped after the detail screen closes, until play is
                // pressed.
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

        // NumberFormatException is thrown here if timeSerie does not parse as an integer.
        duration = Integer.parseInt(M6_1Activity.timeSerie);


        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume the timer and GIF animation
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remaining milliseconds, so a pause at 8700 ms resumes
                // showing 8.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 20 the divisor is 200, so 20000 ms left
                            // gives 100 and 10000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // cancel the CountDownTimer instance
                        }
                    }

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




        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer and GIF animation
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer notices this flag only on its next tick and keeps the timeRemaining of
                // the tick before.
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicio;
                    ttsManager.initQueue(text);
                }
                // The spoken text names the current exercise, and the screen then goes back to
                // P15.
                loadFragment(new P15());
            }
        });



        ImageView right = view.findViewById(R.id.right);
        // With no exercise after this one, there is no forward arrow; the only forward path is the
        // countdown finishing.
        right.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // The progress value falls toward 0, and the rotation makes the bar drain from the
        // opposite side.
        progressBar.setRotation(180); // Set rotation to 180 degrees
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // It must exist before the first timer is started, because onCountdownFinish speaks
        // through it.
        ttsManager.init(getContext());


        // Start the CountDownTimer
        new CountDownTimer(duration * 1000, 100) {

            // The first timer covers the full duration * 1000 ms and follows the same flag rule as
            // the play timer.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // cancel the CountDownTimer instance
                }
            }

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
        // Leaving the screen stops the countdown; onStart restarts the GIF but not the timer.
        isPaused = true;
    }

    /**
     * Unlike the other steps, this one shows the end text and stops the GIF before leaving, and it
     * announces the end instead of a next exercise.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // The voz key defaults to true, so the end string is spoken unless speech has been turned
        // off.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        loadFragment(new MFinal());
    }


    /**
     * Replaces the content of the activity's content_main container; the fragment must be
     * attached, and commit() runs the change later, not at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
