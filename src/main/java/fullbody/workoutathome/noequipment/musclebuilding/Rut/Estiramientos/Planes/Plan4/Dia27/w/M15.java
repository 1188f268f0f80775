/*
 * Runs the timed screen for exercise 15, the last one of Dia27. It counts down Dia27.timeSerie
 * seconds with the same flag-driven pause and Continue handling as the earlier screens. The
 * forward arrow is hidden. When the countdown ends, it shows and speaks the end text and swaps in
 * MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.screens.MFinal;

public class M15 extends Fragment {
    private SharedPreferences sharedPref;
    private  TTSManager ttsManager = null;
    /**
     * Read by the running timer on each tick, which cancels itself once this is true.
     */
    private boolean isPaused = false;
    /**
     * Only the back arrow sets this here, and Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Start point for Continue; it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    String ejercicio,desc,gif,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // There is no next exercise field on this screen, because nothing is announced ahead.
        ejercicio = Dia27.ejercicio15;
        desc = Dia27.desc15;
        gif = Dia27.gif15;
        video = Dia27.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown until Continue is tapped.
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
        // Throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // e.g. paused at 5300 ms, the new timer runs from 5300 ms.
                long millisInFuture = timeRemaining; // use the remaining time to continue the countdown
                long countDownInterval = 100; // optional interval onTick will be called after
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused == false && isCanceled == false) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // e.g. with duration 40 the divisor is 400, so 20000 ms gives 50. A
                            // duration of 0 throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // update the remaining time

                        } else {
                            // Stopping happens here, on the tick after a flag is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Call extracted method
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String saying = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(saying);
                }

            }
        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String saying = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(saying);
                }
                isPaused = true; // pause the workout

            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are set first so the current timer cancels itself before the view is
                // replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String saying = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(saying + ejer);
                }

                loadFragment(new P15());
            }
        });

        // last exercise of the day: there is no next one
        ImageView btnRight = view.findViewById(R.id.right);
        // With the right arrow gone, moving on is possible only when the countdown finishes.
        btnRight.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the draining bar is mirrored.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created before any click or tick callback can use it.
        ttsManager.init(getContext());

        // e.g. 40 seconds gives 40000 ms.
        long millisInFuture = duration * 1000; // duration is in seconds, so we convert to millis by times 1000
        long countDownInterval = 100; // optional interval onTick will be called after
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused == false && isCanceled == false) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // update the remaining time

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Call extracted method
                onCountdownFinish();
            }
        };
        countDownTimer.start();


        // Return the view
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
        // Backgrounding the screen pauses the countdown.
        isPaused = true;
    }


    // Extracted method for the code inside onFinish
    private void onCountdownFinish() {

        // Reset the progress bar to zero
        progressBar.setProgress(0);
        // The end text shows in the timer label and the animation stops before the fragment is
        // replaced.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // The whistle sounds unless "pito" is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String saying = getResources().getString(R.string.end);
            ttsManager.initQueue(saying);
        }



        // This replaces the last exercise with MFinal instead of another exercise screen.
        loadFragment(new MFinal());
    }
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // No back-stack entry is recorded for this transaction.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
