/*
 * Runs the exercise screen for WaEnt02's fields numbered 14, in the same way as M13. Going back
 * leads to P14; going forward, or letting the countdown finish, leads to P15. One countdown at a
 * time runs from timeSerie seconds, or from timeRemaining after a resume, and it stops itself when
 * a tick finds isPaused or isCanceled set. Info, pause, the navigation buttons and onPause all
 * stop it through those flags, and only continuar clears them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P15;

public class M14 extends Fragment {

    /**
     * Its animation is stopped by info, pause, onStop and onPause, and started by continuar and
     * onStart.
     */
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext;
    String desc,gif,video;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed once per view creation; used both for the first timer and as the progress
     * divisor.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick of whichever timer is running, which cancels itself when either flag is
     * set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that were not canceled, so after a pause it holds the time left at the
     * last tick; it is 0 before any tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fields numbered 14 describe this screen; ejercicioNext takes number 15 for the forward
        // announcement.
        ejercicio = WaEnt02.ejercicio14;
        desc = WaEnt02.desc14;
        gif = WaEnt02.gif14;
        video = WaEnt02.video14;
        ejercicioNext = WaEnt02.ejercicio15;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Copies captured by the info listener and sent as the "titulo", "desc", "gif" and "video"
        // extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;


        // Highlights slot ejer14 with ic_tool_8 and a 100-pixel height.
        ImageView ejerNo = view.findViewById(R.id.ejer14);
        ejerNo.setImageResource(R.drawable.ic_tool_8);
        ejerNo.getLayoutParams().height = 100;

        LinearLayout fixedLayout = view.findViewById(R.id.info);
        fixedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The pause flag makes the running timer cancel itself on its next tick while the
                // detail activity is open.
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

        // A non-numeric timeSerie makes parseInt throw during view creation.
        duration =Integer.parseInt(WaEnt02.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new timer's first tick from canceling it.
                isPaused = false;
                isCanceled = false;
                // For example, if the last tick reported 8750 ms out of 20 seconds, the new timer
                // runs 8750 ms, showing 8 and progress 43.
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // A 0 to 100 scale: for duration 20 the divisor is 200, so 20000 gives 100
                        // and 10000 gives 50.
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                // The resume cue is spoken only when "voz" is true, which is its default.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterStr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterStr);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseStr);
                }
                // The countdown stops on its next tick, not immediately.
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first stops this screen's timer, so its onFinish cannot load
                // P15 after the user has already navigated.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterStr = getResources().getString(R.string.pausa);
                    String etr = ejercicio;
                    // Announces the pausa string joined directly to the current exercise's name
                    // before moving back.
                    ttsManager.initQueue(weiterStr + etr);
                }
                // Back goes to P14.
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterStr = getResources().getString(R.string.pausa);
                    String etr = ejercicioNext;
                    // Forward announces exercise 15 and then shows P15.
                    ttsManager.initQueue(weiterStr + etr);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn mirrored, so it drains toward the other side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize text-to-speech
        ttsManager = new TTSManager();
        // Listeners that call initQueue run only after this line has executed, so they find
        // ttsManager set.
        ttsManager.init(getContext());

        // Initialize and start the countdown timer
        long millisInFuture = duration * 1000;
        // The first run lasts duration*1000 ms; a tick at 19900 ms with duration 20 shows 19 and
        // progress 99.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) ((millisUntilFinished) / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The timer is already running when the view is returned.
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a paused countdown still needs continuar.
        gifImageView.startAnimation(); // Start the GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Once paused through the lifecycle, the countdown waits for continuar.
        isPaused = true;
    }

    /**
     * Reached only by a timer that was never canceled; whistles if "pito" is on, announces
     * exercise 15 and loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String weiterStr = getResources().getString(R.string.pausa);
            String etr = ejercicioNext;
            ttsManager.initQueue(weiterStr + etr);
        }

        // Automatically load the next fragment
        Fragment nextFragment = new P15();
        loadFragment(nextFragment);
    }

    /**
     * Needs an attached host activity; it swaps content_main with no back stack entry, and the
     * commit is applied later.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
