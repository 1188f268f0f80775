/*
 * Runs a rest countdown through two timers that share the isPaused, isCanceled and timeRemaining
 * fields. The first timer starts at the end of onCreateView with the full pause. The continue
 * button starts a fresh timer from the last remembered time. Nothing stops a timer from outside:
 * each handler or lifecycle call only sets a flag, and the running timer cancels itself on its
 * next tick. Each way forward ends in loadFragment, which swaps this fragment out of the
 * activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.exercise.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before the second exercise of this day. It counts down the pause length from
 * Dia04ActTime.timePause, then replaces itself with M2. The left and right arrows jump to ExerciseTimerFragment or M2
 * at once.
 */
public class P2 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is spoken when the left arrow goes back. The other four describe the exercise
     * that follows the rest and feed the title, gif and detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds. It also sets the divisor used to turn remaining milliseconds
     * into progress.
     */
    private int duration;
    /**
     * Set by the pause and info buttons, the arrows and onPause, and cleared only by the continue
     * button. A running timer checks it on each tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they navigate, so a timer still ticking cancels instead
     * of updating this fragment's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. The continue button restarts counting from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These are read from Dia04ActTime's static fields each time the view is created, so those
        // fields must be filled before this fragment is shown.
        ejercicio0Name = Dia04ActTime.ejercicio01;
        ejercicioName = Dia04ActTime.ejercicio02;
        ejercicioDesc = Dia04ActTime.desc02;
        ejercicioGif = Dia04ActTime.gif02;
        ejercicioVideo = Dia04ActTime.video02;

        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejer2 = root.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Height is in pixels and is written into the existing layout params after inflation.
        ejer2.getLayoutParams().height = 100;

        // Local copies captured by the info listener, so the detail screen receives the values
        // read at creation time.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g =  ejercicioGif;
        String v =  ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, and it does not resume on return until
                // continue is pressed.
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

        TextView txtPausa = root.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Dia04ActTime.timePause;
        // parseInt throws NumberFormatException if timePause is not a plain integer; for example,
        // "30" gives 30 seconds.
        duration = Integer.parseInt(timePause);


        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full pause in milliseconds; for example, 30 seconds gives 30000.
        long durati = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag. The timer stops itself on its next tick, and
                // timeRemaining keeps the last value for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                // Goes back to the previous exercise's timer screen, announced with
                // ejercicio0Name.
                loadFragment(new ExerciseTimerFragment());

            }
        });
        ImageView rigth = root.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Skips the rest of the pause and opens M2 at once.
                loadFragment(new M2());

            }
        });
        ImageView cont = root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is started instead of the old one being resumed. Its onFinish moves
                // to M2 without the whistle or the spoken name that the first timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Dividing by 1000 shows whole seconds; for example, 7400 ms shows 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 gives the percent of the pause still left:
                            // with duration 30, 15000 ms gives 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        CountDownTimer timer = new CountDownTimer(durati, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Whistle and speech are on by default when the "pito" and "voz" preferences have
                // never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Empties the bar before the switch, since the last tick can leave it just above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        timer.start();
        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible, but the countdown stays paused
        // until continue is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, and coming back does
        // not restart it.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached, because getActivity() supplies the fragment
        // manager. commit() applies the replacement asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
