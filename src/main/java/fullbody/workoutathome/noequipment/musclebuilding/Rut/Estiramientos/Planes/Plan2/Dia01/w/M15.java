/*
 * Runs the timed screen for exercise 15, which has no forward button and ends in MFinal. It reads
 * the exercise's title, description, GIF and video from static fields of Dia01, shows the
 * animation, and counts down Dia01.timeSerie seconds with a progress bar and a seconds label. The
 * pause, continue, detail and back buttons all act through the shared isPaused, isCanceled and
 * timeRemaining fields. A running timer checks those flags on each tick and cancels itself, and
 * continue starts a new timer from timeRemaining. Reaching zero runs onCountdownFinish, while the
 * back button loads P15 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p.P15;

public class M15 extends Fragment {


    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Countdown length in whole seconds, parsed from Dia01.timeSerie. It is also the base of the
     * progress divisor.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * isPaused stops the running timer at its next tick without leaving the screen. isCanceled is
     * set only when navigating away. Continue clears both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, which continue restarts from. It starts at 0 and
     * holds a real value only after at least one tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static Dia01 fields must already be filled when this view is built, because they
        // are read once here.
        ejercicio = Dia01.ejercicio15;
        desc = Dia01.desc15;
        gif = Dia01.gif15;
        video = Dia01.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The detail click sends these final locals, so the extras keep the values captured when
        // the view was created.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView info = view.findViewById(R.id.ejer15);
        info.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = info.getLayoutParams();
        // Changing the LayoutParams object in place, before the view is laid out, sets the icon to
        // 100 pixels high without a setLayoutParams call.
        params.height = 100;

        LinearLayout vervideo = view.findViewById(R.id.info);
        vervideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Opening the detail screen stops the animation and sets isPaused. The countdown
                // then halts at its next tick and waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not plain integer text.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume from the time left when the previous timer stopped
                CountDownTimer cdt = new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer. After a pause, the earlier timer has
                    // already cancelled itself, so only this one drives the label and bar.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value is the percentage of time left. With duration 30
                            // the divisor is 300, so 30000 ms gives 100, 15000 ms gives 50, and
                            // anything under 300 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled timer stops itself here, one tick after the
                            // flag was set, so it never reaches onFinish.
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                cdt.start();

                // Voice prompts are on by default when the "voz" key has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio15Weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicio15Weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Pausing leaves timeRemaining at the last tick's value, so continue resumes
                // within one tick interval of where the count stopped.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio15Pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicio15Pause);
                }
                isPaused = true;

            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set before loading P15 so the old timer cancels on its next tick
                // and cannot finish and load MFinal over P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio15 = ejercicio;
                    ttsManager.initQueue(pausa + ejercicio15);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // With the forward button hidden, the only ways out are finishing the countdown or going
        // back.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar empties toward the opposite end as progress falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The TTS manager is created before the first timer starts and before any click can run,
        // because the prompts and onCountdownFinish all use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first run starts from the full duration, converted to milliseconds.
        CountDownTimer cdt = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };
        cdt.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. isPaused stays as onPause left it, so after the
        // fragment returns, the countdown resumes only when continue is pressed.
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
        // Leaving the foreground halts the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Shows the end text, then plays the whistle ("pito") and speaks the end text if those
     * settings allow; both are on by default. It then replaces this fragment with MFinal.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached. The
        // transaction replaces whatever is in content_main and is not added to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
