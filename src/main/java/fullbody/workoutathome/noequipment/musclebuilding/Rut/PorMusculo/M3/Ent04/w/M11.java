/*
 * Runs the eleventh exercise of a workout sequence as a fragment. onCreateView reads its title,
 * description, GIF and video from static fields of M3_4Activity and starts a countdown of
 * timeSerie seconds. Each tick writes the whole seconds left, a 0 to 100 progress value and
 * timeRemaining. The isPaused and isCanceled flags make a running timer cancel itself, and the
 * continue button restarts counting from timeRemaining with a new timer. Finishing, back and
 * forward each speak an optional prompt and swap this fragment out of content_main for P11 or P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P12;

public class M11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String video;
    private TextView textView;
    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise, parsed from M3_4Activity.timeSerie. It must be positive, because it
     * divides each progress calculation.
     */
    private int duration;
    /**
     * Raised by pause, info, back, forward and onPause, and lowered only by continue. Either flag
     * makes a timer cancel on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, 0 before any tick; the continue button uses it
     * as the new timer length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Snapshot of static values taken when the view is created.
        ejercicio = M3_4Activity.ejercicio11;
        desc = M3_4Activity.desc11;
        gif = M3_4Activity.gif11;
        video = M3_4Activity.video11;
        ejercicioNext = M3_4Activity.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener, sent as the titulo, desc, gif and video extras.
        final String title = ejercicio;
        final String desc = this.desc;
        final String description = desc;
        final String gif = this.gif;
        final String gifUrl = gif;
        final String videoUr = this.video;
        final String videoUrl = videoUr;

        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height in pixels, applied at the view's first layout.
        layoutParams.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown; only the continue button restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is a valid integer string.
        duration = Integer.parseInt(M3_4Activity.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer runs for what is left, e.g. 8 300 ms after pausing gives an 8.3 s
                // countdown.
                long timeRemaining = M11.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percent of the full duration: with duration 20,
                            // 20 000 ms maps to 100 and 5 000 ms maps to 5 000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            M11.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancel: the timer stops within one 100 ms tick of a flag being
                            // set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech defaults to on when the "voz" key is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The countdown halts at its next tick, and timeRemaining keeps the last value
                // written.
                isPaused = true;
            }
        });

        ImageView atrasButton = view.findViewById(R.id.left);
        atrasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Flags are raised first so the running timer cancels instead of outliving this
                // fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String listo = ejercicio;

                    ttsManager.initQueue(text+listo);
                }
                // Back loads P11, the pause fragment with the same number as this exercise.
                loadFragment(new P11());
            }
        });
        ImageView adelanteButton = view.findViewById(R.id.right);
        adelanteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String listo = ejercicioNext;

                    ttsManager.initQueue(text+listo);
                }
                // Forward loads P12, the same target as the end of the countdown.
                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int, then widened; 60 seconds gives 60 000 ms, and overflow needs more than
        // 2 147 483 seconds.
        long timeInMilliseconds = duration * 1000;
        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Stored so that a paused countdown can resume from here.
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
        // Animation runs between onStart and onStop.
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
        // Nothing clears this flag on resume, so the timer stays stopped until the user taps
        // continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to 0, since the last tick may stop slightly above it.
        progressBar.setProgress(0);
        // The whistle plays unless the "pito" preference is false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            // Announces the exercise that follows, read from ejercicio12.
            String listo = ejercicioNext;

            ttsManager.initQueue(text + listo);
        }
        Fragment pauseFragment12 = new P12();
        loadFragment(pauseFragment12);
    }

    /**
     * Needs an attached fragment for getActivity(). The replacement is not put on the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
