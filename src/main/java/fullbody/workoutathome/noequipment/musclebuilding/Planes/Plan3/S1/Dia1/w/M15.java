/*
 * Runs the timed screen for ejercicio15, the last entry this sequence reads from Dia01ActTime, and
 * on completion loads MFinal instead of another exercise. A 100 ms countdown of timeSerie seconds
 * updates the seconds text and the progress bar until pause, info, onPause or the back button sets
 * isPaused or isCanceled. The timer then cancels itself, and continue later starts a new one from
 * timeRemaining. The forward button is hidden, and the voice and whistle follow the "voz" and
 * "pito" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * No following exercise is read, because this screen ends the sequence.
     */
    String ejercicio,desc,gif,video;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    /**
     * Both flags stop a running timer at its next tick; only the back button sets isCanceled, and
     * continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * The remainder recorded by the last unpaused tick, used as the length of the timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per exercise, used for the start time and as the base of the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01ActTime.ejercicio15;
        desc = Dia01ActTime.desc15;
        gif = Dia01ActTime.gif15;
        video = Dia01ActTime.video15;

        final TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String titulo = ejercicio;
        final String desctxt = desc;
        final String giftxt = gif;
        final String videotxt = video;

        ImageView img = view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Sets the existing layout params to a height of 100 pixels, applied at layout.
        params.height = 100;

        final LinearLayout limg = view.findViewById(R.id.info);
        limg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The countdown is paused before the detail activity opens and resumes only
                // through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infor = new Intent(getContext(), DetailActCls.class);
                infor.putExtra("titulo" ,titulo);
                infor.putExtra("desc",desctxt);
                infor.putExtra("gif",giftxt);
                infor.putExtra("video",videotxt);
                startActivity(infor);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a nonzero integer; parseInt throws on anything else, and zero
        // would be used as a divisor on each tick.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                final long timeToContinue = timeRemaining;
                // Counts from the saved remainder: 5,100 ms left resumes at 5,100 ms and first
                // shows "5".
                new CountDownTimer(timeToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: with duration 20 the divisor is 200, so 20,000 ms
                            // gives 100 and 4,000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag cancels this timer, and any later resume uses a new
                            // timer.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, before any click can be
                    // delivered.
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                // The running timer reads this flag on its next tick.
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running timer so it does not count on after P15 is shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtpause = getResources().getString(R.string.pausa);
                    String txtejer = ejercicio;
                    ttsManager.initQueue(txtpause + txtejer);
                }
                // Back returns to P15, speaking the pausa string followed directly by this
                // exercise's name.
                loadFragment(new P15());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        // As the last exercise, this screen offers no forward step, so the button is removed from
        // the layout.
        adelante.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar makes it empty from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; 20 seconds gives 20,000 ms.
        long timeInMilliseconds = duration * 1000;
        // The countdown starts immediately at view creation.
        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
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
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays paused until continue is pressed.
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
        // Makes the running timer cancel itself at its next tick while the screen is in the
        // background.
        isPaused = true;
    }

    /**
     * Unlike the earlier screens, finishing also shows the end string in the timer text, stops the
     * animation and speaks that same end string, then hands over to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txt = getResources().getString(R.string.end);
            ttsManager.initQueue(txt);
        }
        loadFragment(new MFinal());
    }

    /**
     * Replaces the content of content_main through the host activity, so the fragment must be
     * attached; the commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
