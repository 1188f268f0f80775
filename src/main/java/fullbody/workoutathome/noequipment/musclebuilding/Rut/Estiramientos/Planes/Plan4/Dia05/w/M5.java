/*
 * Runs one timed step of the Dia05 session. It reads the 05 name, description, GIF and video from
 * static fields on Dia05, shows the GIF with Glide, and counts down Dia05.timeSerie seconds on a
 * progress bar and a seconds label. Pause, resume, info and both arrows coordinate through
 * isPaused and isCanceled, which the running timer checks on every tick. timeRemaining carries the
 * last counted milliseconds so that resume can start a fresh timer from there. When the count
 * ends, or the right arrow is pressed, it replaces itself with a new P6 in content_main. The left
 * arrow loads a new P5 instead. Spoken cues and the whistle depend on the voz and pito
 * preferences, and both default to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P6;

public class M5 extends Fragment {
    private GifImageView gifImageView;
    /**
     * This stays null until the end of onCreateView. Every listener that uses it can only fire
     * after the view is returned, so it is set by then.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * This is the step length in seconds. It also divides the progress value, so it must be
     * positive or the integer division in onTick throws.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is the last remaining time a tick recorded, so resume restarts where counting stopped.
     * It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia05.ejercicio05;
        desc = Dia05.desc05;
        gif = Dia05.gif05;
        video = Dia05.video05;
        ejercicioNext = Dia05.ejercicio06;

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

        // This marks the ejer5 indicator with ic_tool_8 and a height of 100 pixels. Editing the
        // params in place takes effect because the view has not been laid out yet.
        ImageView imageView5 = view.findViewById(R.id.ejer5);
        imageView5.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params5 = imageView5.getLayoutParams();
        params5.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the count through isPaused but does not set isCanceled,
        // so continuar can later resume from timeRemaining.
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
        // This throws NumberFormatException unless timeSerie is a plain integer.
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView backBtn = view.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new timer from timeRemaining, because a cancelled
        // timer is never restarted.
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
                            // This is the remaining time as a percentage of the whole step. With
                            // duration 30 and 15000 ms left, the value is 15000 / 300 = 50.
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
                // Both flags are set before the fragment is replaced, so the old timer cancels
                // itself on its next tick instead of reaching onFinish later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    str = str + ejercicio;
                    ttsManager.initQueue(str);
                }
                loadFragment(new P5());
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
                loadFragment(new P6());
            }
        });


        // progressBar and textView must be assigned before the timer below starts, because every
        // tick writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that it drains from the opposite side as the percentage
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long localTimeRemaining = duration * 1000;

        // The count begins as soon as the view is built, before onStart. The label truncates to
        // whole seconds, so 14900 ms reads 14.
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
        // Only the GIF restarts here. A count stopped by onPause stays stopped until continuar is
        // pressed.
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
        // Setting isPaused stops the count once the fragment leaves the foreground and keeps
        // timeRemaining for a later resume.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        // This clears the bar, whistles if pito is on, and speaks the pausa text joined directly
        // to the next exercise name. It then advances to P6, the same target as the right arrow.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa);
            str = str + ejercicioNext;
            ttsManager.initQueue(str);
        }
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() supplies the manager, so the fragment must still be attached. commit is
        // asynchronous, so the swap happens after this returns.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
