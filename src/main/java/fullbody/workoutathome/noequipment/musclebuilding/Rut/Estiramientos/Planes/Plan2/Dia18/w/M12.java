/*
 * Shows the twelfth exercise of Dia18 as a timed screen. It takes the title, description, gif and
 * video from Dia18's static fields, displays the title and animated gif, and runs a countdown of
 * Dia18.timeSerie seconds that updates a text view and a rotated progress bar every 100 ms. The
 * buttons, the timers and the lifecycle callbacks coordinate through isPaused, isCanceled and
 * timeRemaining. Any flag halts the active timer at its next tick, and continue creates a
 * replacement from the saved remainder. Finishing the countdown or tapping the right arrow loads
 * P13, with whistle and voice depending on "pito" and "voz". The left arrow loads P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p.P13;

//ejercicio12
public class M12 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Built in onCreateView after every listener is attached; because clicks come only after that
     * method returns, no listener sees it null.
     */
    private TTSManager ttsManager = null;
    /**
     * Tested by each tick; when set, the tick calls cancel() and leaves the views as they are.
     * Continue is the only place that clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised alongside isPaused when an arrow leaves the screen, so a countdown still ticking
     * stops updating it.
     */
    private boolean isCanceled = false;
    /**
     * Whole seconds per exercise, parsed from Dia18.timeSerie.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the latest unpaused tick, used as the start of a resumed countdown.
     * It remains 0 until a tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia18.ejercicio12;
        desc = Dia18.desc12;
        gif = Dia18.gif12;
        video = Dia18.video12;
        ejercicioNext = Dia18.ejercicio13;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values captured by the info listener, as read when the view was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView12 = view.findViewById(R.id.ejer12);
        imageView12.setImageResource(R.drawable.ic_tool_8);
        // Marks slot ejer12 with the ic_tool_8 icon and a layout height of 100 pixels.
        ViewGroup.LayoutParams layoutParams8 = imageView12.getLayoutParams();
        layoutParams8.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Sets the flag before opening the detail screen, so the countdown halts rather
                // than expiring while the detail screen is open.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a decimal integer
        // string.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView imageContinue = view.findViewById(R.id.continuar);
        imageContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the stored remainder, for example 12300 ms, rather than from
                // duration * 1000.
                long timeInMillis = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {
                    @Override
                    public void onTick(long l) {

                        // Pausing is noticed only here, on the next 100 ms tick; that tick skips
                        // the timeRemaining update.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = l / 1000;
                            String time = String.valueOf(seconds);

                            textView.setText(time);
                            // Yields the remaining percentage: with duration 20, timeTotal is 200,
                            // so l = 20000 gives 100, l = 5000 gives 25, and l = 199 gives 0.
                            int timeTotal = duration * 10;
                            int progress = (int) (l / timeTotal);
                            progressBar.setProgress(progress);

                            timeRemaining = l;
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // "voz" defaults to true, so the resume cue is spoken unless voice was switched
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView imagePausa = view.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag is set; the timer notices it at its next tick, and the remainder
                // stays stored.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;
            }

        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before navigating. Here the spoken name is this exercise's own,
                // and P12 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String prox = ejercicio;
                    String msg = pause +  prox;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new P12());
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves like the countdown's end but without the whistle or progress reset: it
                // announces ejercicioNext and loads P13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String prox = ejercicioNext;
                    String msg = pause + prox;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn draws the bar's fill from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Ready before the first timer starts, so both the resume cue and the finish cue can use
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full-length countdown, for example 20 s becomes 20000 ms in 100 ms steps, started during
        // onCreateView.
        long timeInMillis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long l) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shown seconds are truncated, so 19900 ms reads 19.
                    long seconds = l / 1000;
                    String time = String.valueOf(seconds);

                    textView.setText(time);

                    int timeTotal = duration * 10;
                    int progress = (int) (l / timeTotal);
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here; isPaused stays as onPause left it, so the countdown needs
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
        // The countdown halts at its next tick while the screen is in the background.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Ensures the bar reads zero even if the last tick left it higher.
        progressBar.setProgress(0);

        // "pito" also defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String prox = ejercicioNext;
            String msg = pause + prox;
            ttsManager.initQueue(msg);
        }

        // Proceeds to P13 without any tap.
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() must return an attached activity; commit() schedules the replacement of
        // content_main rather than performing it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
