/*
 * Runs the rest countdown between the day's second and third exercises, showing the upcoming
 * exercise's title and GIF, then replaces itself with Stretch3Fragment. onCreateView loads
 * exercise data from Dia10's static fields, sets up the buttons and starts the first countdown.
 * Each tick reads the shared isPaused and isCanceled flags and records the time left in
 * timeRemaining, which the continue button uses to start a new countdown. onPause only raises
 * isPaused, and onStart restarts just the animation, so the timer resumes only when the user taps
 * continue. Spoken and whistle cues each follow a preference that defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises.Stretch2Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises.Stretch3Fragment;

/**
 * Rest screen shown before the third exercise of this day. It counts down the rest time, then
 * replaces itself with Stretch3Fragment. The flags isPaused and isCanceled are the only way to stop
 * a running
 * countdown.
 */
public class P3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Only the continue button resets these flags. Info, pause, left, right and onPause set
     * isPaused, and only left and right set isCanceled.
     */
    private boolean isPaused = false, isCanceled = false;
    private int duration;
    /**
     * Updated on every tick that runs with both flags clear. Until the first such tick it is 0,
     * and a continue press then builds a timer of zero length.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the exercise before this rest, spoken when going back; the rest describe
     * the exercise that comes next.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 02 is the previous exercise and 03 the next one. These Dia10 statics have to be
        // set before this screen appears.
        ejercicio0Name = Dia10.ejercicio02;
        ejercicioName = Dia10.ejercicio03;
        ejercicioDesc = Dia10.desc03;
        ejercicioGif = Dia10.gif03;
        ejercicioVideo = Dia10.video03;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the third step of the progress row with a red tint and a height of 100
        // pixels.
        ImageView shape = rootView.findViewById(R.id.ejer3);
        shape.setImageResource(R.drawable.ic_ejercicios);
        shape.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        shape.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the exercise details pauses the countdown. It comes back only through
                // the continue button.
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

        TextView label = (TextView) rootView.findViewById(R.id.textPausa);
        label.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration time
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored and shrinks toward the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // A single TTSManager serves every voice cue in this view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "45" gives duration 45 and a first timer of 45000 ms. Text that is not an
        // integer makes the parseInt above throw NumberFormatException.
        long milisegundos = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here. The timer notices it at its next onTick and cancels
                // itself.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mSpeechString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mSpeechString);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // Goes back to Stretch2Fragment and announces the previous exercise. Both flags are set
        // first so this
        // fragment's timer stops instead of firing onFinish.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mSpeechString = ejercicio0Name;
                    ttsManager.initQueue(mSpeechString);
                }
                loadFragment(new Stretch2Fragment());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // Skips the rest and goes straight to Stretch3Fragment, announcing the exercise about to
        // start.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mSpeechString = ejercicioName;
                    ttsManager.initQueue(mSpeechString);
                }
                loadFragment(new Stretch3Fragment());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets both flags and starts a fresh timer from timeRemaining, continuing from
                // the last stored tick. Its onFinish goes straight to Stretch3Fragment without the
                // whistle or spoken name that the first timer's onFinish plays.
                if (sharedPref.getBoolean("voz", true)) {
                    String mSpeechString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mSpeechString);
                }
                gifImageView.startAnimation();
                isPaused = false; // reset paused state
                isCanceled = false; // reset canceled state

                // Create new CountDownTimer
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Maps time left onto 0 to 100 of the whole rest. With duration 45, 9000
                        // ms left gives 9000 / 450 = 20.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // update time remaining
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new Stretch3Fragment());
                    }
                };
                countDownTimer.start();
            }
        });

        // Full-length countdown, started as soon as the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once either flag is set, this timer cancels itself and is not reused. Continuing
                // always makes a new timer.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Integer division drops the fraction, so 4999 ms shows as 4.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // update time remaining
            }

            @Override
            public void onFinish() {
                // "pito" controls the whistle and "voz" controls the spoken exercise name. Both
                // are read with a default of true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mSpeechString = ejercicioName;
                    ttsManager.initQueue(mSpeechString);
                }
                // Clears the bar, since the final tick can leave a small nonzero value.
                progressBar.setProgress(0);

                loadFragment(new Stretch3Fragment());
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown halted by onPause waits for the continue
        // button.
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
        // Halts the countdown when the fragment leaves the foreground, such as while the detail
        // activity is shown.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's content_main container. This needs
        // getActivity() to be non-null, so the fragment must still be attached when a timer or
        // button calls it.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
