/*
 * Drives the timed screen for the fourteenth exercise of the day. It copies that exercise's fields
 * and the fifteenth exercise's title from Dia06ActTime, shows them, and counts down
 * Dia06ActTime.timeSerie seconds from the moment the view is built. Every pause path works by
 * setting isPaused or isCanceled, which a timer checks on each tick before cancelling itself;
 * continuar then starts a fresh timer from the milliseconds saved in timeRemaining. When the count
 * reaches zero or the right arrow is pressed, the screen is replaced by P15; the left arrow brings
 * back P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {
    /**
     * Read from Dia06ActTime when the view is created. ejercicioNext holds the title of the
     * following exercise and is used only in spoken announcements.
     */
    String desc, ejercicio, gif, video, ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These flags are polled by the timers' onTick. A timer that finds either one true cancels
     * itself there rather than being stopped by the caller.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time recorded by an unpaused tick. It is the starting length for any
     * timer created by continuar, and is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Seconds per exercise. It is used for the initial timer length and as the base of the
     * progress percentage.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static values must be set in Dia06ActTime before this fragment inflates its view,
        // since they are read only here.
        ejercicio = Dia06ActTime.ejercicio14;
        desc = Dia06ActTime.desc14;
        gif = Dia06ActTime.gif14;
        video = Dia06ActTime.video14;

        ejercicioNext = Dia06ActTime.ejercicio15;

        // Local copies frozen at view creation for the info click handler, which sends them as
        // extras.
        String titu, des, gi, vi;
        titu = ejercicio;
        des = desc;
        gi = gif;
        vi = video;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The gif is loaded through Glide. Animation playback is then toggled by the pause,
        // continue, info and lifecycle code.
        Glide.with(this).load(gif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // This height is in pixels, because LayoutParams sizes are not scaled by density.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details stops the animation immediately and stops the timer on its
                // next tick. The countdown stays held until continuar is pressed.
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

        // Preferences supply the "voz" switch for spoken cues and "pito" for the whistle, each
        // defaulting to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timeSerie is not an integer string. A zero
        // value would also leave the progress divisor at zero, so the value must be positive.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are reset so the replacement timer is not cancelled on its first
                // tick. It counts down from timeRemaining, not from the full duration.
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Yields the percentage still left. For example, with duration 45 the
                            // divisor is 450, so 45000 ms shows 100 and 22500 ms shows 50.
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
                // Pausing relies on the flag alone. The current timer notices it on the next tick,
                // cancels, and leaves timeRemaining at its last value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detener el temporizador
                isPaused = true;
                // Raising both flags stops this screen's timer on its next tick, so it cannot run
                // on or trigger onCountdownFinish after the fragment is swapped out.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Announces the pausa text with the current exercise title appended, unlike
                    // the forward paths, which append the next title.
                    ttsManager.initQueue(text + ejer);
                }
                // The back arrow reloads P14 into the main content container.
                loadFragment(new P14());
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
                // Moving forward lands on P15, the same screen the natural finish reaches, but
                // without sounding the whistle.
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes the shrinking percentage empty toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The helper is ready before the first timer starts. Handlers look up the field only when
        // clicked, so any spoken cue finds it initialised.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds through an int product widened to long; for instance, 45
        // becomes 45000.
        long durationInMillis = duration * 1000;

        // The countdown begins immediately with the full duration. Later countdowns are started
        // only by continuar.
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
        // Returning to the foreground resumes the animation only. The timer remains stopped until
        // continuar is pressed.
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
        // Pausing the fragment raises isPaused, so the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Invoked from onFinish. It zeroes the bar, plays the optional whistle and spoken cue, then
     * replaces the screen with P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle and the voice are controlled independently. Turning both off makes the
        // transition silent.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);

            String ejer = ejercicioNext;
            ttsManager.initQueue(text + ejer);
        }
        loadFragment(new P15());
    }

    /**
     * Swaps the given fragment into content_main through the host activity's support manager. This
     * requires the fragment to be attached, and commit() only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
