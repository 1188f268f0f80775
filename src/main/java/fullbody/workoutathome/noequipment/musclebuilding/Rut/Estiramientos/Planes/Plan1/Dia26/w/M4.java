/*
 * Runs one timed exercise as a fragment. It loads the exercise's title, description, GIF and
 * video, plus the next exercise's name, from static fields of Dia26, then counts down
 * Dia26.timeSerie seconds on a label and a progress bar. A running countdown stops only when the
 * shared flags isPaused or isCanceled are set, since each tick checks them and cancels itself.
 * timeRemaining keeps the last position so continue can start a fresh timer. When time runs out,
 * or left or right is tapped, the fragment replaces itself in R.id.content_main, with a whistle
 * and spoken cue depending on the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P5;

public class M4 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set length in seconds; also forms the divisor for the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, the info panel, navigation and onPause; every tick checks it, so a running
     * timer cancels within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each tick; continue starts its timer from this value so a pause keeps the
     * position.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    String ejercicio, gif, desc, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The next exercise's name is needed only for the spoken cue on moving on.
        ejercicio = Dia26.ejercicio04;
        desc = Dia26.desc04;
        video = Dia26.video04;
        gif = Dia26.gif04;
        ejercicioNext = Dia26.ejercicio05;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies for the info listener below, holding the values read at view creation.
        String
                titu = ejercicio, des = desc, g = gif,
                v = video;

        ImageView imageTool4 = (ImageView) view.findViewById(R.id.ejer4);
        imageTool4.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, set before the first layout pass, so it takes effect without
        // another request.
        imageTool4.getLayoutParams().height = 100;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // The detail screen sets isPaused, so the countdown cancels at its next tick and
                // waits for continue.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a decimal integer.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it immediately.
                isPaused = false;
                isCanceled = false;
                long timerDuration = timeRemaining;
                new CountDownTimer(timerDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            // Seconds are truncated: 2500 ms shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 40 the divisor is 400, so 40000 ms gives 100, 10000 ms
                            // gives 25 and under 400 ms gives 0.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice cues default to on when "voz" has never been saved.
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before replacing the fragment makes the old timer cancel at
                // its next tick rather than finishing into onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    // Speaks the R.string.pausa text plus this exercise's name; right appends the
                    // next name instead.
                    ttsManager.initQueue(text + ejercicio);
                }
                loadFragment(new P4());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                loadFragment(new P5());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking fill is drawn mirrored.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);


        // Created after the listeners, which read ttsManager only on a click, after onCreateView
        // returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown covers the whole set: 40 seconds gives 40000 ms, ticking every 100
        // ms; onTick writes the views assigned above.
        long timerDuration = duration * 1000;
        new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                }else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // remaining time as a percentage of the full duration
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
        // Only the GIF restarts; a countdown stopped by onPause stays stopped until continue.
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
        isPaused = true;
    }

    /**
     * Shared end path of both timers: empty the bar, whistle if "pito" (default on), speak the
     * next name if "voz", then show P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle and voice checks are separate ifs even though the second starts on the same
        // line.
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }if(sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P5());
    }

    /**
     * No back-stack entry is added; getActivity() is dereferenced, so the fragment must still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
