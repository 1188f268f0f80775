/*
 * Runs the rest countdown shown before the exercise stored in Dia21's 04 fields. onCreateView
 * fills the screen from static Dia21 fields, starts a CountDownTimer lasting Dia21.timePause
 * seconds and wires the info, pause, continue, left and right buttons. Every timer shares the
 * isPaused, isCanceled and timeRemaining fields: a tick that sees either flag cancels its own
 * timer, and continue builds a fresh timer from the milliseconds the last tick stored. Finishing
 * the countdown or pressing right replaces this fragment with M4 in the activity's content_main
 * container, and left replaces it with M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Set by info, pause, left, right and onPause, and read by every tick, so a running timer is
     * never cancelled directly but stops itself on its next 100 ms tick.
     */
    private boolean isPaused = false;

    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; continue starts its new timer
     * from this value, which stays 0 until at least one tick has run.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Taken from Dia21.ejercicio03 and spoken only when the left button is pressed.
     */
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name =  Dia21.ejercicio03;

        ejercicioName = Dia21.ejercicio04;
        ejercicioDesc = Dia21.desc04;
        ejercicioGif = Dia21.gif04;
        ejercicioVideo = Dia21.video04;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView num = view.findViewById(R.id.ejer4);
        num.setImageResource(R.drawable.ic_ejercicios);
        num.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The view has not been laid out yet, so editing its own params object in place takes
        // effect on the first layout without calling setLayoutParams; the height is in pixels.
        ViewGroup.LayoutParams params = num.getLayoutParams();
        params.height = 100;

        // Final copies for the anonymous listener to capture; they travel to DetailActCls as
        // extras under the keys titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // because onStart restarts only the animation, not the timer.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        final TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds; parseInt throws NumberFormatException if Dia21.timePause
        // is not a plain integer string.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full countdown in milliseconds, for example a timePause of "20" gives 20000.
        final long timeMilli = duration * 1000;

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The preference defaults to true, so voice cues play unless the user has switched
                // them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String Text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(Text);
                }
            }
        });

        ImageView nextButton1 = view.findViewById(R.id.left);
        nextButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the countdown still running cancels itself on its next
                // tick once this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String Text = ejercicio0Name;
                    ttsManager.initQueue(Text);
                }
                Fragment newFragment = new M3();
                loadFragment(newFragment);
            }
        });

        ImageView stopButton = view.findViewById(R.id.right);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String Text = ejercicioName;
                    ttsManager.initQueue(Text);
                }
                Fragment newFragment = new M4();
                loadFragment(newFragment);
            }
        });

        ImageView startButton = view.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String Text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the stored remaining time instead of the full duration.
                long timeMilli = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeMilli, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 9999 ms shows "9".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest left, matching ProgressBar's default maximum of
                            // 100: with duration 20, 10000 ms gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed timer ends without whistle or voice
                        // cue.
                        Fragment newFragment = new M4();
                        loadFragment(newFragment);
                    }
                };
                countDownTimer.start();
            }
        });


        // Starts as soon as the view is created, before the user presses anything.
        CountDownTimer countDownTimer = new CountDownTimer(timeMilli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" also defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String Text = ejercicioName;
                    ttsManager.initQueue(Text);
                }

                // Ticks arrive every 100 ms, so the last one leaves a small value on the bar that
                // this clears.
                progressBar.setProgress(0);
                Fragment newFragment = new M4();
                loadFragment(newFragment);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a timer cancelled by onPause stays stopped until
        // continue is pressed.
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
        // Makes the running timer cancel itself on its next tick, so leaving the screen stops the
        // countdown.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement on the main thread rather than applying it
        // immediately.
        transaction.commit();
    }
}
