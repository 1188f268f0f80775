/*
 * Runs one timed exercise of training day 5. It reads the exercise name, description, GIF, video
 * and series length from static fields of Dia05ActTime, shows the animated GIF, and counts the
 * series down in 100 ms ticks that update a seconds label and a progress bar. Pausing, opening the
 * info screen, leaving the app and the arrow buttons all set flags that make the active timer
 * cancel itself on its next tick. timeRemaining keeps the last value so continuar can start a
 * fresh timer from there. When a timer finishes, onCountdownFinish puts the next fragment in the
 * activity's content area, and spoken cues go through TTSManager while the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed screen for the eighth exercise of this day. Back goes to P8 and forward goes to P9, and
 * the screen also advances to P9 when the series time runs out.
 */
public class M8 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * These flags are shared by every timer and button: a tick that sees either one set cancels
     * its own timer instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last unpaused tick; continuar restarts from this value,
     * and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are read once per view creation, so Dia05ActTime must have filled its
        // static fields before this fragment is shown.
        ejercicio = Dia05ActTime.ejercicio08;
        desc = Dia05ActTime.desc08;
        gif = Dia05ActTime.gif08;
        video = Dia05ActTime.video08;
        ejercicioNext = Dia05ActTime.ejercicio09;

        TextView titulo =view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The click listener below packs these local copies into the DetailActCls intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v=video;

        ImageView imageInfo = view.findViewById(R.id.ejer8);
        imageInfo.setImageResource(R.drawable.ic_tool_8);
        // Layout param heights are in pixels, so this is 100 px whatever the screen density.
        imageInfo.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen pauses the countdown. On return, onStart restarts the
                // GIF, but the timer stays stopped until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie holds whole seconds as text; a non-numeric value throws NumberFormatException
        // here and the view is never returned.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            // Holds the latest resumed timer; each tap builds a new one starting from
            // timeRemaining.
            CountDownTimer countDownTimer;
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long startTime = timeRemaining; // Get the current time remaining
                countDownTimer = new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scales the time left to 0..100 of the full series. With duration 30,
                            // 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Update the time remaining

                        } else {
                            // Cancelling here leaves timeRemaining at the last unpaused tick, so a
                            // resume can replay up to about 100 ms.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                };

                // Reanudar el contador si se pausó anteriormente
                countDownTimer.start();

                // Both "voz" and "pito" default to true, so speech and the whistle stay on until
                // the user turns them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, and that has finished
                    // before any button can be tapped.
                    ttsManager.initQueue(text);

                }

            }
        });


        //To pause the exercise
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The running timer only stops at its next 100 ms tick, when onTick sees this
                // flag.
                isPaused = true;

            }
        });

        ImageView left =view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // isCanceled stops the running timer, so its onFinish cannot load P9 after the
                // user has already moved to P8.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The two strings are joined with no separator between them.
                    ttsManager.initQueue(text+ejer);

                }
                loadFragment(new P8());

            }
        });

        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the switch, so the old timer ends on its next tick
                // instead of finishing later and loading P9 again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(text+ejer);
                }

                loadFragment(new P9());

            }
        });

        progressBar =  view.findViewById(R.id.progressBar);

        float rotationDegrees = 180f;

        // Turned 180 degrees, the bar fills and drains from the opposite end to the layout's
        // default.
        progressBar.setRotation(rotationDegrees);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // duration is in seconds and the timer works in milliseconds, so 30 s gives 30000 ms.
        long timerDuration = duration * 1000;

        // This first timer starts as soon as the view is built, without waiting for continuar.
        new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Store the time remaining
                } else {
                    cancel();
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
        // With isPaused set, the running timer cancels on its next tick, so leaving the app
        // freezes the countdown at timeRemaining.
        isPaused = true;
    }

    /**
     * When the time runs out: the bar is reset, the whistle plays if "pito" is on, the next
     * exercise is spoken, and the screen moves to P9.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)){
            // The whistle plays before the spoken cue is queued and before the fragment is
            // replaced.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(text+ejer);

        }


        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft;
        // getActivity() must be non-null, so this relies on the fragment still being attached when
        // a click or a timer finish arrives.
        ft = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment sits in content_main, which is how this screen leaves;
        // commit runs the change later on the main thread, not at once.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
