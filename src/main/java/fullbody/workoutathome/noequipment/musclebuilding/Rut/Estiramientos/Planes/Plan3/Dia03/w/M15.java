/*
 * Runs the last timed exercise screen of the Dia03 sequence, for exercise 15. It takes the title,
 * description, GIF and video from Dia03, plays the GIF, and counts down Dia03.timeSerie seconds on
 * a label and a progress bar. Play, pause, info and previous drive the isPaused/isCanceled flags
 * that each countdown checks on its ticks. There is no next exercise, so the forward control is
 * hidden. When time runs out, the screen shows and speaks the "end" string and loads MFinal
 * instead of another exercise.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p.P15;

public class M15 extends Fragment {
    /**
     * There is no ejercicioNext here, since no later exercise is announced.
     */
    String ejercicio,desc,gif,video;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds for the countdown, parsed from Dia03.timeSerie. It also sets the scale for the
     * 0–100 progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Each countdown reads these on every tick and cancels itself once either is true. The pause,
     * info, back and lifecycle paths all set isPaused.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * The play button resumes from this value, which each unpaused tick updates, so a resume
     * repeats at most one tick's worth of time.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03.ejercicio15;
        desc = Dia03.desc15;
        gif = Dia03.gif15;
        video = Dia03.video15;

        TextView tite = rootView.findViewById(R.id.titulo);
        tite.setText(ejercicio);

        // A snapshot of the exercise data, handed to the details screen by the info listener.
        final String titu = ejercicio, des= desc, g = gif, v = video;

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView nextImage = rootView.findViewById(R.id.ejer15);
        nextImage.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the existing layout params, before the view is laid out.
        nextImage.getLayoutParams().height = 100;

        LinearLayout click = rootView.findViewById(R.id.info);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown pauses while the details activity is shown, and it resumes only
                // through the play button.
                isPaused=true;
                Intent detailsIntent = new Intent(getContext(), DetailActCls.class);
                detailsIntent.putExtra("titulo", titu);
                detailsIntent.putExtra("desc", des);
                detailsIntent.putExtra("gif", g);
                detailsIntent.putExtra("video", v);
                startActivity(detailsIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSeri = Dia03.timeSerie;
        // A timeSerie that does not parse as an integer throws here, so no countdown is started.
        duration = Integer.parseInt(timeSeri);

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused=false;
                // Both flags are reset, or the new timer would cancel itself on its first tick.
                isCanceled=false;

                // Countdown
                new CountDownTimer(timeRemaining,100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused||isCanceled){
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 40 and 30000 ms left, 30000 / 400 = 75, so the bar
                            // shows three quarters.
                            int progress=(int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue plays unless "voz" has been switched off. The preference defaults
                // to true.
                if(sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
                // The timer stops at its next tick, and timeRemaining keeps that tick's value for
                // the next resume.
                isPaused=true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well, so the countdown stops itself once the previous
                // fragment replaces this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.pausa);
                    String ej3 = ejercicio;
                    // The TTS text is the "pausa" string directly followed by this exercise's
                    // name.
                    String all = sound + ej3;
                    ttsManager.initQueue(all);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // The last exercise has no forward target, so the control is hidden and gets no listener.
        right.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar drains from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // The TTS manager is created before this method returns, and so before any click handler
        // above can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown
        long totalTime = duration * 1000;
        // The initial countdown starts immediately, for duration * 1000 ms in 100 ms steps; with
        // duration 40 that is 40000 ms.
        new CountDownTimer(totalTime, 100) {
            @SuppressLint("SetTextI18n")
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

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts when the fragment becomes visible. The countdown stays
        // paused until play is pressed.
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
        // Any move away from the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Unlike the other exercise screens, the end text replaces the number and the GIF is
        // stopped before leaving.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            // The voice cue is the "end" string alone, since no next exercise name is announced.
            String all = getResources().getString(R.string.end);
            ttsManager.initQueue(all);
        }
        // With the sequence complete, MFinal replaces this fragment in R.id.content_main.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // This needs the fragment to be attached so getActivity() returns the host. The
        // replacement happens when the fragment manager runs the commit.
        FragmentTransaction transaction =getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
