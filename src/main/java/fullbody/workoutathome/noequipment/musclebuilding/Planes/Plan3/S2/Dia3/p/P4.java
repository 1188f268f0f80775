/*
 * Shows a countdown rest screen before the exercise described by Dia03ActTime's ejercicio04,
 * desc04, gif04 and video04 fields, then replaces itself in content_main with a new M4.
 * onCreateView binds the views and starts a countdown of timePause seconds that ticks every 100
 * ms. It also wires buttons that pause the count, resume it, open the detail screen, or jump to M3
 * or M4. The listeners and timers share isPaused and isCanceled, which a running timer checks on
 * each tick to cancel itself. They also share timeRemaining, which each tick updates so a resumed
 * count starts where the last one stopped. Voice and whistle cues follow the "voz" and "pito"
 * preferences, which count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from timePause. It sets the first countdown length and
     * the divisor that turns remaining milliseconds into progress.
     */
    private int duration;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Holds ejercicio03, the name spoken when the left button is pressed.
     */
    String ejercicio0Name;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static values are read once, when the view is built, so later reassignments of
        // Dia03ActTime fields do not reach this view's labels or listeners.
        ejercicio0Name = Dia03ActTime.ejercicio03;
        ejercicioName = Dia03ActTime.ejercicio04;
        ejercicioDesc = Dia03ActTime.desc04;
        ejercicioGif = Dia03ActTime.gif04;
        ejercicioVideo = Dia03ActTime.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView img = view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this is 100 px on any screen density.
        img.getLayoutParams().height = 100;

        // Final locals so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest: the running timer sees isPaused on
                // its next tick and cancels, and only the continue button starts a new one.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer
        // string, and that aborts the view creation.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation flips the bar, so it empties from the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //inicializar tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first countdown: for example, timePause "30" gives 30 * 1000 =
        // 30000.
        long duracion1 = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the count without leaving the screen, and timeRemaining keeps the last
                // ticked value for continue.
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags make the running countdown cancel on its next tick before this
                // fragment is replaced by a new M3.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M3());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M4());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, the millisUntilFinished of the last tick that ran.
                // Its onFinish goes straight to M4 without the whistle or spoken name that the
                // first timer gives.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a share of the full rest: with duration 30 the
                            // divisor is 300, so 30000 ms left gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M4());
                    }
                };
                countDownTimer.start();
            }
        });

        // Runs over the full rest as soon as the view is built, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duracion1, 100) {
            public void onTick(long millisUntilFinished) {

                // Because the flags are checked on every tick, pausing or navigating stops this
                // timer within about one 100 ms interval. The flags stay set until continue clears
                // them.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    // Saved on each tick so the continue button can resume from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // Both the whistle and the spoken exercise name default to on when the preference
                // has never been written.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates whenever the fragment starts and is stopped again in onStop and
        // onPause.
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
        // Leaving the foreground pauses the countdown. Coming back does not resume it, and only
        // the continue button does.
        isPaused = true;
    }

    /**
     * isPaused is set by pause, info, left, right and onPause, and isCanceled by left and right.
     * The continue button clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Calls getSupportFragmentManager on getActivity(), so it needs the fragment attached to an
     * activity. The commit is applied asynchronously by the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
