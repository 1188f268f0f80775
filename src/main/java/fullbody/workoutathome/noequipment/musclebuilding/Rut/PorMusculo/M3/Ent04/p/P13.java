/*
 * Runs the rest countdown before exercise 13 of the routine, whose data sits in static fields of
 * M3_4Activity, then replaces itself with M13 in content_main. onCreateView gathers the data,
 * loads the gif and starts a timer of timePause seconds. Button handlers and lifecycle callbacks
 * steer that timer only through isPaused and isCanceled, which each tick checks before it calls
 * cancel(). The last tick's milliseconds in timeRemaining let continue start a new timer where the
 * old one stopped. The "voz" preference controls spoken cues and "pito" the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, also the divisor that turns milliseconds into a progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, onPause and the arrows, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set it, so a timer left running behind a navigation stops at its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds left that a tick saw; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Previous exercise name, spoken by the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 12 is the previous one and 13 the current one, which is why the arrows lead to
        // M12 and M13.
        ejercicio0Name =M3_4Activity.ejercicio12;
        ejercicioName = M3_4Activity.ejercicio13;
        ejercicioDesc = M3_4Activity.desc13;
        ejercicioGif = M3_4Activity.gif13;
        ejercicioVideo = M3_4Activity.video13;
        TextView Title = view.findViewById(R.id.titulo);
        Title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Tints the icon at position 13 in the row red and makes it 100 pixels high to mark the
        // current exercise.
        ImageView ic_Ejercicio = view.findViewById(R.id.ejer13);
        ic_Ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ic_Ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ic_Ejercicio.getLayoutParams().height = 100;
        // The detail intent carries these values as they were read here.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the details ends the countdown; the user resumes with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);
        //Voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a plain integer string, or parseInt throws NumberFormatException.
        duration = Integer.parseInt(M3_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar drain from the other side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; for example 20 seconds gives 20000 ms.
        long totalTimeMillis = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer cancels itself at its next tick, and the last value stays in
                // timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags keeps the old timer from finishing and loading M13 after the
                // screen has changed.
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String e0 = ejercicio0Name;
                    ttsManager.initQueue(e0);
                }
                loadFragment(new M12());
            }
        });
        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String e = ejercicioName;
                    ttsManager.initQueue(e);
                }
                // Leaves the pause early for exercise 13.
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // The paused timer has already cancelled itself, so a new one starts from the
                // saved milliseconds.
                long time = timeRemaining;
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 100 at the start down to 0 at the end: with 20 seconds and
                            // 5000 ms left, 5000 / 200 = 25. A duration of 0 would divide by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed path goes on to M13 with no whistle and no spoken name.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown starts at once and ticks every 100 ms.
        new CountDownTimer(totalTimeMillis, 100) {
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
                // When the rest ends the whistle sounds, the exercise name is spoken, the bar is
                // set to empty, and M13 is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String e = ejercicioName;
                    ttsManager.initQueue(e);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif animates only between onStart and onStop.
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
        // Stopping the countdown when the fragment pauses means that coming back needs continue.
        isPaused = true;
    }
    /**
     * Swaps the fragment in content_main; it throws if the fragment is no longer attached, since
     * getActivity() is then null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
