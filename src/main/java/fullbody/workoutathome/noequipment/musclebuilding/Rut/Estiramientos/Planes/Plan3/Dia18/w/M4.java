/*
 * Presents the exercise stored in the Dia18 fields ending in 04 as a countdown screen.
 * onCreateView fills the title and gif, hooks the info, continue, pause, left and right controls,
 * and starts a timer of Dia18.timeSerie seconds that ticks every 100 ms. All timers share the
 * isPaused, isCanceled and timeRemaining fields, so pausing cancels the running timer on its next
 * tick and continuing starts a new one from the saved time. Going back loads P4, and going forward
 * or finishing loads P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P5;

public class M4 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Assigned late in onCreateView; click handlers and onCountdownFinish use it afterwards.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private int duration;

    /**
     * Flags shared with each anonymous timer; either one true makes the next tick call cancel().
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last active tick, used as the length of the timer continuar
     * creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);

        // The 05 name is read only so the transition cue can announce it.
        ejercicio = Dia18.ejercicio04;
        desc = Dia18.desc04;
        gif = Dia18.gif04;
        video = Dia18.video04;
        ejercicioNext = Dia18.ejercicio05;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        this.gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshot for the info listener; these are what the detail activity receives as titulo,
        // desc, gif and video.
        final String ejercicioTemp = ejercicio;
        final String descTemp = desc;
        final String gifTemp = gif;
        final String videoTemp = video;

        // Only ejer4 is changed in this screen, to ic_tool_8 with a 100-pixel height.
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        ejer4.getLayoutParams().height = 100;

        LinearLayout ll_info = view.findViewById(R.id.info);
        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing details counts as a pause; the timer is stopped on its next tick and
                // waits for continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicioTemp);
                intent.putExtra("desc",descTemp);
                intent.putExtra("gif",gifTemp);
                intent.putExtra("video",videoTemp);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed each time the view is built, so a changed timeSerie applies the next time this
        // screen is created.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Flags must be cleared before start(), or the new timer's first tick would cancel
                // it.
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage as the first timer: remaining ms over duration*10.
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
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoLeer = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoLeer);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoLeer = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoLeer);
                }
                // Set after the spoken cue; the timer still stops within one 100 ms tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags means the current timer cannot finish and load P5 after P4
                // has been shown.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String textoLeer = getResources().getString(R.string.pausa);
                    String textoLeer2 = ejercicio;
                    ttsManager.initQueue(textoLeer+textoLeer2);
                }

                // Back target for this screen; the right arrow and the countdown end both go to
                // P5.
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String textoLeer = getResources().getString(R.string.pausa);
                    // Uses ejercicioNext, matching the cue onCountdownFinish speaks.
                    String textoLeer2 = ejercicioNext;
                    ttsManager.initQueue(textoLeer+textoLeer2);
                }

                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar empty toward the other end as the value drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //countdown length in milliseconds
        long timerTotal = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(timerTotal, 100) {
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
        };
        // The first countdown starts as soon as the view is created, with no user action.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop manage only the gif animation.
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
        // Pausing here stops the countdown; returning does not restart it until continuar is
        // pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Progress is forced to 0 when time is up.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" is explicitly false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textoLeer = getResources().getString(R.string.pausa);
            String textoLeer2 = ejercicioNext;
            ttsManager.initQueue(textoLeer+textoLeer2);
        }

        // Automatic advance to P5 once the series time runs out.
        loadFragment(new P5());
    }


    /**
     * getActivity() must be non-null here; the replace is committed on the host activity's
     * fragment manager into content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
