/*
 * Plays the first exercise of the day as a timed series: it shows that exercise's title and GIF,
 * then runs a countdown whose length comes from Dia04.timeSerie. Once the countdown ends, or the
 * skip control is pressed, it can whistle and speak the next exercise's name before replacing
 * itself with P2. Timers are never cancelled from outside. Pause, info, the left control, skip and
 * onPause only set isPaused or isCanceled, and the running CountDownTimer cancels itself on its
 * next 100 ms tick. Resuming starts a new timer from timeRemaining, which the latest tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p.P2;

public class ExerciseTimerFragment extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * The series length in seconds, parsed from Dia04.timeSerie. Integer.parseInt throws if that
     * string is not a plain integer.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Both flags are read by every running timer on each tick. Either one being true makes that
     * timer cancel itself, and only the continue handler clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which is the length the continue handler
     * gives its new timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04.ejercicio01;
        desc = Dia04.desc01;
        gif = Dia04.gif01;
        video = Dia04.video01;
        ejercicioNext = Dia04.ejercicio02;

        TextView clase = view.findViewById(R.id.titulo);
        clase.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        String url = gif;
        Glide.with(this).load(url).into(gifImageView);


        // The listener below captures these final copies of the current exercise's fields.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen pauses the series, so the running timer stops on its
                // next tick. On return, only the continue control starts it again.
                gifImageView.stopAnimation();
                isPaused = true;



                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        sharedPref =
                PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer runs for the milliseconds left. For example, pausing at 12,400 ms
                // left resumes with a 12,400 ms countdown.
                long newDuration = timeRemaining;


                new CountDownTimer(newDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update progress and remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This scales the time left to a percentage of the whole series. With
                            // duration 30, the divisor is 300, so 15,000 ms left gives progress 50
                            // and the full 30,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause is active, cancel the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // If the "voz" preference has never been set, it counts as on, so speech is the
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String go = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(go);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String go = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(go);
                }
                isPaused = true;
            }

        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String go = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(go);
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick, so
                // onCountdownFinish never fires for it. Only this handler's own announcement and
                // loadFragment call run.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String go = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(go + ejer);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so as progress falls from 100 to 0 it drains in the
        // mirrored direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //TEXTTOSPEECH INIT
        ttsManager = new TTSManager();
        // The manager is ready before any handler can run, because the handlers only use it when a
        // control is pressed or a timer finishes.
        ttsManager.init(getContext());

        // With duration 30, the countdown lasts 30,000 ms and ticks every 100 ms. The
        // multiplication is done in int and then widened to long.
        long newDuration = duration * 1000;
        new CountDownTimer(newDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update progress and remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pause is active, cancel the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        // Return the View for the fragment
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here. A series stopped by onPause stays stopped until the continue
        // control is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ensure GIF animation is stopped when fragment is stopped
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ensure GIF animation is stopped when fragment is paused
        gifImageView.stopAnimation();
        // Leaving the foreground counts as a pause, so the running timer cancels itself on its
        // next tick and does not finish in the background.
        isPaused = true;

    }




    /**
     * Called only by a timer that reached zero. It empties the bar, whistles if "pito" is on,
     * announces the next exercise if "voz" is on, and then hands the container to P2. Both
     * preferences count as on when unset.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String go = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(go + ejer);
        }

        loadFragment(new P2());
    }


    /**
     * Uses the hosting activity's fragment manager, so this must run while the fragment is still
     * attached. Replacing content_main removes this fragment itself.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }




}
