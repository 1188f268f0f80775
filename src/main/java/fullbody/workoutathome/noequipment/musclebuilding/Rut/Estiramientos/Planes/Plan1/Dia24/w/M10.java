/*
 * Runs one timed step of the Dia24 stretching sequence. It reads the tenth exercise's name,
 * description, GIF and video from static fields of Dia24, shows the GIF with Glide, and counts
 * down Dia24.timeSerie seconds on a timer with a 100 ms tick interval. Each tick writes the
 * remaining seconds and a 0–100 progress value. Pause, info, left, right and onPause stop the
 * countdown only by setting isPaused or isCanceled, which the next tick checks before cancelling
 * itself, and continue starts a fresh timer from timeRemaining. When time runs out it may whistle
 * and speak, then replaces itself with P11; left loads P10 and right loads P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p.P11;

public class M10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise data copied from Dia24 in onCreateView; ejercicioNext is the name spoken when
     * moving forward.
     */
    String ejercicio,desc,video,gif,ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from Dia24.timeSerie; it scales both the start time and
     * the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every tick reads isPaused and isCanceled, and either being true makes that timer cancel
     * itself, so setting them is how each handler stops the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continue restarts from here, and it stays 0
     * until a first tick has run.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These reads take whatever Dia24 holds when the view is created, so Dia24 must be filled
        // in before this fragment is shown.
        ejercicio = Dia24.ejercicio10;
        desc = Dia24.desc10;
        gif = Dia24.gif10;
        video = Dia24.video10;
        ejercicioNext = Dia24.ejercicio11;

        TextView tit = (TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies the anonymous listener can capture; they keep the values from view
        // creation.
        String titulo = ejercicio;
        String descr = desc;
        String mGif = gif;
        String mVideo = video;

        // Marks this step's slot in the shared layout with the ic_tool_8 icon; the height change
        // edits the existing LayoutParams object, in pixels.
        ImageView icon = view.findViewById(R.id.ejer10);
        icon.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams para = icon.getLayoutParams();
        para.height = 100;

        LinearLayout detailBtn = view.findViewById(R.id.info);
        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the animation and the countdown, and the user
                // resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",descr);
                intent.putExtra("gif",mGif);
                intent.putExtra("video",mVideo);
                startActivity(intent);
            }
        });

        // Get settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number; the value must also be
        // above zero because duration*10 divides each tick.
        duration = Integer.parseInt(Dia24.timeSerie);
        // Timer Resume
        ImageView  continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because a timer that saw a flag has already cancelled
                // itself; this one runs for the time left at the last tick.
                long startTime = timeRemaining;

                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled){
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percentage of time left: for duration 30 the divisor is 300, so
                            // 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            // Recorded only on ticks that ran, so a later resume continues from
                            // here.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues stay on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        // Timer Pause
        ImageView  pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
                // The flag stops the timer on its next tick rather than at once.
                isPaused = true;
            }
        });

        // Left
        ImageView  left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancelling keeps the running timer from updating views or finishing after this
                // fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    String txt1 = ejercicio;
                    ttsManager.initQueue(txt+txt1);
                }
                // Going back loads P10 and announces this exercise's own name.
                loadFragment(new P10());
            }
        });

        // Right
        ImageView  right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    String txt1 = ejercicioNext;
                    ttsManager.initQueue(txt+txt1);
                }
                // Skips forward to P11, the same target the countdown reaches on finish.
                loadFragment(new P11());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as the progress value falls from 100 to
        // 0.
        progressBar.setRotation(180f);
        textView =  (TextView) view.findViewById(R.id.timer);
        // Timer
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For duration 30 this is 30000 ms.
        long startTime = duration * 1000;
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled){
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration*10));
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
        // Only the GIF restarts here; the countdown stays paused until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // To stop the animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the flag that ticks check.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Cleared explicitly because the last tick may have left the bar above zero.
        progressBar.setProgress(0);
        // The whistle plays unless the "pito" preference is false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txt = getResources().getString(R.string.pausa);
            String txt1 = ejercicioNext;
            ttsManager.initQueue(txt+txt1);
        }
        // Speaks the pause phrase plus the next exercise's name, then moves on to P11.
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity, since getActivity() supplies the fragment manager; the new
        // fragment replaces whatever is in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
