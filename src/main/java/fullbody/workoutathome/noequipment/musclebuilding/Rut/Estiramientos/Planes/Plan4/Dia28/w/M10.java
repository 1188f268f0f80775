/*
 * Runs one timed exercise screen: the content for index 10 and the next exercise's name come from
 * static fields of Dia28, and the shared series length is counted down in seconds. onCreateView
 * wires the GIF and info panel and loads default preferences. It then binds buttons and views in
 * prepareTimer and starts the first countdown in prepareTimerMecanics. Timers share isPaused,
 * isCanceled and timeRemaining: setting a flag makes the running timer cancel itself on its next
 * tick, and the go button builds a new timer from timeRemaining. Ending the countdown or pressing
 * forward loads P11, and back loads P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p.P11;

public class M10 extends Fragment {

    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    private int duration;

    private TextView textView;

    /**
     * Read on every tick; while either flag is set, a running timer cancels itself instead of
     * updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, 0 before any tick; the go button starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    public M10() {
        // Empty constructor is required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 10 supplies this screen's own content, while index 11 supplies only the name
        // announced for the following screen.
        ejercicio = Dia28.ejercicio10;
        desc = Dia28.desc10;
        gif = Dia28.gif10;
        video = Dia28.video10;
        ejercicioNext = Dia28.ejercicio11;

        TextView tittle = view.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        prepareGif(view);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // prepareTimer must run before prepareTimerMecanics because it sets duration, progressBar
        // and textView, which the first timer's ticks read.
        prepareTimer(view);

        prepareTimerMecanics(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; after onPause the countdown stays stopped until the go
        // button resumes it.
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
        // Makes the running timer cancel itself on its next tick, so leaving the screen halts the
        // countdown while timeRemaining is kept.
        isPaused = true;
    }

    private void prepareGif(View view){

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView equipment = view.findViewById(R.id.ejer10);
        equipment.setImageResource(R.drawable.ic_tool_8);
        int pixels = 100;

        // Layout params height is in pixels; it is set before the view is attached, so the first
        // layout uses it.
        equipment.getLayoutParams().height = pixels;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View notUsed) {
                String titulo = ejercicio;
                String desc1= desc;
                String gif1 = gif;
                String video1 = video;

                // Pauses without setting isCanceled, so after the detail screen the go button can
                // resume from timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo );
                intent.putExtra("desc", desc1 );
                intent.putExtra("gif", gif1 );
                intent.putExtra("video", video1 );
                startActivity(intent);


            }
        });

    }

    private void prepareTimer(View view){

        // timeSerie must be a decimal integer string of seconds; parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia28.timeSerie);

        ImageView go = (ImageView) view.findViewById(R.id.continuar);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A cancelled timer is not restarted, so a fresh one is built from the last
                // recorded remaining time.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // update progress bar and countdown timer text here
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full length: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10) );
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues stay on unless the voz preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }


            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }

                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick instead of
                // touching this replaced screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    // Back announces this exercise's own name, while forward and the countdown's
                    // end announce ejercicioNext.
                    ttsManager.initQueue(txt+ejercicio);
                }

                loadFragment(new P10());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(txt+ejercicioNext);
                }

                loadFragment(new P11());
            }
        });

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar empties toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);

    }

    private void prepareTimerMecanics(View view){

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a duration of 30 becomes 30000.
        long durationRemaining = duration * 1000;

        new CountDownTimer(durationRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // update progress bar and countdown timer text here
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10) );
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

    }

    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // The whistle plays unless pito is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txt = getResources().getString(R.string.pausa);
            ttsManager.initQueue(txt+ejercicioNext);
        }

        // This is the same destination as the forward arrow, reached automatically when time runs
        // out.
        loadFragment(new P11());

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached; commit() schedules the replacement
        // instead of running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
