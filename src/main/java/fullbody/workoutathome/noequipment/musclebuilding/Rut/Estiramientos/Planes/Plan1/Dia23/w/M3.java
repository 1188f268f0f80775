/*
 * Shows the exercise held in the Dia23 fields ending in 03 and drives its countdown through the
 * shared isPaused, isCanceled and timeRemaining fields. No timer is stopped from outside: buttons
 * and onPause only set flags, and each timer cancels itself on the first 100 ms tick that sees
 * one. The continue button then starts a fresh timer from the saved timeRemaining. Spoken cues
 * depend on the "voz" preference and the finish whistle on "pito", and both are on when the key is
 * missing.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.pause.PauseFourFragment;

/**
 * Timed exercise screen for the third exercise of the day. It counts down from Dia23.timeSerie
 * seconds, can be paused and resumed, and moves to PauseFourFragment on finish or forward skip, or
 * to P3 on back.
 */
public class M3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Seconds per exercise from Dia23.timeSerie; the progress math divides by duration * 10, so it
     * must be positive.
     */
    private int duration;
    private boolean isPaused = false;
    /**
     * Only back and forward set this, so a timer abandoned by a fragment swap cancels itself
     * rather than running onCountdownFinish from a replaced fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick and read by continue; before the first tick it is still 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc,gif,video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia23.ejercicio03;
        desc = Dia23.desc03;
        gif = Dia23.gif03;
        video = Dia23.video03;

        // Announced on forward and on finish, while ejercicio is announced on back.
        ejercicioNext = Dia23.ejercicio04;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView)rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titulomet = ejercicio;
        final String descmet = desc;
        final String gifmet = gif;
        final String videomet = video;

        ImageView tool = rootView.findViewById(R.id.ejer3);
        tool.setImageResource(R.drawable.ic_tool_8);
        tool.getLayoutParams().height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening details pauses without a spoken cue, and the countdown stays stopped
                // after returning until continue is pressed.
                isPaused = true;
                Intent intent_pinfo = new Intent(getContext(), DetailActCls.class);
                intent_pinfo.putExtra("titulo", titulomet);
                intent_pinfo.putExtra("desc", descmet);
                intent_pinfo.putExtra("gif", gifmet);
                intent_pinfo.putExtra("video", videomet);
                startActivity(intent_pinfo);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed on every view creation; a non-integer timeSerie throws NumberFormatException.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts, or its first tick would
                // cancel it straight away.
                isPaused = false;
                isCanceled = false;
                // Resumes from where the last live tick left off, for example 7,800 ms if that
                // tick saw 7,800 ms.
                final CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(
                                    millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 9,000 ms left gives progress
                            // 20 and the full 45,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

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
                timer.start();

                // Spoken after the timer is running; ttsManager was created in onCreateView before
                // any click can arrive.
                if(sharedPref.getBoolean("voz", true) == true) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

            }
        });



        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true) == true) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The flag is set after the cue is queued; the timer stops on its next tick and
                // keeps timeRemaining from the tick before.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Marking the timer cancelled before replacing the fragment makes its next tick
                // cancel it, so it does not go on to load PauseFourFragment over P3.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true) == true) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicio );
                }
                loadFragment(new P3());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true) == true) {
                    String pause = getResources().getString(R.string.pausa);
                    // Queues the pausa string joined directly to ejercicioNext, the same cue
                    // onCountdownFinish gives.
                    ttsManager.initQueue(pause + ejercicioNext );
                }
                loadFragment(new PauseFourFragment());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation flips which end the bar empties toward as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must run before timer.start below, since onCountdownFinish and the listeners call
        // initQueue on it.
        ttsManager.init(getContext());

        // The initial run is duration seconds as milliseconds, so 20 becomes 20,000, with a tick
        // every 100 ms; the reference is local, so only the flags stop it.
        final CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Only live ticks store the remaining time, which lets a later resume pick up
                    // from the last shown value.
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
        timer.start();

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
        // Leaving the foreground pauses the countdown; onStart restarts only the animation, so the
        // user resumes with continue.
        isPaused = true;
    }
    /**
     * This is reached only when a timer runs out unpaused. It plays the whistle unless "pito" is
     * false, announces the next exercise, and shows PauseFourFragment.
     */
    private void onCountdownFinish() {
        // Clears any value above zero that the last live tick left on the bar.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true) == true) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext );
        }
        loadFragment(new PauseFourFragment());
    }

    public void loadFragment(Fragment fragment ) {
        // getActivity() is null once the fragment is detached, so this needs an attached fragment;
        // commit() queues the swap of content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
