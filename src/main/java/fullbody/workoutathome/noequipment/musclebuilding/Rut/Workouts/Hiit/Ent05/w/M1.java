/*
 * Runs one timed exercise. onCreateView reads the exercise data and the series length from
 * Hiit05Act statics, wires the buttons and starts a countdown that ticks every 100 ms. The fields
 * isPaused, isCanceled and timeRemaining are the only link between the buttons, the lifecycle
 * callbacks and whichever timer is running. A timer stops early only when one of its ticks sees a
 * flag set, and resuming builds a new timer from timeRemaining. Both the right button and the end
 * of the countdown leave through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.pause.RestFragment2;

/**
 * Screen for the first exercise of this HIIT set. It runs a countdown of Hiit05Act.timeSerie
 * seconds, then replaces itself with RestFragment2. Pausing only sets a flag; the running timer stops itself
 * on its next tick.
 */
public class M1 extends Fragment {

    /**
     * These are read from Hiit05Act static fields each time the view is built. ejercicioNext is
     * the name spoken when moving on to RestFragment2.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    /**
     * Shows the whole seconds left, written by every unpaused tick.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, parsed from Hiit05Act.timeSerie. It is both the starting value of
     * the first timer and the scale for the progress bar.
     */
    private int duration;
    /**
     * Set by pause, left, info, right and onPause, and cleared only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button before it navigates, and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the value continuar restarts from. It stays
     * 0 until the first tick arrives.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // The statics are read again each time the view is built, so a rebuilt view picks up their
        // current values.
        ejercicio = Hiit05Act.ejercicio01;
        desc = Hiit05Act.desc01;
        gif = Hiit05Act.gif01;
        video = Hiit05Act.video01;

        ejercicioNext = Hiit05Act.ejercicio02;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These effectively final copies are what the info listener sends, so it uses the values
        // as they were when the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // The ejer1 indicator gets the ic_tool_8 drawable and a height of 100 pixels. The params
        // object is changed in place and is applied when the view is laid out.
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params1 = ejer1.getLayoutParams();
        int tama = 100;
        params1.height = tama;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses. The flag makes the running timer cancel
                // on its next tick.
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

        // The default preferences hold "voz" for spoken cues and "pito" for the whistle. Both read
        // as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException while the view is
        // built.
        duration = Integer.parseInt(Hiit05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts from timeRemaining, not from the full duration. For example, a pause at
                // 12400 ms resumes from 12400 ms.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 12400 ms shows "12".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the percent of the series left. With duration 30 and 15000 ms
                            // left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saved only on unpaused ticks, so after a pause it holds the last
                            // value that was shown.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownStr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(countdownStr);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownStr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(countdownStr);
                }
                // The flag is set after the spoken cue, and the timer stops on its next tick, at
                // most 100 ms later.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        // On this screen the left button does the same as pause and navigates nowhere.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownStr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(countdownStr);
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced. The countdown then cancels
                // on its next tick instead of finishing and loading RestFragment2 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str1 = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    String str2 = str1 + name;
                    ttsManager.initQueue(str2);
                }

                loadFragment(new RestFragment2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees. Its value is set only by the timers and by
        // onCountdownFinish.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The TTS manager is created after the listeners are attached. The listeners read the
        // field at click time, so they use this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The first countdown starts as soon as the view is built and runs for duration * 1000 ms.
        new CountDownTimer(duration * 1000, 100) {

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
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts here. The countdown stays stopped until continuar is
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
        // Leaving the foreground pauses the countdown through the flag, so returning needs a press
        // on continuar.
        isPaused = true;
    }


    /**
     * Runs when a countdown reaches zero. The bar is cleared, a whistle plays unless "pito" is
     * false, the next exercise name is spoken, and RestFragment2 is loaded.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String str1 = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            String str2 = str1 + name;
            ttsManager.initQueue(str2);
        }
        loadFragment(new RestFragment2());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main. No back-stack entry is added.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
