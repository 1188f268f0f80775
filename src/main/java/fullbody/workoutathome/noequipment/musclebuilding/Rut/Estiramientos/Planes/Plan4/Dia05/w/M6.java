/*
 * Runs the Dia05 step that uses the 06 fields. It shows that exercise's GIF and counts down
 * Dia05.timeSerie seconds on a reversed progress bar and a seconds label. The timer never stops
 * itself from outside. Pause, info, the arrows and onPause raise isPaused or isCanceled, and the
 * timer cancels itself on its next tick. timeRemaining keeps the last counted milliseconds so that
 * continuar can start a new timer from that point. The end of the count and the right arrow both
 * load a new P7 in content_main, and the left arrow loads a new P6. Voice cues follow the voz
 * preference and the whistle follows pito.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P7;

public class M6 extends Fragment {
    private GifImageView gifImageView;
    /**
     * This is created near the end of onCreateView. That is early enough, because the listeners
     * that call it only run after the view is returned.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * This holds seconds parsed from timeSerie. It is a divisor in the progress math, so zero
     * would make every tick throw.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is updated on each tick that is not paused. Resume passes it to a new timer, and it
     * remains 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia05.ejercicio06;
        desc = Dia05.desc06;
        gif = Dia05.gif06;
        video = Dia05.video06;
        // ejercicioNext comes from the 07 entry, so the announcements made on leaving name the
        // following exercise.
        ejercicioNext = Dia05.ejercicio07;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Load the GIF into the ImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // This sets the ejer6 indicator to ic_tool_8 and its height to 100 pixels. Changing the
        // params object directly works because layout has not happened yet.
        ImageView imageView6 = view.findViewById(R.id.ejer6);
        imageView6.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params6 = imageView6.getLayoutParams();
        params6.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // The detail screen gets the local copies of title, description, GIF and video. Only
        // isPaused is raised, so the count can be resumed afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView backBtn = view.findViewById(R.id.continuar);
        // Resume clears both flags and builds a new timer from timeRemaining. The earlier timer
        // has already cancelled itself and is not reused.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long localTimeRemaining = timeRemaining;

                new CountDownTimer(localTimeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of time left. For duration 20 and 5000 ms
                            // remaining, the value is 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
            }
        });
        ImageView next3 = view.findViewById(R.id.pausa);
        next3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only raises isPaused. The count halts on the next tick, and timeRemaining
                // keeps that tick's value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are raised first so that the timer still running behind the replaced
                // fragment cancels itself rather than calling onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    str = str + ejercicio;
                    ttsManager.initQueue(str);
                }
                loadFragment(new P6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    str = str + ejercicioNext;
                    ttsManager.initQueue(str);
                }
                loadFragment(new P7());
            }
        });

        // These views are bound before the initial timer starts, because its ticks write to both.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie "20" gives 20000 ms for the first timer.
        long localTimeRemaining = duration * 1000;

        // This timer starts during view creation. Its label shows whole seconds, so 19950 ms reads
        // 19.
        new CountDownTimer(localTimeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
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
        // Only the animation restarts here. A countdown halted in onPause needs the continuar
        // button.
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
        // Leaving the foreground pauses the count the same way the pause button does.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is zeroed, the whistle plays if pito is on, and the next exercise is spoken if
        // voz is on. Then P7 loads, just as with the right arrow.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa);
            str = str + ejercicioNext;
            ttsManager.initQueue(str);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached for getActivity() to return the host. The commit runs
        // asynchronously after this method returns.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
