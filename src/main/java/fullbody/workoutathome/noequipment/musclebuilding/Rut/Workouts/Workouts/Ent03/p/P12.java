/*
 * Shows the rest screen that comes before the exercise stored in Ent03Activity's "12" fields. It
 * counts down Ent03Activity.timePause seconds and then swaps itself for M12 in R.id.content_main.
 * onCreateView sets up the views and listeners and starts the first countdown. Buttons and
 * lifecycle callbacks stop a running countdown only by setting the shared isPaused and isCanceled
 * flags, which it checks at every tick. The tick also keeps timeRemaining current, and the
 * continue button starts a new countdown from that value. Voice cues follow the "voz" preference
 * and the closing whistle follows "pito", both true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w.M12;

public class P12 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, the arrows and onPause; the countdown notices it at its next tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away, so a countdown still ticking cannot later run its own
     * loadFragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick; it is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * ejercicio0Name is the previous exercise (11), announced by the left arrow; the rest describe
     * exercise 12.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name=Ent03Activity.ejercicio11;
        ejercicioName=Ent03Activity.ejercicio12;
        ejercicioDesc=Ent03Activity.desc12;
        ejercicioGif=Ent03Activity.gif12;
        ejercicioVideo=Ent03Activity.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer12 = view.findViewById(R.id.ejer12);

        ejer12.setImageResource(R.drawable.ic_ejercicios);

        // Colours this exercise's icon in the row so the current position is marked.
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams ejer2LayoutParams = ejer12.getLayoutParams();
        // Set in pixels before the view is returned, so the first layout already uses it.
        ejer2LayoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            // Fixed when the listener is created and passed as extras to DetailActCls.
            final String title = ejercicioName;
            final String desc = ejercicioDesc;
            final String gif = ejercicioGif;
            final String video = ejercicioVideo;
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the details halts the countdown; continue resumes it afterwards.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String durationStr = Ent03Activity.timePause;
        // duration is in seconds; a non-integer timePause makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(durationStr);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar shrinks from the other end as progress drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long: 15 s becomes 15000 ms.
        long durationMillis = duration * 1000;

        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Announced only when voice cues are on; the countdown is already flagged to stop.
                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }

                // The left arrow returns to the previous exercise, M11, and speaks its name.
                loadFragment(new M11());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }

                // Cuts the pause short and opens M12 at once.
                loadFragment(new M12());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Picks up from the last recorded tick; it is 0 if no tick has happened yet.
                long millsUntilFinished = timeRemaining;

                // Built fresh on every press with the flags cleared. When it ends it opens M12
                // directly, without the whistle or spoken name of the first countdown.
                CountDownTimer countDownTimer = new CountDownTimer(millsUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            String strDouble = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(strDouble);

                            // remaining time as a percentage of the pause duration
                            float progress = millisUntilFinished / (duration * 10);
                            // Truncating long division: duration 15 gives divisor 150, and 9000 ms
                            // left yields 60.
                            progressBar.setProgress((int) progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M12());

                    }
                };
                countDownTimer.start();

            }
        });

        // Initial countdown. It depends on textView, progressBar, duration and sharedPref, all
        // assigned above, so it must start after them.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    String strDouble = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(strDouble);

                    // remaining time as a percentage of the pause duration
                    float progress = millisUntilFinished / (duration * 10);
                    progressBar.setProgress((int) progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                if(sharedPref.getBoolean("pito", true)) {
                    // Needs a live context, so the fragment must still be attached when time runs
                    // out.
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }

                // Clears the bar, because the final tick may leave it above 0.
                progressBar.setProgress(0);
                loadFragment(new M12());

            }
        };
        countDownTimer.start();

        return view;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in R.id.content_main; getActivity() must be non-null, so this
        // fragment has to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on becoming visible; the countdown waits for the continue button.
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
        // Backgrounding the screen flags the countdown to cancel at its next tick, and only the
        // continue button restarts it.
        isPaused = true;

    }

}
