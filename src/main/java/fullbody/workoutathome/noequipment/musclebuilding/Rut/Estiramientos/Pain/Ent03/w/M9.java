package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P10;

/**
 * Fragment that counts down one exercise, then moves on to the P10 screen; it reads its exercise
 * text, animation and series time from PainEnt03 fields with index 09.
 */
public class M9 extends Fragment {

    private ProgressBar progressBar;

    private TTSManager ttsManager = null;

    private TextView textView;

    private int duration;

    private boolean isPaused = false, isCanceled = false;

    private long timeRemaining = 0;

    String ejercicio, desc, ejercicioNext, gif, video;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = PainEnt03.ejercicio09;
        desc = PainEnt03.desc09;
        gif = PainEnt03.gif09;
        video = PainEnt03.video09;
        ejercicioNext = PainEnt03.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer9.getLayoutParams();
        params.height = 100;

        LinearLayout infoEjercicio = view.findViewById(R.id.info);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        // timeSerie is taken as whole seconds. Parsing throws if it is not an integer string.
        duration = Integer.parseInt(PainEnt03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved time left, not from full duration. If no tick has run
                // yet, timeRemaining is still 0.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: dividing milliseconds by duration*10 maps the full
                            // time to 100. With duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int per = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(per);
                            // Saves the time left so the continue button can restart from it.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing or leaving only sets flags; the timer stops itself on the
                            // next tick, up to 100 ms later.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if(sharedPref.getBoolean("voz",true)){
                    // Speak a phrase
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    // Speak a phrase
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                isPaused = true;
            }
        });

        ImageView exLeft = view.findViewById(R.id.left);

        exLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running timer before the screen is replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    // Speak a phrase
                    String speech = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(speech);
                }

                // Goes back to P9, the pause screen before this exercise.
                M9.this.loadFragment(new P9());
            }
        });

        ImageView exRight = view.findViewById(R.id.right);

        exRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    // Speak a phrase
                    String speech = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(speech);
                }

                // Skips ahead to P10, the same screen that follows when the time runs out.
                M9.this.loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar visibly empties as progress falls toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Main countdown, ticking every 100 ms so the progress bar moves smoothly.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int per = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(per);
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen or opening the detail view pauses the countdown, so it does not
        // finish in the background.
        isPaused = true;
    }

    /**
     * Called when the time is up: sets the bar to empty, plays the whistle and announces the next
     * exercise (each if its preference is on), then moves on.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)){
            // Speak a phrase
            String speech = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(speech);
        }
        Fragment fragment;
        fragment = new P10();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever is in content_main. This needs an attached activity, since getActivity()
     * is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
