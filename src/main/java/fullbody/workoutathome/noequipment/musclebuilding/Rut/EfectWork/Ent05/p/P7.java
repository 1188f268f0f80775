/*
 * Runs the rest countdown shown before exercise 07, taking that exercise's name, description, GIF
 * and video, and the pause length in seconds, from static fields of Ent05Act. onCreateView wires
 * everything. A countdown updates a label and a progress bar every 100 ms, and when it ends it may
 * whistle and speak the exercise name, then swaps in an M7 fragment. The flags isPaused and
 * isCanceled are shared by the click handlers, onPause and both timers. Setting either flag makes
 * the running timer cancel itself on its next tick, and timeRemaining keeps the last ticked value
 * so continue can resume from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M7;

public class P7 extends Fragment {
    /**
     * Pause length in seconds. It also sets the scale of the progress value, through the duration
     * * 10 divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause. Each timer
     * checks it on every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue starts a fresh timer from this value,
     * so it is still 0 if continue is pressed before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Used only as the spoken cue of the left button; it holds exercise 06's name while the other
     * fields describe exercise 07.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent05Act.ejercicio06;
        ejercicioName = Ent05Act.ejercicio07;
        ejercicioDesc = Ent05Act.desc07;
        ejercicioGif = Ent05Act.gif07;
        ejercicioVideo = Ent05Act.video07;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the ejercicioGif string, asynchronously, into the animated
        // view.
        Glide.with(P7.this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImg = view.findViewById(R.id.ejer7);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so this is 100 px, not 100 dp.
        ejerImg.getLayoutParams().height = 100;
        // Effectively final locals, so the anonymous listener below can capture them as the detail
        // screen's extras.
        String titu1 = ejercicioName;
        String desc1 = ejercicioDesc;
        String gif1 = ejercicioGif;
        String video1 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the countdown. onStart restarts the GIF on
                // return, but the timer resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        int sharedTimePause = Integer.parseInt(Ent05Act.timePause);
        duration = sharedTimePause;

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn flipped and drains from the other side as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Countdown length in milliseconds; for example, a timePause of "10" gives 10000.
        int initialDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels itself, leaving
                // timeRemaining at the last value shown.
                isPaused = true;

                Boolean s_voz = sharedPref.getBoolean("voz", true);
                if (s_voz) {
                    String ok = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ok);
                }
            }
        });
        ImageView leftImg = view.findViewById(R.id.left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so that any timer still running stops itself on its next
                // tick once this fragment is replaced.
                isCanceled = true;
                Boolean s_voz = sharedPref.getBoolean("voz", true);
                if (s_voz) {
                    String cue = ejercicio0Name;
                    ttsManager.initQueue(cue);
                }
                // Replaces this fragment with a new M6 in content_main.
                loadFragment(new M6());
            }
        });

        ImageView rightImg = view.findViewById(R.id.right);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Boolean s_voz = sharedPref.getBoolean("voz", true);
                if (s_voz) {
                    String cue = ejercicioName;
                    ttsManager.initQueue(cue);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuarImg = view.findViewById(R.id.continuar);
        continuarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean s_voz = sharedPref.getBoolean("voz", true);
                if (s_voz) {
                    String ok = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ok);
                }
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks pass the check. Until then the
                // paused timer has already cancelled itself on a tick.
                isPaused = false;
                isCanceled=false;
                // Create a new CountDownTimer with the remaining time
                CountDownTimer newCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same arithmetic as the first timer; with duration 10 and 7300 ms
                            // left this gives 7300 / 100 = 73.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends without the whistle, the voice cue or the
                        // progress reset done by the first timer's onFinish.
                        loadFragment(new M7());
                    }
                };

                // Start the new CountDownTimer
                newCountDownTimer.start();
            }
        });


        // The first countdown starts when the view is built, so the pause begins running at once.
        CountDownTimer countDownTimer = new CountDownTimer(initialDuration, 100) {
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
                // The "pito" whistle preference defaults to on, like "voz".
                Boolean isChecked = sharedPref.getBoolean("pito", true);
                if (isChecked) {
                    SoundPool.playWhistle(getContext());
                }
                Boolean s_voz = sharedPref.getBoolean("voz", true);
                if (s_voz) {
                    String cue = ejercicioName;
                    ttsManager.initQueue(cue);
                }
                // The last tick leaves the bar above zero, so it is emptied explicitly before the
                // switch.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again, for example on return
        // from the detail screen.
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
        // Leaving the screen pauses the countdown, so that ticks stop updating views in the
        // background; only continue restarts it.
        isPaused = true;


    }

    /**
     * Swaps the given fragment into content_main. getActivity() must be non-null, so call it only
     * while attached; commit schedules the transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
