/*
 * Shows a timed "get ready" pause before the entry whose data sits in the Dia05ActTime fields
 * numbered 08, with its title, GIF and a countdown of Dia05ActTime.timePause seconds. The
 * countdown started in onCreateView and any one started by Continue share isPaused, isCanceled and
 * timeRemaining. Each tick checks both flags and stores the milliseconds left, so Pause, Info,
 * Left, Right and onPause only flip a flag, and Continue restarts from the stored value. When a
 * countdown ends, or Left or Right is tapped, loadFragment swaps in M8 or M7. The "voz" and "pito"
 * preferences control speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia05ActTime.timePause; it also scales the
     * progress value on every tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes entry 07, the one before this screen, so the Left button can
        // announce it; the other four fields describe the upcoming entry 08.
        ejercicio0Name = Dia05ActTime.ejercicio07;
        ejercicioName = Dia05ActTime.ejercicio08;
        ejercicioDesc = Dia05ActTime.desc08;
        ejercicioGif = Dia05ActTime.gif08;
        ejercicioVideo = Dia05ActTime.video08;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by Dia05ActTime.gif08; starting and stopping the animation is
        // left to the lifecycle methods and buttons below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks step ejer8 with the red-tinted icon; the height of 100 is set in pixels on the
        // view's existing layout params.
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Final locals let the anonymous listener capture the values as they were when the view
        // was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener la cuenta regresiva
                gifImageView.stopAnimation();
                // Setting isPaused makes the running countdown cancel itself on its next tick, so
                // it does not run out while the detail screen is open; the time left stays in
                // timeRemaining for Continue.
                isPaused = true;

                Intent FinActivity = new Intent(getContext(), DetailActCls.class);
                FinActivity.putExtra("titulo", titu);
                FinActivity.putExtra("desc", des);
                FinActivity.putExtra("gif", gif);
                FinActivity.putExtra("video", video);
                startActivity(FinActivity);

            }
        });

        TextView textView2 = view.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        // "voz" enables spoken prompts and "pito" the whistle, and both count as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parse the duration string to int and assign it to the variable
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar mirrored, so it drains toward the opposite side as
        // the progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, built from the parsed seconds: timePause "30" gives
        // 30000.
        long duracion = duration * 1000;

        ImageView imagenPausa = view.findViewById(R.id.pausa);
        imagenPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener la cuenta regresiva
                gifImageView.stopAnimation();
                isPaused = true;
                String textPausa;

                // Pause only stops the GIF and sets the flag; the countdown cancels itself on its
                // next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so whichever countdown is running cancels itself on its next
                // tick instead of carrying on after the fragment is swapped.
                isPaused = true;
                isCanceled = true;
                String textPausa;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous entry (07) before going back to M7.
                    textPausa = ejercicio0Name;
                    ttsManager.initQueue(textPausa);
                }
                Fragment nextFragment = new M7();
                loadFragment(nextFragment);
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                String textPausa;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest of the wait: announces the upcoming entry and swaps in M8 at
                    // once.
                    textPausa = ejercicioName;
                    ttsManager.initQueue(textPausa);
                }
                Fragment nextFragment = new M8();
                loadFragment(nextFragment);
            }
        });

        ImageView imageContinuar = view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textPausa;

                if (sharedPref.getBoolean("voz", true)) {
                    textPausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPausa);
                }

                // resume the countdown
                gifImageView.startAnimation();
                // Clearing both flags lets the new countdown's ticks run; it starts from
                // timeRemaining, the value stored by the last tick that passed the flag check.
                isPaused = false;
                isCanceled = false;

                long remainingDuration = timeRemaining;
                new CountDownTimer(remainingDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Once any button or onPause sets a flag, this resumed timer cancels
                        // itself instead of updating the screen.
                        if (!isPaused && !isCanceled) {
                            // update the progress bar and ui
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is still scaled by the full duration, so the bar resumes
                            // where it stopped: with duration 30 and 12000 ms left, 12000 / 300 =
                            // 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // actualiza el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            // cancel the timer
                            cancel();
                        }
                    }

                    public void onFinish() {

                        // On finishing, the resumed countdown swaps in M8 without the whistle or
                        // name announcement the first countdown plays.
                        Fragment nextFragment = new M8();
                        loadFragment(nextFragment);
                    }
                }.start();

            }
        });

        // Main countdown, ticking every 100 ms from the moment the view is created.
        new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused == false && isCanceled == false) {
                    // The shown seconds are truncated: 14999 ms left shows 14.
                    textView.setText("" + millisUntilFinished / 1000);
                    // The value runs from about 100 down to 0: with duration 30, a tick at 15000
                    // ms gives 15000 / (30 * 10) = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // actualiza el tiempo restante actual
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel the timer
                    cancel();
                }
            }

            // Runs when the countdown reaches zero: optional whistle, optional spoken name of the
            // next entry, then the bar is cleared and M8 replaces this fragment.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Reset the progress bar
                progressBar.setProgress(0);

                Fragment nextFragment = new M8();
                loadFragment(nextFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started; onStop halts it again.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * The flags are read by every countdown tick; timeRemaining holds the milliseconds left at the
     * last tick that ran and starts at 0.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown through the shared flag; nothing here clears it
        // on return, so counting resumes only through Continue.
        isPaused = true;
    }

    //Variables for the name and description of the exercise
    String ejercicioName;
    /**
     * These fields and ejercicioName are filled in onCreateView and read later by the listeners
     * and the finishing countdown.
     */
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    /**
     * Replaces whatever sits in R.id.content_main with the given fragment. It goes through
     * getActivity(), so it must run while this fragment is attached, and commit schedules the
     * change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
