/*
 * Runs the final timed exercise of the day, number 15 in Dia06ActTime's static data, with the same
 * countdown, pause, resume and info controls as the other steps. There is no following exercise,
 * so the right arrow is hidden. When the count ends, the label shows the end text, the GIF stops,
 * and the whistle and an end announcement may play before MFinal replaces the fragment. The flags
 * isPaused and isCanceled and the field timeRemaining link the click handlers to whichever timer
 * is running: the timer cancels itself on its next 100 ms tick once either flag is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.exercise.MFinal;

public class M15 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Checked on every tick; either flag true makes the timer cancel rather than update the label
     * and bar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Saved on each unpaused tick and used by resume as the new start; it is 0 before the first
     * tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only four values are read because this last step has no next exercise to announce.
        ejercicio = Dia06ActTime.ejercicio15;
        desc = Dia06ActTime.desc15;
        gif = Dia06ActTime.gif15;
        video = Dia06ActTime.video15;


        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String finalTitleText = ejercicio;
        final String finalDescriptionText = desc;
        final String finalGifUrl = gif;
        final String finalVideoUrl = video;

        // Marks this step's indicator with the icon and a height of 100 pixels.
        ImageView ejer15 = rootView.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        ejer15.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Showing details pauses the countdown, and the user resumes it manually afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitleText);
                intent.putExtra("desc", finalDescriptionText);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds; a non-numeric timeSerie throws NumberFormatException during view
        // creation.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Shadows the field: the new timer starts from the value at click time, and its
                // ticks write back through M15.this.
                long timeRemaining = M15.this.timeRemaining;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration = 60 the divisor is 600, so 60000 ms left gives 100 and
                            // 30000 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M15.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The GIF stops now, but the countdown stops only when the next tick sees
                // isPaused.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView izquierda = (ImageView) rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flags stop the old timer, so it cannot reach onCountdownFinish and load
                // MFinal after P15 has replaced this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text1 = ejercicio;

                    // The pausa string and this exercise's name are joined with no separator.
                    ttsManager.initQueue(text + text1);
                }
                loadFragment(new P15());
            }
        });

        //Derecha
        ImageView derecha = (ImageView) rootView.findViewById(R.id.right);
        // The right arrow is removed from the layout because there is no later exercise to jump
        // to.
        derecha.setVisibility(View.GONE);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        // Set before any handler can run, because clicks arrive only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long startTime = duration * 1000;

        // The first countdown starts immediately; the timer label and bar are assigned above, so
        // its first tick can update them.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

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
        // Leaving the foreground freezes the countdown until the user presses resume.
        isPaused = true;
    }

    /**
     * Runs when a timer completes and closes out the day's exercises.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Shows the end text in the timer label; this view is then replaced by the loadFragment
        // call below.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        // MFinal follows the last exercise in place of a next step.
        loadFragment(new MFinal());
    }

    /**
     * Replaces the content of R.id.content_main without a back stack entry; getActivity() must be
     * non-null, so call this only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
