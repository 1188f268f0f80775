/*
 * Runs one timed stretch screen using the ejercicio10, desc10, gif10 and video10 values of
 * EstMusc03. onCreateView starts a countdown of EstMusc03.timeSerie seconds. Every tick first
 * checks the shared isPaused and isCanceled flags and cancels that timer if either is set;
 * otherwise it updates the seconds text, the progress bar and the timeRemaining field. The pause,
 * info, left and right buttons and onPause only set flags. Resume starts a fresh timer from
 * timeRemaining. When a timer finishes, onCountdownFinish may whistle and speak, then loadFragment
 * swaps in P11; left and right swap in P10 or P11 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p.P11;

public class M10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. A running timer only notices it on its next
     * tick and then cancels itself, so stopping lags by up to one tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before leaving the screen. Resume clears it together with
     * isPaused, and either flag alone stops a timer.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left as of the last tick that was not cancelled. Resume restarts from this
     * value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String gif, ejercicio, desc, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = EstMusc03.ejercicio10;
        desc =  EstMusc03.desc10;
        gif =  EstMusc03.gif10;
        video =  EstMusc03.video10;
        ejercicioNext = EstMusc03.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These effectively final copies are what the info listener captures and sends unchanged
        // as Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;


        ImageView ejertool = view.findViewById(R.id.ejer10);
        ejertool.setImageResource(R.drawable.ic_tool_8);
        // Layout params take raw pixels, so this is 100 px, not 100 dp.
        ejertool.getLayoutParams().height=100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown through isPaused. Coming back
                // does not restart it; onStart only restarts the GIF, and the resume button must
                // be pressed.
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
        // timeSerie must be a positive whole number of seconds. parseInt throws on non-numeric
        // text, and the progress step divides by duration * 10.
        duration= Integer.parseInt(EstMusc03.timeSerie);

        // Resumes the countdown from the time left when it was paused
        ImageView continuar = view.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer starts, or its first tick would cancel it.
        // It uses the same step of 100 as the first timer. The sn_weiter string is spoken when the
        // voz preference is on, which is the default.
        continuar.setOnClickListener(view2 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // This local shadows the field, which is why the tick writes back through
            // M10.this.timeRemaining.
            long timeRemaining = this.timeRemaining;
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {

                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // duration * 10 is one percent of the total milliseconds, so progress runs
                        // from 100 toward 0. For example, duration 30 with 15000 ms left gives
                        // 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10) );
                        progressBar.setProgress(progress);
                        M10.this.timeRemaining = millisUntilFinished;

                    }
                }
                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();
            if (sharedPref.getBoolean("voz", true)) {
                String weiter = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(weiter) ;
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause keeps the last saved timeRemaining, so resume continues from the last completed
        // tick, not from the exact moment of the click.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa) ;
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replacing the fragment so the running timer cancels
                // itself instead of later reaching onCountdownFinish and navigating again. The
                // spoken text names this screen's own exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String descanso =  getResources().getString(R.string.pausa);
                    String ejercicioS =  ejercicio;
                    ttsManager.initQueue(descanso + ejercicioS) ;
                }
                // loadFragment uses replace without addToBackStack, so going back builds a new P10
                // instead of popping this one.
                Fragment fragment = new P10();
                loadFragment(fragment);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This matches the path taken when the countdown ends: it speaks the next exercise
                // name and loads P11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String descanso =  getResources().getString(R.string.pausa);
                    String ejercicioS =  ejercicioNext;
                    ttsManager.initQueue(descanso + ejercicioS) ;
                }
                Fragment fragment = new P11();
                loadFragment(fragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the falling progress value drains from the
        // opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered. They read the field only when clicked, which
        // happens after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run length, in milliseconds. For example, duration 30 gives 30000.
        long timeRemaining = (duration*1000);
        new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {

                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10) );
                    progressBar.setProgress(progress);
                    M10.this.timeRemaining = millisUntilFinished;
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
        // Only the GIF animation restarts here. A countdown stopped by onPause stays stopped until
        // resume is pressed.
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
        // Flagging a pause stops the countdown on its next tick, so it does not reach
        // onCountdownFinish while the fragment is paused.
        isPaused = true;
    }
    /**
     * Reached from a timer's onFinish. It forces the bar to empty and plays the whistle if pito is
     * on (default true). If voz is on, it announces the next exercise, then moves to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String descanso =  getResources().getString(R.string.pausa);
            String ejercicioS =  ejercicioNext;
            ttsManager.initQueue(descanso + ejercicioS) ;
        }
        Fragment fragment = new P11();
        loadFragment(fragment);
    }

    /**
     * getActivity() is dereferenced, so this must only run while the fragment is attached. The
     * replace targets the content_main container.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
