/*
 * Runs one timed exercise as a fragment. It reads the exercise's title, description, GIF and
 * video, plus the next exercise's name, from static fields of Dia26, then counts down
 * Dia26.timeSerie seconds on a label and a progress bar. A running countdown stops only through
 * the shared flags isPaused and isCanceled: each tick checks them and cancels itself.
 * timeRemaining keeps the last position, so the continue button can start a fresh timer from it.
 * When the countdown ends, or left or right is tapped, the fragment replaces itself in
 * R.id.content_main, with a whistle and spoken cue depending on the "pito" and "voz" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P3;

public class M2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of one set in seconds; it also forms the divisor that turns remaining milliseconds
     * into a percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel, navigation and onPause; every tick checks it, so a running
     * timer cancels itself within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds written by a tick; continue starts its new timer from this
     * value, so a pause freezes the countdown where it stood.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    String ejercicio, gif, desc, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The next exercise's name is kept only to be spoken when moving on.
        ejercicio = Dia26.ejercicio02;
        desc = Dia26.desc02;
        video = Dia26.video02;
        gif = Dia26.gif02;
        ejercicioNext = Dia26.ejercicio03;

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

        ImageView imageTool2 = (ImageView) view.findViewById(R.id.ejer2);
        imageTool2.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the first layout pass, so it applies without
        // another layout request.
        imageTool2.getLayoutParams().height = 100;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen sets isPaused, so the countdown cancels at its next
                // tick and waits for continue.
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
                // Flags are cleared before the new timer starts; otherwise its first tick would
                // see them set and cancel at once.
                isPaused = false;
                isCanceled = false;
                long timerDuration = timeRemaining;
                new CountDownTimer(timerDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            // Whole seconds left, truncated: 14950 ms shows "14".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000 ms
                            // gives 50 and anything under 300 ms gives 0.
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
                // Both flags are set before the fragment is replaced, so the old timer cancels at
                // its next tick instead of reaching onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    // Speaks the R.string.pausa text followed by this exercise's name; right
                    // speaks the next exercise's name instead.
                    ttsManager.initQueue(text + ejercicio);
                }
                loadFragment(new P2());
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
                loadFragment(new P3());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking fill is drawn mirrored.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);


        // Creating it after the listeners is enough, because they read ttsManager only when
        // clicked, after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown covers the whole set: 30 seconds gives 30000 ms, ticking every 100
        // ms; textView and progressBar are assigned above because onTick writes them.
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
        // Restarts only the GIF; after onPause the timer stays stopped until continue is tapped.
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
     * Shared end path of both timers: empty the bar, whistle if "pito" is on (default on), speak
     * the next name if "voz" is on, then show P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){
            // The two preference checks are independent even though the second if starts on the
            // same line.
            SoundPool.playWhistle(getContext());
        }if(sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P3());
    }

    /**
     * Replaces the content without adding to the back stack; getActivity() is dereferenced, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
