/*
 * Drives the timed screen for the twelfth exercise of the sequence. It pulls that exercise's name,
 * description, animation and video from static fields of M1_3Activity and counts down
 * M1_3Activity.timeSerie seconds on a label and a progress bar. Handlers and countdown share state
 * only through isPaused, isCanceled and timeRemaining: a set flag makes the running timer cancel
 * itself on its next tick, and continuing starts a new timer from timeRemaining. When time runs
 * out or the right arrow is tapped it swaps itself for P13, while the left arrow goes to P12, with
 * optional whistle and speech.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p.P13;

public class M12 extends Fragment {

    /**
     * Built only near the end of onCreateView, after the listeners that use it exist; no click
     * reaches them before that method returns.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set, parsed from M1_3Activity.timeSerie.
     */
    private int duration;

    String ejercicio,desc,gif,ejercicioNext,video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Every countdown checks these flags each 100 ms tick and cancels itself once either is true,
     * so a pause takes hold within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; continue restarts counting from
     * this value. It remains 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio= M1_3Activity.ejercicio12;
        desc= M1_3Activity.desc12;
        gif= M1_3Activity.gif12;

        video= M1_3Activity.video12;

        // Next exercise's name, announced when moving forward or when the set ends.
        ejercicioNext=M1_3Activity.ejercicio13;



        TextView titleView = root.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies of the exercise data for the info handler, fixed when the view is created.
        final String tit=ejercicio;
        final String dsc=desc;
        final String gf =gif;
        final String vid=video;

        final ImageView iconImageView = root.findViewById(R.id.ejer12);
        iconImageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = iconImageView.getLayoutParams();
        layoutParams.height = 100; // Установите нужную высоту


        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Código para iniciar la otra actividad

                gifImageView.stopAnimation();
                // Stops the countdown so the set does not end while the detail screen is open;
                // continue resumes it.
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise as the extras titulo, desc, gif and video.
                intent.putExtra("titulo",tit);
                intent.putExtra("desc",dsc);
                intent.putExtra("gif",gf);
                intent.putExtra("video",vid);

                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeS = M1_3Activity.timeSerie;
        // Integer.parseInt throws NumberFormatException for a null or non-numeric timeSerie, so
        // building this screen requires a valid whole number.
        duration = Integer.parseInt(timeS);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Creates a new timer from the saved remainder; the earlier timer has already
                // cancelled itself through isPaused.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if(isPaused) {
                            cancel();
                        }else if(isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining time to 0–100: with duration 20 the divisor is
                            // 200, so 20000 ms gives 100, 5000 ms gives 25 and 199 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless "voz" has been set to false.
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

                // The live timer reads this at its next tick and cancels, leaving timeRemaining
                // ready for continue.
                isPaused = true;
            }
        });



        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer stop itself rather than later
                // finishing and navigating a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Announces the pausa string followed directly by the exercise name, with no
                    // separator inserted.
                    ttsManager.initQueue(pausa + ejer);
                }

                loadFragment(new P12());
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

                loadFragment(new P13());
            }
        });


        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the other side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Must start after progressBar, textView and ttsManager are set, since the tick and finish
        // callbacks use them. duration*1000 gives milliseconds in int arithmetic before widening
        // to long.
        new CountDownTimer(duration*1000, 100) {

            public void onTick(long millisUntilFinished) {

                if(isPaused) {
                    cancel();
                }else if(isCanceled) {
                    cancel();
                } else {


                    // Truncating division: 5500 ms left shows 5.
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
     * Restarts the animation whenever the fragment is shown again, even while the countdown is
     * paused.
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
        // Leaving the screen halts the countdown at its next tick; it stays stopped after return
        // until continue is tapped.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to empty, because the last tick may have left a small value showing.
        progressBar.setProgress(0);
        // Whistle plays unless "pito" has been turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pausa + ejer);
        }
        // Moves on to P13, matching the right arrow.
        loadFragment(new P13());

    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, as getActivity() returns null after detach. No back-stack
        // entry is added, so Back skips this exercise, and commit performs the swap
        // asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
