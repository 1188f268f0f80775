/*
 * Runs the rest countdown before the exercise that Ent15Activity holds in ejercicio11, desc11,
 * gif11 and video11, then replaces itself with M11. onCreateView fills the layout, wires the
 * buttons and starts a timer of Ent15Activity.timePause seconds. Every timer tick and click
 * handler shares the isPaused, isCanceled and timeRemaining fields. Pausing only sets a flag that
 * the running timer checks on its next tick. Resuming builds a fresh timer from the last stored
 * remaining time, and the left and right buttons leave early through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M11;

public class P11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause; a running
     * timer checks it on every tick and cancels itself instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving with left or right, so a timer still scheduled stops at its next tick
     * instead of writing to the replaced screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the others describe
     * the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The exercise data comes from static fields of Ent15Activity, so they must be filled
        // before this view is created.
        ejercicio0Name = Ent15Activity.ejercicio10;
        ejercicioName = Ent15Activity.ejercicio11;
        ejercicioDesc = Ent15Activity.desc11;
        ejercicioGif = Ent15Activity.gif11;
        ejercicioVideo = Ent15Activity.video11;
        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer11);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Snapshots the details so the info handler sends the values as they were when the view
        // was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown; on return onStart restarts only the
                // animation, and the countdown waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is whole seconds as text; a non-numeric value makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Ent15Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long mSeconds = duration *1000;

        ImageView imag = view.findViewById(R.id.pausa);
        imag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not stopped here: its next tick sees the flag and cancels, leaving
                // timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String textoPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the countdown; the voice reads the previous exercise's name
                // before M10 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String voiceText = ejercicio0Name;
                    ttsManager.initQueue(voiceText);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String contText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining rather than the full duration, and its finish goes to
                // M11 without the whistle or spoken name.
                CountDownTimer mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUnitFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUnitFinished / 1000);
                            // Integer division yields percent of the rest left: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) ((millisUnitFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUnitFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                };
                mCountDownTimer.start();
            }
        });

        CountDownTimer mCountDownTimer = new CountDownTimer(mSeconds, 100) {
            @Override
            public void onTick(long millisUnitFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUnitFinished / 1000);
                    int progress = (int) ((millisUnitFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUnitFinished;
                } else {
                    cancel();
                }
            }
            // Whistle and spoken name depend on the "pito" and "voz" preferences, both on by
            // default; then the bar is emptied and M11 shown.
            public void onFinish() {
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        mCountDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground stops the countdown at its next tick, and it stays stopped until
     * continue is pressed, since onStart restarts only the animation.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment into the activity's content_main container; getActivity() requires
     * the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
