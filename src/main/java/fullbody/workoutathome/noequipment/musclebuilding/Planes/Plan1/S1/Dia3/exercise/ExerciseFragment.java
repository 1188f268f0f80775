package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Shows a single exercise with its countdown. The timer, pause, resume and skip are coordinated
 * only through the isPaused and isCanceled flags and the last remaining time. All exercise data is
 * read from the static fields of Dia03ActTime for slot 01, and the next name is taken from slot
 * 02.
 */
public class ExerciseFragment extends Fragment {
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio ;
    String desc ;
    String gif ;
    String video ;
    String ejercicioNext ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia03ActTime.ejercicio01;
        desc = Dia03ActTime.desc01;
        gif = Dia03ActTime.gif01;
        video = Dia03ActTime.video01;
        ejercicioNext = Dia03ActTime.ejercicio02;

        TextView selecEjercicio = rootView.findViewById(R.id.titulo);
        selecEjercicio.setText(ejercicio);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu=ejercicio;
        final String des= desc;
        final String g= gif;
        final String v= video;

        ImageView ejercicio1 = rootView.findViewById(R.id.ejer1);
        ejercicio1.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejercicio1.getLayoutParams();

        // This value is in raw pixels, not dp, so the size on screen depends on the display
        // density. It is set before the view is laid out, so no extra layout request is needed.
        layoutParams.height = 100;

        LinearLayout infoClase = rootView.findViewById(R.id.info);
        infoClase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 gifImageView.stopAnimation();
                // Opening the details screen also pauses the countdown.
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
        // timeSerie must be a whole number of seconds. Any other text makes parseInt throw a
        // NumberFormatException when the view is created.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming starts a new timer from the last time the old one recorded.
                // timeRemaining changes only on a tick, so a pause before the first tick resumes
                // from 0.
                long timeRemainingtemp = timeRemaining;
                new CountDownTimer(timeRemainingtemp, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A running timer is never stopped from outside. It stops itself on its
                        // next tick after a flag is set, so it can run for up to 100 ms after
                        // pause or skip.
                        if (isPaused || isCanceled) {
                            // Stop the timer when paused or canceled
                            this.cancel();
                        } else {
                            // Update progress bar and set text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is the remaining share of the full time, as a percentage.
                            // For example, with duration 30 the full time is 30000 ms, and 30000 /
                            // 300 = 100. Halfway through, 15000 / 300 = 50. The integer division
                            // drops any fraction.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioWeiter);
                }
            }
        });
        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioPausa);
                }

                isPaused = true;
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioPausa);
                }

                isPaused = true;
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // isCanceled is set too, so the running timer stops itself instead of reaching
                // onFinish. That would load the pause fragment a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNext2 = ejercicioNext;
                    ttsManager.initQueue(pausa+ejercicioNext2);
                }
                loadFragment(new P2());
            }
        });

         progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned by 180 degrees, so it empties from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
         textView = rootView.findViewById(R.id.timer);
        // ttsManager is created here, after the listeners that use it. This works because none of
        // those listeners can fire before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Stop the timer when paused or canceled
                    this.cancel();
                } else {
                    // Update progress bar and set text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The result is the remaining share of the full time, as a percentage. For
                    // example, with duration 30, 30000 / (30 * 10) = 100 at the start and 0 at the
                    // end.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return rootView;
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
        // Leaving the screen pauses the countdown. It does not restart in onStart; only the
        // continue button starts it again.
        isPaused = true;
    }

    /**
     * Runs when the full time elapses. The whistle and the voice are on unless the "pito" or "voz"
     * preference is set to false.
     */
    private void onCountdownFinish () {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String ejercicioPausa = getResources().getString(R.string.pausa);
            String ejercicioNext2 = ejercicioNext;
            ttsManager.initQueue(ejercicioPausa+ejercicioNext2);
        }
        loadFragment(new P2());
    }
    /**
     * Replaces whatever is in content_main. This needs the fragment to be attached, because
     * getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



}
