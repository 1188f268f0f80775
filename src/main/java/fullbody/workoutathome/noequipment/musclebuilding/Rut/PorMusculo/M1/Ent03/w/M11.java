/*
 * Runs the timed screen for the eleventh exercise of the sequence. It loads that exercise's name,
 * description, animation and video from static fields of M1_3Activity and counts down
 * M1_3Activity.timeSerie seconds on a label and a progress bar. The click handlers and the
 * countdown cooperate only through the isPaused, isCanceled and timeRemaining fields: setting a
 * flag makes the running timer cancel itself on its next tick, and continuing starts a new timer
 * from timeRemaining. Expiry or the right arrow moves on to P12 and the left arrow to P11, each
 * optionally announced by whistle and speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p.P12;

public class M11 extends Fragment {

    /**
     * Assigned only near the end of onCreateView, after the listeners that call it are attached;
     * clicks cannot be handled before that method returns.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in whole seconds, parsed from M1_3Activity.timeSerie.
     */
    private int duration;

    String ejercicio,desc,gif,ejercicioNext,video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Read by every countdown on each 100 ms tick; once either flag is true the timer cancels
     * itself at its next tick, so pausing lags by up to about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last displaying tick; the continue button starts its
     * new timer from here. It is 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio= M1_3Activity.ejercicio11;
        desc= M1_3Activity.desc11;
        gif= M1_3Activity.gif11;

        video= M1_3Activity.video11;

        // Following exercise's name, used in the spoken announcement when moving forward or when
        // time runs out.
        ejercicioNext=M1_3Activity.ejercicio12;



        TextView titleView = root.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values captured for the info click handler at the moment the view is built.
        final String tit=ejercicio;
        final String dsc=desc;
        final String gf =gif;
        final String vid=video;

        final ImageView iconImageView = root.findViewById(R.id.ejer11);
        iconImageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = iconImageView.getLayoutParams();
        layoutParams.height = 100; // Установите нужную высоту


        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Código para iniciar la otra actividad

                gifImageView.stopAnimation();
                // Halts the countdown so it does not run out while the detail screen is shown;
                // continue resumes it.
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The exercise reaches DetailActCls through the extras titulo, desc, gif and
                // video.
                intent.putExtra("titulo",tit);
                intent.putExtra("desc",dsc);
                intent.putExtra("gif",gf);
                intent.putExtra("video",vid);

                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeS = M1_3Activity.timeSerie;
        // Integer.parseInt throws NumberFormatException when timeSerie is null or not a whole
        // number, so a valid numeric setting is required here.
        duration = Integer.parseInt(timeS);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer is created from the saved remainder; the previous one has already
                // cancelled itself because isPaused was set.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if(isPaused) {
                            cancel();
                        }else if(isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0–100: with duration 45 the divisor is 450,
                            // so 45000 ms gives 100, 22500 ms gives 50 and 449 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true when unset, so announcements play unless turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // The running timer notices this flag at its next tick and cancels, keeping the
                // last timeRemaining for continue.
                isPaused = true;
            }
        });



        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the still-running timer at its next tick, so it cannot later
                // reach onCountdownFinish and navigate again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Speaks the pausa string immediately followed by the exercise name, with
                    // nothing added between them.
                    ttsManager.initQueue(pausa + ejer);
                }

                loadFragment(new P11());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(pausa + ejer);
                }

                loadFragment(new P12());
            }
        });


        progressBar = root.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar empty from the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts only after progressBar, textView and ttsManager are assigned, since onTick and
        // onCountdownFinish use them. duration*1000 converts seconds to milliseconds in int
        // arithmetic before widening to long.
        new CountDownTimer(duration*1000, 100) {

            public void onTick(long millisUntilFinished) {

                if(isPaused) {
                    cancel();
                }else if(isCanceled) {
                    cancel();
                } else {

                    // Whole seconds by truncation: 9999 ms left shows 9.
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

        return root;
    }

    /**
     * The animation restarts each time the fragment becomes visible, whether or not the countdown
     * is paused.
     */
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Moving away stops the countdown at its next tick; returning does not resume it until
        // continue is tapped.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, since the final tick may have left a small value shown.
        progressBar.setProgress(0);
        // The whistle plays unless "pito" has been explicitly turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pausa + ejer);
        }
        // Moves to P12, the same destination as the right arrow.
        loadFragment(new P12());

    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached to its activity, because getActivity() returns null once
        // detached. Without addToBackStack, Back does not return to this exercise; commit runs the
        // replacement asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
