/*
 * Shows the timed screen for the seventh exercise of this day. It loads the exercise name,
 * description, animation and video from static Dia27 fields and counts down Dia27.timeSerie
 * seconds on a label and a progress bar. The countdowns share the isPaused, isCanceled and
 * timeRemaining fields: pausing, leaving or navigating only sets flags, and the active timer
 * cancels itself when it next ticks. Continue launches a new timer from the saved remainder. On
 * finishing, or when an arrow is pressed, a fragment transaction swaps in P7 (back) or P8
 * (forward), with a whistle and speech that follow the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P8;

public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Tested on every tick. While it is true, the running countdown cancels within about 100 ms,
     * and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they replace this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining as of the last unpaused tick. Continue resumes from here, losing at
     * most one 100 ms tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Taken once when the view is built, so the screen reflects Dia27 as it was at that
        // moment.
        ejercicio = Dia27.ejercicio07;
        desc = Dia27.desc07;
        gif = Dia27.gif07;
        video = Dia27.video07;
        ejercicioNext = Dia27.ejercicio08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer7 = (ImageView) view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        // This height is in pixels rather than dp, so the icon's physical size changes with screen
        // density.
        ejer7.getLayoutParams().height=100;

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pausing before the detail activity opens makes the countdown stop on its next
                // tick, keeping the exercise time from expiring in the background.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be a parseable int, or Integer.parseInt throws NumberFormatException. It must also
        // be greater than zero, since progress divides by duration * 10.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, pausing with 15,600 ms left restarts a 15,600 ms countdown.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 15,600 ms displays as 15.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: with a 40 s duration and 30,000 ms left, 30000 /
                            // 400 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz",true)){
                    String speech_iwin = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech_iwin);
                }

            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String speech_iwin = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech_iwin);
                }
                // Only the timer reads this flag, so counting stops at its next tick rather than
                // at once.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the countdown belonging to this fragment cancels itself
                // after the replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String speech_iwin = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(speech_iwin + ej);
                }
                // Goes back to P7. The spoken text names this screen's own exercise.
                loadFragment(new P7());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String speech_iwin = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(speech_iwin + ej);
                }
                loadFragment(new P8());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners, which read this field only when clicked. They call it
        // without checking for null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown uses the full duration, multiplied as an int before widening: 40 s
        // gives 40,000 ms.
        long millisInFuture = duration*1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // The animation restarts when the fragment becomes visible, while the countdown waits for
        // the continue button.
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
        // Going to the background pauses timing, so on return the user must press continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset to zero because the last tick may leave a small remainder.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" is stored as false. Speech follows "voz" in the same
        // way.
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String speech_iwin = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(speech_iwin + ej);
        }
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, because getActivity() is used directly. Any fragment in
        // content_main is replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
