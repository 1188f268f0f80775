/*
 * Runs the rest countdown before the exercise held in Ent07Act's "10" fields, showing that
 * exercise's name and GIF. The pause length comes from Ent07Act.timePause, and the countdown ticks
 * every 100 ms, updating the seconds text and a rotated progress bar. When it ends it whistles and
 * speaks the exercise name, each only if enabled in the default preferences, then replaces itself
 * with M10. The pause, info, previous, next and onPause paths stop the countdown by setting the
 * shared isPaused or isCanceled flags, which each timer checks on every tick. Continue starts a
 * fresh timer from the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M9;

public class P10 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Checked by each timer on every tick; once true, the timer cancels itself at its next tick.
     * onPause also sets it, so leaving the screen stops the countdown until continue is pressed.
     */
    private boolean isPaused = false;
    /**
     * Set by the previous and next buttons, which leave this fragment. Like isPaused, it makes the
     * running timer cancel at its next tick.
     */
    private boolean isCanceled = false;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Milliseconds left, copied on each tick so that continue can resume from the last shown
     * point. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in seconds. It also serves as the divisor that scales remaining milliseconds to
     * the progress bar.
     */
    private int duration;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P10() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when the user steps back to M9.
        ejercicio0Name = Ent07Act.ejercicio09;
        ejercicioName = Ent07Act.ejercicio10;
        ejercicioDesc = Ent07Act.desc10;
        ejercicioGif = Ent07Act.gif10;
        ejercicioVideo = Ent07Act.video10;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ic_ejercicios = view.findViewById(R.id.ejer10);
        ic_ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ic_ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ic_ejercicios.getLayoutParams().height = 100;

        // DetailActCls

        final String titu = ejercicioName;
        // Final copies captured by the info click listener and passed to DetailActCls as the
        // "titulo", "desc", "gif" and "video" extras.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v0) {
                // Stops the GIF and the countdown before the detail screen opens. The countdown
                // resumes only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if the stored pause text is not a plain integer.
        duration = Integer.parseInt(Ent07Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar, whose value falls toward 0, drains from the opposite
        // side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a 20-second pause gives 20000 ms.
        long totalTime = duration * 1000;

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech is on unless it has been turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String media = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(media);
                }
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Sets both flags so the running timer stops at its next tick once this fragment
                // is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String media = ejercicio0Name;
                    ttsManager.initQueue(media);
                }
                // Steps back to the previous exercise's work screen.
                loadFragment(new M9());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String media = ejercicioName;
                    ttsManager.initQueue(media);
                }
                // Skips the rest and goes straight to this exercise's work screen, the same target
                // the countdown reaches when it ends.
                loadFragment(new M10());
            }
        });

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String media = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(media);
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer that starts from the saved timeRemaining. Its onFinish goes to M10
                // without the whistle or the spoken name that the first timer plays.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Integer division truncates, so 9950 ms shows as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same time-to-progress scaling as the first timer.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first timer, started as soon as the view is created; it runs for the full pause in
        // 100 ms steps.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps remaining time to a value from 100 down to 0. With a 20-second pause,
                    // 20000 ms gives 20000 / 200 = 100 and 10000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference, which defaults to true, controls the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String media = ejercicioName;
                    ttsManager.initQueue(media);
                }

                // Clears the bar, because the last tick can leave it slightly above 0.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. After onPause the countdown stays stopped until continue is
        // pressed.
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
        // Marks the countdown as paused, so a running timer cancels at its next tick while the
        // fragment is not in the foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main. commit() is asynchronous, so the swap happens after
     * the calling callback returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
