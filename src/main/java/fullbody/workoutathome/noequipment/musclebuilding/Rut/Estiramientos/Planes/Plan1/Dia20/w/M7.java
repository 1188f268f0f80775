/*
 * Holds the countdown state in three fields shared by every timer and listener. isPaused and
 * isCanceled are checked at each tick, and timeRemaining is updated by each unpaused tick. Pause,
 * info and onPause only raise isPaused, and the running timer then cancels itself at its next
 * tick. continuar lowers both flags and starts a new timer from timeRemaining, so a paused run
 * resumes where it stopped. left and right raise both flags before speaking and replacing the
 * fragment. Exercise data comes from Dia20's static fields ending in 07, and the next name comes
 * from ejercicio08.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.pause.ExercisePauseFragment8;

/**
 * Timed screen for exercise 7 of this day: it counts down from Dia20.timeSerie seconds, then
 * replaces itself with ExercisePauseFragment8. The left and right buttons go to P7 and
 * ExercisePauseFragment8.
 */
public class M7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Parsed from Dia20.timeSerie. It sets the first countdown's length and the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any raise of this flag cancels the running timer at its next tick. Only continuar lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right before they navigate. continuar lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. continuar reads it as the new timer's length.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String desc;
    String gif;
    String video;
    String ejercicio;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are read from Dia20 on every view creation. ejercicioNext appears only in speech.
        ejercicio = Dia20.ejercicio07;
        desc = Dia20.desc07;
        gif = Dia20.gif07;
        video = Dia20.video07;
        ejercicioNext = Dia20.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for capture by the info listener's anonymous class.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);

        // The pixel height is set on the params before the view is first laid out, so layout uses
        // it without a setLayoutParams call.
        ViewGroup.LayoutParams params = ejer7.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts at its next tick while DetailActCls is shown, and resumes
                // only through continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Spoken prompts depend on "voz", and the whistle depends on "pito".
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if Dia20.timeSerie is not a decimal integer.
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last value a tick saved. If no tick has run yet, this is 0 and
                // the timer finishes at once, which moves on to ExercisePauseFragment8.
                long timeRemaining = M7.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Because the divisor is duration × 10, the value is the percentage of
                            // time left: with duration 40, 40000 ms gives 100, 20000 gives 50, and
                            // 399 gives 0. duration 0 makes the divisor zero and throws
                            // ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // The field is named through M7.this because the local timeRemaining
                            // above shadows it.
                            M7.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but a click can only come
                    // after the view is returned, so it is non-null here.
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                // The timer is not cancelled here. It cancels itself when its next tick sees the
                // flag, and timeRemaining keeps the last saved value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes the running timer cancel at its next tick while P7
                // takes this fragment's place.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    String ejr = ejercicio;
                    // The speech is R.string.pausa joined directly to the current exercise's name.
                    ttsManager.initQueue(speech + ejr);
                }
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    String ejr = ejercicioNext;
                    // This names the next exercise before loading ExercisePauseFragment8, the same
                    // screen a finished countdown shows.
                    ttsManager.initQueue(speech + ejr);
                }
                loadFragment(new ExercisePauseFragment8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so falling progress empties it from the side opposite an
        // unrotated bar.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before widening, so it is exact only up to 2147483
        // seconds. For example, 60 gives 60000.
        long timeInMilliseconds = duration * 1000;
        // This timer is created after textView and progressBar are assigned, because its onTick
        // writes both. 100 is passed as the tick interval in milliseconds.
        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif follows visibility. It starts here and stops in onStop, while the countdown
        // is governed by the flags.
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
        // When the screen is left, the countdown pauses through the same flag and waits for
        // continuar.
        isPaused = true;
    }


    /**
     * The whistle and the speech are each skipped when their preference is false, and both default
     * to on. The move to ExercisePauseFragment8 always happens.
     */
    private void onCountdownFinish() {
        // Both timers' onFinish call this. It sets the bar to 0 before the optional whistle and
        // speech.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa);
            ttsManager.initQueue(speech + ejercicioNext);
        }
        Fragment selectedFragment = new ExercisePauseFragment8();
        loadFragment(selectedFragment);
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached so that getActivity() is non-null. The replace is not
        // added to the back stack.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
