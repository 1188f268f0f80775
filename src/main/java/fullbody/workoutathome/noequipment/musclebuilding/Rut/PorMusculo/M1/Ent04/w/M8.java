package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p.P9;

/**
 * Timed screen for the eighth exercise. It counts down from timeSerie seconds, then moves on to
 * P9. The left button goes to P8 and the right one to P9.
 */
public class M8 extends Fragment {

    /**
     * Stays null until near the end of onCreateView. The listeners that use it run only on clicks,
     * and a click cannot arrive before the view is returned.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Set by the pause button, the info panel and onPause. Only the continue button clears it.
     * Once it is true, any running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    String ejercicio;
    String desc;
    String gif;
    private int duration;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set only when leaving for P8 or P9. It keeps an old timer from reaching onFinish and loading
     * P9 again. Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * This is the resume point for the continue button. It is updated on every tick.
     */
    private long timeRemaining = 0;
    String video;


    /**
     * Reads slot 08 from M1_4Activity, wires the buttons, then starts the first countdown. The
     * bar, the timer text and the TTS are assigned before that timer starts, because onTick and
     * the listeners use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 08 is this exercise and slot 09 is the next name to announce. They come from static
        // fields of M1_4Activity.
        ejercicio = M1_4Activity.ejercicio08;
        desc = M1_4Activity.desc08;
        gif = M1_4Activity.gif08;
        video = M1_4Activity.video08;
        ejercicioNext = M1_4Activity.ejercicio09;
        TextView textViewTitle = (TextView) view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener captures these local copies. An anonymous class needs effectively
        // final locals, so they hold the values read at creation.
        String titu =ejercicio;
        String des =desc;
        String g =gif;
        String v =video;

        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer8.getLayoutParams();
        // The height is in pixels.
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The countdown stays paused while the detail screen is open.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // The default preferences hold the "voz" and "pito" switches. Both read as true when
        // absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse to a positive integer, because it is used as a divisor in onTick.
        duration = Integer.parseInt(M1_4Activity.timeSerie);

        ImageView btnNext = (ImageView) view.findViewById(R.id.continuar);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This stays 0 if continue is pressed before any tick has stored a value.
                long remainingTime = timeRemaining;
                // Cancelled timers cannot restart, so a new one is built from the saved remainder.
                new CountDownTimer(remainingTime, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    // Update the countdown timer
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                                    // This is the remaining share, 0..100. Example: duration 20
                                    // with 10000 ms left gives 10000/200 = 50.
                                    int time = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(time);

                                    // Save the remaining time
                                    timeRemaining = millisUntilFinished;
                                }
                            }
                            @Override
                            public void onFinish() {
                                onCountdownFinish();
                            }
                        }.start();

                // The resume cue is spoken only when "voz" is on, which is the default.
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView btnStop = (ImageView) view.findViewById(R.id.pausa);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

                // Pause only, so resuming is possible.
                isPaused = true;

            }
        });

        ImageView btnPause = (ImageView) view.findViewById(R.id.left);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the old timer cannot finish and load P9 after leaving.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String texto= getResources().getString(R.string.pausa);
                    // This names the current exercise, because P8 leads back into it.
                    String nextPausa = ejercicio;
                    ttsManager.initQueue(texto+nextPausa);
                }
                // With both flags set, the old timer cancels itself on its next tick instead of
                // writing to the replaced view.
                loadFragment( new P8());
            }
        });

        ImageView btnNextPausa = (ImageView) view.findViewById(R.id.right);
        btnNextPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String texto= getResources().getString(R.string.pausa);
                    String nextPausa = ejercicioNext;
                    ttsManager.initQueue(texto+nextPausa);
                }
                loadFragment( new P9());
            }
        });

        // progressBar and textView must be assigned before the first timer below starts, because
        // onTick writes to both.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation flips the direction the bar empties in.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full-length first run, ticking every 100 ms.
        new CountDownTimer(duration * 1000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the countdown timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // The first tick reads near 100. Example: duration 20 gives 20000/200
                            // = 100. It falls to 0 as the count runs out.
                            int time = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(time);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

        return view;
    }

    /**
     * The GIF restarts whenever the fragment starts, while the countdown stays paused until
     * continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    /**
     * Stops the GIF while the fragment is hidden. onPause has already set isPaused by then.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The user must press continue to resume after coming back.
        isPaused = true;
    }

    /**
     * Runs when a countdown reaches zero. It clears the bar, plays the whistle when "pito" is on,
     * names the next exercise when "voz" is on, then loads P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String texto= getResources().getString(R.string.pausa);
            String nextPausa = ejercicioNext;
            ttsManager.initQueue(texto+nextPausa);
        }
        // Completion always goes to rest screen P9.
        loadFragment( new P9());
    }

    /**
     * The fragment must still be attached, or getActivity() returns null.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() is scheduled rather than run at once. It throws IllegalStateException if the
        // activity has already saved its state.
        fragmentTransaction.commit(); // save the changes
    }
}
