/*
 * Shows one exercise screen of the M1_3Activity routine. It copies the exercise data and the next
 * exercise's name from that activity's static fields, displays the title and GIF, and counts down
 * the series length from timeSerie. Every timer checks isPaused and isCanceled on each tick and
 * cancels itself when either is set. Continuar clears both flags and starts a new timer from
 * timeRemaining. Ending the countdown or pressing right moves to P10, and left goes to P9, each
 * through loadFragment on R.id.content_main after an optional spoken announcement.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p.P9;

public class M9 extends Fragment {

    /**
     * Set in onCreateView just before the first timer starts; click and timer callbacks read it
     * later.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    String ejercicio,desc,gif,ejercicioNext,video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by each live tick and 0 before the first one. Continuar's timer starts from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio= M1_3Activity.ejercicio09;
        desc= M1_3Activity.desc09;
        gif= M1_3Activity.gif09;

        video= M1_3Activity.video09;

        // This name is spoken on finishing or on the right button.
        ejercicioNext=M1_3Activity.ejercicio10;



        TextView titleView = root.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener's anonymous class.
        final String tit=ejercicio;
        final String dsc=desc;
        final String gf =gif;
        final String vid=video;

        final ImageView iconImageView = root.findViewById(R.id.ejer9);
        iconImageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = iconImageView.getLayoutParams();
        // This height is in raw pixels, written into the existing layout params.
        layoutParams.height = 100; // Установите нужную высоту


        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Código para iniciar la otra actividad

                gifImageView.stopAnimation();
                // Pausing here means the countdown stays stopped after the detail screen closes,
                // since onStart restarts only the GIF; continuar is needed to resume.
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",tit);
                intent.putExtra("desc",dsc);
                intent.putExtra("gif",gf);
                intent.putExtra("video",vid);

                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeS = M1_3Activity.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer.
        duration = Integer.parseInt(timeS);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // The flags are cleared first; otherwise the new timer's first tick would cancel
                // it.
                isCanceled = false;

                // Starts from timeRemaining but divides by the full duration, so the bar picks up
                // where it stopped. For example, duration 20 paused at 8000 ms resumes at 8000 /
                // 200 = 40.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        // Both flags lead to cancel() without touching timeRemaining, so the last
                        // live value is kept.
                        if(isPaused) {
                            cancel();
                        }else if(isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: duration 20 gives 20000 / 200 = 100 at the start and
                            // 5000 / 200 = 25 with five seconds left.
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

                isPaused = true;
            }
        });



        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the live timer on its next tick, so it cannot finish and load P10 after
                // this switch.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Names the current exercise, whereas the right button and onCountdownFinish
                    // name the next one.
                    ttsManager.initQueue(pausa + ejer);
                }

                loadFragment(new P9());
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

                loadFragment(new P10());
            }
        });


        progressBar = root.findViewById(R.id.progressBar);
        // Flipped by 180 degrees, so the bar drains in the reversed direction.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration*1000 is int arithmetic. Counting starts on view creation.
        new CountDownTimer(duration*1000, 100) {

            public void onTick(long millisUntilFinished) {

                if(isPaused) {
                    cancel();
                }else if(isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 4999 ms shows 4.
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
        // Halts the countdown on the next tick; returning to the screen does not resume it.
        isPaused = true;
    }

    /**
     * Runs when the countdown reaches zero: resets the bar, plays the whistle and speech if their
     * preferences are on (both default on), then moves to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pausa + ejer);
        }
        loadFragment(new P10());

    }

    public void loadFragment(Fragment fragment) {
        // No back stack entry is added, so system Back does not come back to this fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
