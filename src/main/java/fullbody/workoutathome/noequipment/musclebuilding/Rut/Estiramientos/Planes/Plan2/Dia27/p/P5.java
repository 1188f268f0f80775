/*
 * Runs the rest countdown shown before the exercise named by Dia27.ejercicio05, and when time is
 * up swaps itself for M5. The countdown in onCreateView fires every 100 ms, writing whole seconds
 * to the timer label, a percentage to the progress bar and the exact remainder to timeRemaining.
 * Pause, info, left, right and onPause all set isPaused or isCanceled, which the active timer
 * checks on each tick before cancelling itself. Continue builds a new timer seeded with
 * timeRemaining. Left returns to M4 and right skips to M5, with speech and whistle controlled by
 * the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Seconds of rest read from Dia27.timePause; used both for the first timer's length and as the
     * divisor in every progress value.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds saved on each processed tick; Continue starts from it, and it is 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name takes Dia27.ejercicio04, the name spoken when the left button returns to M4.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //EXERCISE INFORMATIONS
        ejercicio0Name = Dia27.ejercicio04;
        ejercicioName = Dia27.ejercicio05;
        ejercicioDesc = Dia27.desc05;
        ejercicioGif = Dia27.gif05;
        ejercicioVideo = Dia27.video05;

        //TITLE
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF IMAGE VIEW
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the view; starting and stopping the animation is handled
        // separately by the lifecycle methods and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //IMAGE VIEW
        ImageView ejerImage = view.findViewById(R.id.ejer5);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A layout-param height is in pixels, so the indicator becomes 100 pixels tall.
        ejerImage.getLayoutParams().height = 100;

        //DETAILS ACTIVITY (ON CLICK)
        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details stops the countdown, and returning does not resume it; only
                // Continue starts a timer again.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //PAUSE FRAGMENT
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown here if timePause is not an integer string; a value of 0
        // would also make every tick's progress division fail.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar drains toward the other end as time runs down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //TEXT TO SPEECH
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer: a timePause of 20 gives 20000.
        final long startTime = duration * 1000;

        //IMAGE BUTTON PAUSA
        ImageView imageButton = view.findViewById(R.id.pausa);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on by default whenever the voz key is missing.
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        //IMAGE BUTTON LEFT
        ImageView imageButton1 = view.findViewById(R.id.left);
        imageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the active timer cancel at its next tick rather than
                // keep writing to this fragment's views after it is replaced.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });


        //IMAGE BUTTON RIGHT
        ImageView imageButton2 = view.findViewById(R.id.right);
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });


        //IMAGE BUTTON CONTINUE
        ImageView imageButton3 = view.findViewById(R.id.continuar);
        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // With both flags cleared, the new timer's ticks are allowed to update the views.
                isCanceled = false;

                // Continues from the saved remainder: for a 20 second rest with 8450 ms left, the
                // label reads 8 and the bar restarts at 8450 / 200 = 42.
                final long startTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Finishing after a resume opens M5 directly, skipping the whistle, the
                        // spoken exercise name and the progress reset done by the first timer.
                        loadFragment(new M5());
                    }

                };
                countDownTimer.start();

            }
        });

        //COUNT DOWN TIMER
        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by integer division: 8999 ms displays as 8.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Percent of rest left: with a duration of 20, 10000 ms gives 10000 / 200 =
                    // 50.
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) {
                    // Played unless the pito preference has been saved as false.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Resets the bar from the last tick's value before the next exercise is loaded.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }

        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes when the fragment becomes visible again; the countdown remains
        // stopped after onPause.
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
        // Any exit from the screen, such as opening the detail activity, halts the countdown at
        // its next tick.
        isPaused = true;
    }


    //FRAGMENTS
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null after detachment, and committing once the activity has saved
        // its state throws IllegalStateException, so this needs an attached, active fragment.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replacing the content_main container removes this fragment's views from the screen.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
