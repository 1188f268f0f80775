/*
 * Runs the "get ready" rest countdown shown before the twelfth exercise of this day, then hands
 * over to that exercise's screen. onCreateView reads the exercise texts and the pause length from
 * static fields of Dia06ActTime, fills the shared pause layout and starts a countdown that ticks
 * every 100 ms. The tick callbacks and the button handlers share isPaused, isCanceled and
 * timeRemaining. Pausing or navigating sets the flags, so the running timer cancels itself on its
 * next tick. Continuing starts a fresh timer from the saved remaining time, and every exit
 * replaces the fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info row, both arrows and onPause; each running timer checks it
     * on every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so a timer still ticking stops; continuar clears
     * it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, saved on each unpaused tick; continuar restarts from this value, so it
     * stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the left arrow goes back to M11.
     */
    String ejercicio0Name;

    public P12() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All texts come from static fields of Dia06ActTime, so that class must fill them before
        // this fragment is shown; index 11 is the exercise before this pause and 12 the one after
        // it.
        ejercicio0Name = Dia06ActTime.ejercicio11;
        ejercicioName = Dia06ActTime.ejercicio12;
        ejercicioDesc = Dia06ActTime.desc12;
        ejercicioGif = Dia06ActTime.gif12;
        ejercicioVideo = Dia06ActTime.video12;

        TextView titu = root.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks the twelfth step in the layout's exercise icons by tinting it and setting its
        // height to 100 pixels.
        ImageView img = root.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below send the values as they were when the view
        // was built.
        final String titu1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown as well as the animation; the
                // user resumes with continuar.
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

        TextView prepla= root.findViewById(R.id.textPausa);
        prepla.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a plain whole
        // number such as "30".
        duration = Integer.parseInt(Dia06ActTime.timePause); // Duration in seconds

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the direction in which the bar drains as progress falls
        // toward 0.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. a timePause of 30 gives 30000.
        final long duracion = duration * 1000;

        ImageView btnPausa = root.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView btnleft = root.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace, so the current timer cancels on its next
                // tick instead of later calling loadFragment(new M12()) from its onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;

                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M11());
            }
        });

        ImageView btnRight = root.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause; the upcoming exercise name is announced as M12
                // opens.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                // Clearing both flags lets the new timer tick; the earlier timer already cancelled
                // itself when it saw isPaused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining rather than the full duracion, and its onFinish goes
                // straight to M12 without the whistle or spoken name that the first timer gives.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds shown round down, so 2999 ms displays as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to about 0..100: with duration 30, 30000 /
                            // 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Main countdown, started as soon as the view is created.
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A set flag stops this timer but leaves the last saved timeRemaining intact, so
                // continuar can resume from it.
                if (isPaused || isCanceled) {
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
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Sets the bar to 0 before leaving, because the last tick may have left a higher
                // value.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation runs while the fragment is started and stops again in onStop and onPause.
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
        // Leaving the foreground pauses the countdown; it does not resume on return, only through
        // continuar.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main; getActivity() must be non-null, so call this
     * only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
