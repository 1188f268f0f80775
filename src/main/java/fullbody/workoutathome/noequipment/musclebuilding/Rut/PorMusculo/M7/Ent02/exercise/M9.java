/*
 * Drives the exercise09 step of the M7_2Activity routine. It reads that entry's name, description,
 * GIF and video from static fields, displays them, and runs a countdown of timeSerie seconds shown
 * as whole seconds and as a percentage bar. At the end it whistles, announces ejercicio10 and
 * replaces itself with P10; the arrows jump to P9 or P10 early. Timers, buttons and lifecycle
 * callbacks communicate only through isPaused, isCanceled and timeRemaining: a timer cancels
 * itself on the tick after a flag is raised, and continue builds a new timer from the saved
 * remainder.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.exercise;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p.P9;

public class M9 extends Fragment {

    /**
     * Seconds per set from M7_2Activity.timeSerie. It sets the initial milliseconds and scales the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, the arrows and onPause. Each live timer sees it on its next 100 ms
     * tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by the arrow buttons and lowered only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last tick. Continue restarts from here, and it is still
     * 0 if no tick has happened.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);

        ejercicio = M7_2Activity.ejercicio09;
        desc = M7_2Activity.desc09;
        gif = M7_2Activity.gif09;
        video = M7_2Activity.video09;

        ejercicioNext = M7_2Activity.ejercicio10;

        TextView tituloexer = root.findViewById(R.id.titulo);
        tituloexer.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final locals captured by the info listener and sent as the titulo, desc, gif
        // and video extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView toolimage = root.findViewById(R.id.ejer9);
        toolimage.setImageResource(R.drawable.ic_tool_8);
        // Pixel height applied before the first layout pass, so it takes effect without requesting
        // a relayout.
        toolimage.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The countdown pauses while the detail activity is open and does not resume by
                // itself on return.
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
        // A non-numeric timeSerie makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(M7_2Activity.timeSerie);


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer starts from the saved remainder. For example, 8400 ms left in a 20 s
                // set gives an 8400 ms timer instead of 20000 ms.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stopping relies on this check, because no listener keeps a handle to the
                        // running timer.
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left to 0..100, since the full time is duration*1000 ms.
                            // For example, duration 20 with 5000 ms left gives 5000/200 = 25.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        M9.this.onCountdownFinish();
                    }
                }.start();

                // Spoken prompts are on by default, because voz falls back to true when unset.
                if(sharedPref.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });


        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the live timer cancel at its next tick rather than keep counting
                // toward onCountdownFinish.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicioAnterior =  ejercicio;
                    // Announces the pausa string plus this fragment's own exercise name.
                    ttsManager.initQueue(pause + ejercicioAnterior);
                }
                loadFragment(new P9());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicioSiguiente =  ejercicioNext;
                    // Announces the pausa string plus ejercicio10, matching the prompt at the
                    // natural end of the set.
                    ttsManager.initQueue(pause + ejercicioSiguiente);
                }
                loadFragment(new P10());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the bar, so it empties from the other side as the value
        // drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Listeners registered above cannot fire before this line, because the view is not shown
        // until onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timeSerie of 20 gives 20000 ms, counted in 100 ms steps.
        long millis = duration * 1000;

        // Started only after progressBar and textView are found, since each tick updates both.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; the countdown waits for continue.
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
        // Pausing here freezes the countdown at timeRemaining whenever the fragment loses the
        // foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears any small value left by the final tick.
        progressBar.setProgress(0);

        // The whistle is on unless pito has been stored as false.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String pause = getResources().getString(R.string.pausa);
            String ejercicioSiguiente =  ejercicioNext;
            ttsManager.initQueue(pause + ejercicioSiguiente);
        }

        loadFragment(new P10());
    }

    /**
     * Replaces the fragment in content_main of the host activity. The commit is applied later, not
     * during this call.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // create a FragmentManager
        androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
