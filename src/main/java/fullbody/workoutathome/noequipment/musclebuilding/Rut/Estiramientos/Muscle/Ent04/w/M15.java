/*
 * Runs the last timed exercise of the sequence, using the entries numbered 15 and the series time
 * from static fields of M04Act. The countdown updates a seconds label and a progress bar. Pause,
 * resume, back and info control it through the shared isPaused and isCanceled flags and the saved
 * timeRemaining, since the timers themselves are never stored. The forward button is hidden
 * because no exercise follows. On completion it shows and speaks the end text, stops the gif,
 * whistles if enabled and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Series length in seconds from M04Act.timeSerie. It sets the first timer's length and scales
     * the progress percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    String gif, video, desc, ejercicio;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; when it is true the ticking timer cancels itself. Only resume sets it
     * back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back button here, since there is no forward button.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each unpaused tick. Resume builds a new timer from it, and
     * it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M04Act.ejercicio15;
        desc = M04Act.desc15;
        gif = M04Act.gif15;
        video = M04Act.video15;
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info handler so the intent extras use the values read at view creation.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams take pixels, so the height is 100 px on every density.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is paused and the gif halted before the details open. Returning
                // restarts only the gif, in onStart; the timer waits for resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes parseInt throw NumberFormatException. The value must be
        // ready before the first timer is created below.
        duration = Integer.parseInt(M04Act.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before starting so the new timer is not cancelled on its
                // first tick. For example, a pause at 20 300 ms resumes from 20 300, showing 20.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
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

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // getBoolean returns true for "voz" when it was never saved, so speech is on by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The live timer cancels itself on its next 100 ms tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running countdown dies instead of finishing the
                // routine. The current name is announced, then P15 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }
                Fragment newFragment = new P15();
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because this is the last exercise; a completed countdown goes to MFinal instead.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar's fill direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before any timer or button can reach initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product, widened to long only after it is computed.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the series still left, as a percentage. With duration 20, 5 000 ms
                    // remaining gives 5 000 / 200 = 25. The division truncates and needs a nonzero
                    // duration.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // No reference to this timer exists, so self-cancelling inside the tick is how
                    // it stops.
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
        // Restarts the animation only; the countdown is not touched.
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
        // Backgrounding pauses the countdown, which resumes only through the resume button.
        isPaused = true;
    }

    /**
     * Reached when the last countdown runs out uncancelled. The label switches from digits to the
     * end text and the gif stops before MFinal replaces this fragment. The whistle follows "pito"
     * and the spoken end text follows "voz", both defaulting to true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        Fragment newFragment = new MFinal();
        loadFragment(newFragment);
    }

    /**
     * Replaces the content in content_main with the given fragment. commit schedules the
     * transaction, and getActivity() needs this fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
