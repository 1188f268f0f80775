/*
 * Runs one timed exercise screen of a workout day. It reads the current exercise's title,
 * description, animation and video, plus the next exercise's title, from static fields of
 * Dia06ActTime, shows them, and starts a countdown of Dia06ActTime.timeSerie seconds as soon as
 * the view is built. Pausing, opening details and onPause only raise isPaused; each timer checks
 * the flags on its own ticks, cancels itself, and leaves the last time seen in timeRemaining for
 * continuar to resume from. The natural end or the right arrow moves on to P14, and the left arrow
 * moves to P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {
    /**
     * These are filled from Dia06ActTime in onCreateView. ejercicioNext is only spoken, by the
     * right arrow and when the countdown ends.
     */
    String desc, ejercicio, gif, video, ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These are stop signals shared by every timer this fragment creates. Nothing cancels a timer
     * from outside; a timer cancels itself on the first onTick that sees either flag set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. continuar builds its new timer from
     * this value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * The set length in seconds. The first timer, every resumed timer and the progress formula all
     * use it.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static fields of Dia06ActTime are read once here, so they must already be set when this
        // view is created.
        ejercicio = Dia06ActTime.ejercicio13;
        desc = Dia06ActTime.desc13;
        gif = Dia06ActTime.gif13;
        video = Dia06ActTime.video13;

        ejercicioNext = Dia06ActTime.ejercicio14;

        // These copies are captured by the info handler. The extras sent to DetailActCls therefore
        // carry the values from view creation.
        String titu, des, gi, vi;
        titu = ejercicio;
        des = desc;
        gi = gif;
        vi = video;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif reference into the view. Playback start and stop are driven by the
        // buttons and lifecycle methods below.
        Glide.with(this).load(gif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, not dp, so the icon's on-screen size varies with
        // screen density.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen halts the animation now and the countdown on its next
                // tick. The user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        // The "voz" key gates every spoken cue and "pito" gates the whistle. Both count as on when
        // the key is unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as a decimal integer, or parseInt throws NumberFormatException
        // before the view is returned. It must also be non-zero, because the progress formula
        // divides by duration * 10.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags lets the new timer tick. It resumes from timeRemaining
                // rather than from the full duration.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of time left. With duration 30 the
                            // divisor is 300, so 30000 ms gives 100, 15000 ms gives 50 and 299 ms
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only this flag halts the countdown. The running timer sees it on its next tick,
                // cancels itself and keeps timeRemaining at the last value shown.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detener el temporizador
                isPaused = true;
                // Setting both flags makes this screen's timer cancel itself on its next tick, so
                // it does not keep ticking or finish after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Speaks the pausa text followed by the current exercise title. The right
                    // arrow and the finish path append the next exercise's title instead.
                    ttsManager.initQueue(text + ejer);
                }
                // Going back swaps P13 into the same container that every other transition uses.
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detener el temporizador
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    ttsManager.initQueue(text + ejerNext);
                }
                // Skipping forward reaches P14, the same target as the natural end, but without
                // the whistle.
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so the falling percentage drains from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The speech helper is created before any timer starts, and the handlers read the field
        // only when clicked. It is therefore set before any handler or onCountdownFinish can use
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds in int arithmetic, then widens the result to long; 30
        // becomes 30000.
        long durationInMillis = duration * 1000;

        // This first run starts at once with the full length. Any later run comes only from
        // continuar.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }


    // Métodos de ciclo de vida para controlar la animación
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts when the screen becomes visible again. The countdown waits
        // for continuar.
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
        // Leaving the foreground raises isPaused, so the timer cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Called from a timer's onFinish. It empties the bar, optionally whistles and announces the
     * next exercise, then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle and the spoken cue are separate switches. With both off, the screen changes
        // silently.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);

            String ejer = ejercicioNext;
            ttsManager.initQueue(text + ejer);
        }
        loadFragment(new P14());
    }

    /**
     * Replaces whatever fragment sits in content_main. getActivity() must be non-null, so this
     * only works while the fragment is attached. commit() schedules the change rather than
     * applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
