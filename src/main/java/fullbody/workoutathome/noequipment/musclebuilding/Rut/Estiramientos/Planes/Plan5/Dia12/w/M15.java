/*
 * Runs the timed screen for the fifteenth exercise of Dia12, which is the last of the day, so it
 * has no next exercise and hides the right button. It copies the exercise's data from Dia12 and
 * wires detail, continue, pause and left. It then starts a countdown of Dia12.timeSerie seconds,
 * with timers and handlers sharing isPaused, isCanceled and timeRemaining. When time runs out it
 * shows and speaks the end string and replaces itself with MFinal. The left button goes back to
 * P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise.MFinal;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Unlike the earlier screens there is no ejercicioNext, because the finish leads to MFinal.
     */
    String ejercicio,gif,desc,video;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Polled by every timer on each tick. timeRemaining is where continue resumes, in
     * milliseconds.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Copied once per view.
        ejercicio = Dia12.ejercicio15;
        desc = Dia12.desc15;
        gif = Dia12.gif15;
        video = Dia12.video15;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the anonymous detail listener.
        String titu_dos = ejercicio;
        String desc_dos = desc;
        String gif_dos = gif;
        String video_dos = video;

        ImageView whats = view.findViewById(R.id.ejer15);
        whats.setImageResource(R.drawable.ic_tool_8);

        // 100 raw pixels, so the size varies with screen density.
        int heightInPixels = 100;
        ImageView imageView = view.findViewById(R.id.ejer15);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = heightInPixels;

        //detail
        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The countdown stays stopped after details close, until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu_dos);
                intent.putExtra("desc",desc_dos);
                intent.putExtra("gif",gif_dos);
                intent.putExtra("video",video_dos);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per series. parseInt throws on a non-integer timeSerie, and the division by
        // duration*10 needs a positive value.
        duration = Integer.parseInt(Dia12.timeSerie);

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Flags are cleared first, or the new timer would cancel on its first tick.
        continuar.setOnClickListener(v -> {

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long timeToRun = timeRemaining;

            new CountDownTimer(timeToRun, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 40 and 10000 ms left, 10000 / 400 = 25 percent remains.
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        // Kept current on each live tick for a later continue.
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            if (sharedPref.getBoolean("voz", true)) {

                String  text  = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
        });

        //Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        // Sets the flag only. The timer notices it within 100 ms and cancels.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {

                String  text  = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            isPaused = true;
        });

        //Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(v -> {
            // Stops the timer so it cannot later finish and load MFinal over P15.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {

                String  text  = getResources().getString(R.string.pausa);
                String  item  = ejercicio;
                ttsManager.initQueue(text+ item);
            }
            // Back to P15, and the cue repeats this exercise's name.
            loadFragment(new P15());
        });
        // Last exercise: no next button
        ImageView right = view.findViewById(R.id.right);
        // GONE also removes the button from layout, not just from view.
        right.setVisibility(View.GONE);

        // Progress bar + count

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the other side.
        progressBar.setRotation(180);

        // Must be set before the timer below starts, since onTick writes to it and to progressBar.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Seconds to milliseconds in int: 40 becomes 40000.
        long millisInFuture = duration*1000;

        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes. The countdown needs continue.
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
        // Stops the countdown on its next tick and keeps timeRemaining.
        isPaused = true;
    }
    /**
     * End of the day's last exercise. It shows the end string on the timer, stops the gif,
     * whistles if "pito" is on, speaks the end string if "voz" is on, and then shows MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String  text  = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        loadFragment(new MFinal());

    }

    /**
     * getActivity() must be non-null here, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
