/*
 * Runs the timed screen for Dia19's seventh exercise. onCreateView reads that exercise's title,
 * description, GIF and video from Dia19's static fields, shows them, and starts a countdown of
 * Dia19.timeSerie seconds that updates the timer label and progress bar every 100 ms. The pause,
 * info, skip and onPause paths set the shared isPaused and isCanceled flags, and the running timer
 * cancels itself on its next tick, leaving timeRemaining at the last tick's value. The continue
 * button clears both flags and starts a new timer from timeRemaining. When a timer finishes,
 * onCountdownFinish whistles, announces the eighth exercise and replaces this fragment with P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p.P8;

public class M7 extends Fragment {

    /**
     * Default preferences: "voz" turns spoken cues on or off and "pito" does the same for the
     * whistle, and both count as on when unset.
     */
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set; the continue button
     * restarts from this value.
     */
    private long timeRemaining = 0;
    private int duration;

    String ejercicioNext;
    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once each time the view is created, so later changes to Dia19's fields do not reach
        // this screen.
        ejercicio = Dia19.ejercicio07;
        desc = Dia19.desc07;
        gif = Dia19.gif07;
        video = Dia19.video07;
        ejercicioNext = Dia19.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView equipment = view.findViewById(R.id.ejer7);
        equipment.setImageResource(R.drawable.ic_tool_8);
        equipment.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details screen pauses the run, and on return the countdown stays stopped
        // until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds per run. parseInt throws NumberFormatException if timeSerie is not an
        // integer string, which aborts view creation.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView wei = view.findViewById(R.id.continuar);
        wei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // If no tick has run yet, timeRemaining is still 0 and this timer starts with
                // nothing left.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int iDuration = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(iDuration);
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
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag, so the timer stops on its next tick, at most about 100 ms
        // later.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView skip = view.findViewById(R.id.left);
        // Going back stops the timer through both flags, speaks the current exercise's name after
        // the pausa string, and shows P7.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }

                loadFragment(new P7());
            }
        });

        ImageView skip2 = view.findViewById(R.id.right);
        // Skipping forward matches a finished countdown without the whistle: it stops the timer,
        // announces the next exercise and shows P8.
        skip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar fill from the opposite end, so it drains toward
        // that side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time in hundredths of the total. With duration 40, the first tick
                    // gives about 40000 / 400 = 100 and 10 seconds left gives 10000 / 400 = 25.
                    // Integer division truncates.
                    int iDuration = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(iDuration);
                    timeRemaining = millisUntilFinished;
                } else {
                    // After a pause or cancel, the timer cancels itself and leaves the label, bar
                    // and timeRemaining unchanged.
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
        // Only the animation resumes here; the countdown needs the continue button.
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
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, because the last tick can leave a small nonzero value.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity. Replaces whatever fragment is in R.id.content_main, and the
        // fragment manager applies the commit asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
