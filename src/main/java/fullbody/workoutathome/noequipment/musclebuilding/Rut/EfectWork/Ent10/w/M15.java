/*
 * Runs the timed screen for the fifteenth exercise of the Ent10Act routine. It shows the exercise
 * title and GIF, counts down Ent10Act.timeSerie seconds on a text timer and a progress bar, and at
 * zero plays a whistle, speaks the end text and swaps in MFinal. The running timer is not kept in
 * a field: the buttons and onPause stop it by setting isPaused or isCanceled, which the timer
 * checks on each tick. The continue button then starts a fresh timer from timeRemaining. Voice
 * prompts and the whistle follow the "voz" and "pito" preferences, and both are on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.countdown.MFinal;

public class M15 extends Fragment {
    String ejercicio, desc, gif, video;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause and info buttons and by onPause. The active timer cancels itself on its
     * next tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through the left button, and cleared again by the
     * continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. The continue button starts its new
     * timer from this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read once from Ent10Act's static fields when the view is built.
        ejercicio = Ent10Act.ejercicio15;
        desc = Ent10Act.desc15;
        gif = Ent10Act.gif15;
        video = Ent10Act.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(M15.this).load(gif).into(gifImageView);


        // Effectively final copies that the info listener below sends to DetailActCls as Intent
        // extras.
        String name = ejercicio;
        String description = desc;
        String gifv = gif;
        String vid = video;

        ImageView imageView = rootView.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The existing params object is changed before the view is laid out, and the 100 is in
        // pixels, not dp.
        params.height = 100;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is shown, so the timer cancels
                // itself on its next tick.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", name);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifv);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // Inicializar sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // This is the length of each exercise in seconds. parseInt throws NumberFormatException if
        // timeSerie is not a whole number, and a value of 0 would make the progress division
        // divide by zero.
        duration = Integer.parseInt(Ent10Act.timeSerie);

        ImageView buttonContinuar = rootView.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // Replaces the timer that cancelled itself on pause with a new one that starts
                // from the saved remaining time and ticks every 100 ms.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Update progress bar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // The progress value is the percent of the full time still left. For
                        // example, with duration 30 and 15000 ms left, 15000 / (30 * 10) = 50.
                        progressBar.setProgress(progress);
                        // This is saved only on ticks that passed the pause check, so a resume
                        // restarts from the last time shown.
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringText);
                }
            }
        });

        ImageView buttonPausa = rootView.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringText);
                }
                // The running timer sees this flag on its next tick and cancels itself, and
                // timeRemaining keeps its value for the continue button.
                isPaused = true;
            }
        });

        ImageView buttonLeft = rootView.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    ttsManager.initQueue(stringText + text);
                }
                // Both flags are set before the swap, so the old timer cancels itself instead of
                // reaching onFinish after this screen is gone.
                loadFragment(new P15());
            }
        });

        ImageView buttonRight = rootView.findViewById(R.id.right);
        // Hidden because this screen has no next exercise, and finishing leads to MFinal instead.
        buttonRight.setVisibility(View.GONE);

        // The progress bar, textView and ttsManager are assigned before the first timer starts,
        // because its tick and finish code use them. The listeners above only run after this
        // method returns.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws its filled part from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, for example 30 to 30000 ms, which is then counted down
        // in 100 ms ticks.
        long durationMillis = duration * 1000;
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Update text view
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Update progress bar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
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
        // Restarts only the GIF. After a pause, the countdown stays stopped until the continue
        // button is pressed.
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
        // Leaving the screen, for example for DetailActCls, pauses the countdown through the tick
        // check.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. Unlike the other screens, it also shows the end text
     * before replacing this fragment with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String stringText = getResources().getString(R.string.end);
            ttsManager.initQueue(stringText);
        }
        loadFragment(new MFinal());
    }

    /**
     * Swaps the given fragment into R.id.content_main without a back-stack entry. It needs the
     * fragment attached, since it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
