/*
 * Shows one timed stretch step. onCreateView copies the fifth exercise's title, description, gif
 * and video, plus the sixth exercise's name, from static fields of Dia02. It then starts a
 * countdown of Dia02.timeSerie seconds. Each tick reads the shared isPaused and isCanceled flags,
 * and the buttons and onPause stop the timer only by setting those flags, so the next tick cancels
 * it. Continue starts a fresh timer from timeRemaining. When time runs out, or the right arrow is
 * tapped, P6 goes into R.id.content_main; the left arrow puts P5 there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p.P6;

public class M5 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Neither flag stops a timer by itself: onTick checks them and calls cancel(), so a running
     * timer stops at its next tick, up to 100 ms after a flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It starts at 0 and only onTick writes it.
     */
    private long timeRemaining = 0;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia02.ejercicio05;
        desc = Dia02.desc05;
        gif = Dia02.gif05;
        video = Dia02.video05;
        ejercicioNext = Dia02.ejercicio06;

        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String descri = desc;
        String rutagif = gif;
        String rutavideo = video;
        // Gives the ejer5 indicator the ic_tool_8 drawable and sets its layout height to 100
        // pixels.
        ImageView imageView0 = view.findViewById(R.id.ejer5);
        imageView0.setImageResource(R.drawable.ic_tool_8);
        imageView0.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown through the flag, so
                // timeRemaining keeps the last shown value until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", descri);
                intent.putExtra("gif", rutagif);
                intent.putExtra("video", rutavideo);
                startActivity(intent);
            }
        });

        // The "voz" and "pito" switches are read with a default of true, so an unset key means the
        // cue is on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Example: a timeSerie of "30" gives 30, so the first timer runs 30000 ms.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView imageViewContinue = view.findViewById(R.id.continuar);
        imageViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Both flags must be cleared first, because the new timer checks them on its first
                // tick and would cancel itself otherwise. Its length is the remaining time from
                // the last running tick, e.g. 12400 ms after pausing with 12 shown.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the whole step on a 0 to 100 scale.
                            // With duration 30, 15000 ms gives 15000 / 300 = 50.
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
                }.start();

                // ttsManager is assigned further down in onCreateView, before any click can reach
                // this listener.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        ImageView imageViewIzq = view.findViewById(R.id.left);
        imageViewIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes the old timer cancel itself on its
                // next tick instead of running on to onCountdownFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    String actualEjercicio = ejercicio;
                    ttsManager.initQueue(sn_pausa + actualEjercicio);
                }
                loadFragment(new P5());
            }
        });

        ImageView imageViewDer = view.findViewById(R.id.right);
        imageViewDer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    String nextEjercicio = ejercicioNext;
                    ttsManager.initQueue(sn_pausa + nextEjercicio);
                }
                loadFragment(new P6());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the other end as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The listeners above already use this field, which works because they run only on later
        // clicks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A timer that sees a flag is cancelled for good. Continue creates a new timer
                    // rather than restarting this one.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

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
        // Leaving the foreground pauses the countdown through the flag. onStart only restarts the
        // gif, so the timer resumes only from the continue button.
        isPaused = true;
    }

    /**
     * Common end of the step for every timer this fragment starts. It empties the bar, whistles if
     * "pito" is set and speaks the next name if "voz" is set, then shows P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_pausa = getResources().getString(R.string.pausa);
            String nextEjercicio = ejercicioNext;
            ttsManager.initQueue(sn_pausa + nextEjercicio);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever is in R.id.content_main without adding a back-stack entry. commit()
     * schedules the change, and getActivity() must be non-null, so the fragment has to be attached
     * when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
