/*
 * Runs one timed exercise screen. It shows the thirteenth exercise from M05Act's static fields and
 * counts down M05Act.timeSerie seconds with a 100 ms timer, then replaces itself with P14. Every
 * timer and click handler shares the isPaused and isCanceled flags. A running timer reads them on
 * each tick and cancels itself, leaving its last remaining time in timeRemaining so continuar can
 * start a fresh timer from there. Spoken cues run only while the voz preference is on, which it is
 * by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P14;

public class M13 extends Fragment {

    /**
     * Length of one exercise in whole seconds, parsed from M05Act.timeSerie. Both the timer length
     * and the progress divisor come from it.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * A running timer checks this on every tick and cancels itself when it is set. Pausing
     * therefore takes effect at the next tick, up to 100 ms later, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display. Continuar starts its new timer
     * from this value, so a pause at 12340 ms resumes from 12340 ms.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads the thirteenth exercise's data and the fourteenth exercise's name from M05Act. The
        // next name is only spoken before moving to P14.
        ejercicio=M05Act.ejercicio13;
        desc=M05Act.desc13;
        gif=M05Act.gif13;
        video=M05Act.video13;
        ejercicioNext=M05Act.ejercicio14;
        TextView t = rootView.findViewById(R.id.titulo);
        t.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo=ejercicio;
        String desc=this.desc;
        String url=this.gif;
        String video=this.video;

        ImageView ejer = rootView.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Makes the ejer13 icon 100 pixels tall. The view has not been laid out yet, so its first
        // layout uses this height.
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout ln = rootView.findViewById(R.id.info);
        ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the animation and pauses the countdown. Only
                // continuar resumes it on return.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", url);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string,
        // before any timer starts.
        duration =  Integer.parseInt(M05Act.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // The new timer runs only for the saved remaining time, not the full duration. The
                // earlier timer stops itself on a tick once it sees the flags set.
                long tr=timeRemaining;
                new CountDownTimer(tr, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the exercise as a whole percentage: milliseconds
                            // divided by duration*10. With duration 30 the divisor is 300, so
                            // 30000 ms gives 100, 15000 ms gives 50 and 299 ms gives 0.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String n = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(n);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String n = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(n);
                }
                isPaused=true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops this fragment's timer at its next tick. Without them it
                // could later run onCountdownFinish and load P14 over P13.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String n = getResources().getString(R.string.pausa);
                    String m = ejercicio;
                    ttsManager.initQueue(n + m);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;

                // Announces the pausa string followed by the next exercise's name, then loads P14,
                // the same screen a finished countdown leads to.
                if (sharedPref.getBoolean("voz", true)) {
                    String n = getResources().getString(R.string.pausa);
                    String m = ejercicioNext;
                    ttsManager.initQueue(n + m);
                }
                loadFragment(new P14());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as progress falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Seconds to milliseconds, multiplied as int and then widened: a duration of 30 gives
        // 30000.
        long du=(duration*1000);

        // Starts the first countdown as soon as the view is built. textView and progressBar are
        // looked up above because its ticks write to them. Seconds are shown truncated, so 29999
        // ms reads 29.
        new CountDownTimer(du, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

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
        // Leaving the screen pauses the countdown through the flag. onStart restarts only the
        // animation, so the timer stays stopped until continuar is pressed.
        isPaused=true;
    }

    /**
     * Runs when a timer reaches zero. It empties the bar, whistles if pito is on and announces the
     * next exercise if voz is on, both defaulting to true, then replaces this fragment with P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String n = getResources().getString(R.string.pausa);
            String m = ejercicioNext;
            ttsManager.initQueue(n + m);
        }
        loadFragment(new P14());
    }

    String ejercicio,ejercicioNext;
    String desc;
    String gif;
    String video;

    /**
     * Swaps the given fragment into content_main through the hosting activity's fragment manager.
     * getActivity() is null once the fragment is detached, so this needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
