/*
 * Runs exercise 15, the last exercise of this day, as a timed screen. It differs from the earlier
 * exercise screens in two ways: it has no following exercise, so the right button is hidden, and a
 * finished count shows and speaks R.string.end before loading MFinal. The count itself works like
 * the others. It lasts Dia13.timeSerie seconds, ticks every 100 ms, updates the label, bar and
 * timeRemaining, and stops by cancelling itself when isPaused or isCanceled is seen. Continue
 * starts a new timer from the stored time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.timer.MFinal;

public class M15 extends Fragment {
    /**
     * Exercise 15 data from Dia13. There is no next-exercise name because nothing follows this
     * one.
     */
    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per count, also used to scale the bar percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Polled by each tick. Continue is the only place that clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last time left written by a live tick, which is where continue resumes.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia13 must already hold the exercise 15 entries when this screen is created.
        ejercicio = Dia13.ejercicio15;
        desc = Dia13.desc15;
        gif = Dia13.gif15;
        video = Dia13.video15;

        TextView tituloEjer = (TextView) view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener below.
        String tit = ejercicio;
        String descr = desc;
        String gifAct = gif;
        String vid = video;

        int[] tools = {R.drawable.ic_tool_8};
        ImageView tool = view.findViewById(R.id.ejer15);
        tool.setImageResource(tools[0]);

        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // A pixel value, not dp.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses without speech. The count resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", descr);
                intent.putExtra("gif", gifAct);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException on a non-integer timeSerie.
        duration = Integer.parseInt(Dia13.timeSerie);

        ImageView btnContinue = (ImageView) view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared before the new timer starts, so its first tick runs
                // instead of cancelling.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeToContinue = timeRemaining;
                new CountDownTimer(timeToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the duration still left. With duration 60 and 30000 ms
                            // left: 30000 / 600 = 50.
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
                // Speech stays on unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
                // The running timer cancels on its next tick. timeRemaining keeps the point to
                // resume from.
                isPaused = true;
            }
        });

        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is stopped before leaving for P15. The spoken text names this
                // exercise, not a following one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(tts + next);
                }
                loadFragment(new P15());
            }
        });

        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        // The last exercise has no forward target, so the button is removed from layout entirely.
        btnRight.setVisibility(View.GONE);

        // These views are found before the timer starts because every tick writes to them. The
        // rotated bar empties from the mirrored end.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Set before any tap can reach the handlers that use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For duration 25 this is 25000 ms, counted in 100 ms steps.
        long millis = duration * 1000;

        new CountDownTimer(millis, 100) {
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
        // The timer cancels on its next tick. Returning restarts only the animation.
        isPaused = true;
    }

    /**
     * Runs when a count ends uncancelled. It replaces the last second shown with R.string.end and
     * freezes the animation. It whistles unless "pito" is false, speaks the end text if "voz"
     * allows it, and then hands over to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String tts = getResources().getString(R.string.end);
            ttsManager.initQueue(tts);
        }

        // call another fragment class on finished
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached for getActivity(). The content_main replacement is
        // committed asynchronously.
        FragmentManager fMg = getActivity().getSupportFragmentManager();
        FragmentTransaction tt = fMg.beginTransaction();

        tt.replace(R.id.content_main, fragment);
        tt.commit();
    }
}
