package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P9;

/**
 * One exercise screen in the M5_2Activity sequence. It shows exercise 08 and counts down the
 * series time, then moves on to P9. It can pause, resume, open the detail screen, or step back to
 * P8 or ahead to P9.
 */
public class M8 extends Fragment {

    /**
     * The exercise name, description, gif and video for this screen, plus the name of the next
     * exercise.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in whole seconds, from M5_2Activity.timeSerie. Both timers divide by duration
     * * 10 to turn the remaining milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * The countdown timer is never cancelled directly. Pause, navigation and onPause only set
     * these flags, and the next tick sees them and calls cancel().
     */
    private boolean isPausedInCountDown = false;
    private boolean isCancelled = false;
    /**
     * The milliseconds left at the last running tick. Resume starts a new timer from this value,
     * so a pause keeps the remaining time.
     */
    private long remainingTimeInCountDown = 0;
    private SharedPreferences sharedPref ;

    /**
     * Builds the screen, wires the buttons and starts the first countdown at once. Every
     * countdown, first or resumed, ends in onCountdownFinish unless a flag is set before its last
     * tick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from M5_2Activity static fields. Index 08 is this screen and 09 feeds the
        // next-exercise announcement.
        ejercicio=M5_2Activity.ejercicio08;
        desc=M5_2Activity.desc08;
        gif=M5_2Activity.gif08;
        video=M5_2Activity.video08;

        ejercicioNext=M5_2Activity.ejercicio09;

        TextView nom = (TextView) view.findViewById(R.id.titulo);
        nom.setText(ejercicio);

        // getting the views
        gifImageView = view.findViewById(R.id.gifImageView);
        // loading GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies that the detail listener captures when the view is built.
        String titu,des,g,v;
        titu=ejercicio;
        des=desc;
        g=gif;
        v=video;

        ImageView result_ejercicio = (ImageView) view.findViewById(R.id.ejer8);
        int icon;
        icon = R.drawable.ic_tool_8;
        result_ejercicio.setImageResource(icon);
        // LayoutParams height is in pixels, so the icon's on-screen size varies with screen
        // density.
        result_ejercicio.getLayoutParams().height = 100;

        // irse a la clase detalle
        LinearLayout result_detalle = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, so the user resumes with the continue
        // button on return.
        result_detalle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Set before the activity starts, so the next tick cancels the running timer.
                // onPause sets the same flag again.
                isPausedInCountDown =true;
                Intent intent = new Intent(M8.this.getContext(), DetailActCls.class);
                intent.putExtra ("titulo", titu);
                intent.putExtra ("desc", des);
                intent.putExtra ("gif", g);
                intent.putExtra ("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is parsed as whole seconds. A non-numeric value throws here and the screen is
        // never built.
        duration = Integer.parseInt(M5_2Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Resume: clears both flags and starts a fresh timer from the saved remaining time. The
        // previous timer cancelled itself on its flagged tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPausedInCountDown =false;
                isCancelled=false;

                // The new timer uses the same 100 ms step and the same finish path as the first
                // one.
                long millis = remainingTimeInCountDown;
                CountDownTimer countDownTimer = new CountDownTimer(millis,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPausedInCountDown && !isCancelled) {
                            // update timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // progressbar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // save remaining time to resume later
                            remainingTimeInCountDown = millisUntilFinished;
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

                // Voice prompts are on unless the "voz" preference is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String repetion = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(repetion);
                }
            }
        });

        // pausar el ejercicio
        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only the flag is set. The timer stops on its next tick, within about 100 ms.
                isPausedInCountDown =true;
            }
        });

        ImageView previous = (ImageView) view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before replacing the fragment, so the running timer cancels
                // itself and never fires onFinish here.
                isPausedInCountDown =true;
                isCancelled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pre1 = getResources().getString(R.string.pausa);
                    // Announces this exercise's own name before going back to P8.
                    String pre2 = ejercicio;
                    String cadenaCombinada = pre1 + pre2;
                    ttsManager.initQueue(cadenaCombinada);
                }
                loadFragment(new P8());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPausedInCountDown =true;
                isCancelled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pre1 = getResources().getString(R.string.pausa);
                    // Going ahead announces the next exercise's name, the same text that
                    // onCountdownFinish speaks.
                    String pre2 = ejercicioNext;
                    String cadenaCombinada = pre1 + pre2;
                    ttsManager.initQueue(cadenaCombinada);
                }
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the shrinking progress drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // text to speech
        ttsManager = new TTSManager();
        // Set up before the first timer starts. Its callbacks and the buttons call initQueue on
        // it.
        ttsManager.init(getContext());

        // Initial countdown is the full series time, e.g. 20 s gives 20000 ms, ticking every 100
        // ms.
        long millis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millis,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPausedInCountDown && !isCancelled) {
                    // update timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // progressbar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // save remaining time to resume later
                    remainingTimeInCountDown = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // finish
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. After onPause the countdown stays stopped until the continue
        // button starts a new timer.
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
        // Leaving the screen pauses the countdown the same way as the pause button.
        isPausedInCountDown = true;
    }

    /**
     * Runs when a timer reaches zero without being flagged. It plays the whistle unless "pito" is
     * false, announces the next exercise and loads P9.
     */
    private void onCountdownFinish() {
        // Ticks come every 100 ms, so the last one can leave a small value on the bar. This clears
        // it.
        progressBar.setProgress(0);
        // Whistle and voice have separate preferences, and both are on by default.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pre1 = getResources().getString(R.string.pausa);
            String pre2 = ejercicioNext;
            String cadenaCombinada = pre1 + pre2;
            ttsManager.initQueue(cadenaCombinada);
        }
        loadFragment(new P9());
    }

    /**
     * Replaces whatever is in content_main. This fragment is dropped, along with its flags and
     * remaining time.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replace is not added to the back stack, so system back does not bring this screen
        // back.
        fragmentTransaction.commit(); // save the changes
    }
}
