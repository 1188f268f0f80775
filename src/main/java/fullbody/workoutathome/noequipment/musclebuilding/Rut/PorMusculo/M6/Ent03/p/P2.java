/*
 * Runs the rest countdown that precedes the exercise stored in M6_3Activity's ejercicio02, desc02,
 * gif02 and video02 fields. It fills the shared pause layout with that exercise's name, GIF and
 * detail link, then starts a CountDownTimer of timePause seconds that ticks every 100 ms. Each
 * tick updates a text counter and a progress bar. When the timer ends, it whistles, speaks the
 * name and swaps in M2. Pausing is cooperative: the buttons and onPause only set isPaused or
 * isCanceled, and each timer cancels itself on its next tick. The continue button clears both
 * flags and starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w.M2;

public class P2 extends Fragment {

    /**
     * Created in onCreateView, and it receives every announcement string passed to initQueue, each
     * one gated by the "voz" preference.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause, and cleared only by the
     * continue button; every onTick cancels its own timer while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before navigating, so a timer still ticking
     * stops instead of updating the old views.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished from a live tick. For example, pausing at 12400 ms makes
     * continue start a 12400 ms timer. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is spoken when the left button goes back, and the other four describe the
     * exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, used for the initial timer and as the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The static String references are copied once here, so later reassignment of the
        // M6_3Activity fields does not reach this fragment.
        ejercicio0Name = M6_3Activity.ejercicio01;
        ejercicioName = M6_3Activity.ejercicio02;
        ejercicioDesc = M6_3Activity.desc02;
        ejercicioGif = M6_3Activity.gif02;
        ejercicioVideo = M6_3Activity.video02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks the ejer2 indicator with a red tinted icon 100 pixels tall.
        ImageView ejercicioImage = view.findViewById(R.id.ejer2);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioImage.getLayoutParams().height = 100;

        // The anonymous listener below can only capture effectively final locals, so the values
        // are snapshotted here.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details stops the GIF and pauses the countdown; on return, the timer
                // stays stopped until continue is pressed.
                gifImageView.stopAnimation();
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
        // Integer.parseInt throws NumberFormatException unless timePause is a decimal integer
        // string.
        duration = Integer.parseInt(M6_3Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar grow and shrink from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long countDownInterval = 100;
        // With a 30 second pause this is 30000 ms.
        final long timeLeft = duration * 1000;

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set, so the running timer stops at its next tick, at most about
                // 100 ms later, and keeps timeRemaining as it was.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer cancels itself. The previous exercise's
                // name is then spoken and M1 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause, announces the current exercise and loads M2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Announces sn_weiter, restarts the GIF and clears both flags before a new timer
                // is built from timeRemaining.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from the time left when it was paused
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // This timer lives only in a local variable, so the flags are its only way
                        // to be stopped.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor keeps the original duration, so the bar continues where
                            // it stopped. For duration 30 the divisor is 300, so 15000 ms left
                            // gives 50 and the bar runs from 100 down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // Unlike the initial timer's finish, this moves on to M2 without a whistle,
                    // speech or a bar reset.
                    public void onFinish() {
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(timeLeft, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so 29950 ms left shows 29.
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
                // The whistle depends on "pito" and the spoken exercise name on "voz", and both
                // default to on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown stays paused.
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
        // Leaving the screen pauses the countdown at its next tick, and returning does not resume
        // it without the continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached;
        // commit schedules the replacement of content_main rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
