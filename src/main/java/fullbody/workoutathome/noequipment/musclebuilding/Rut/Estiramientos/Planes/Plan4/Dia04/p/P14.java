/*
 * Shows a countdown pause that readies the user for the next exercise, taking its names,
 * description, GIF and video from static fields of Dia04. onCreateView fills the screen and starts
 * a countdown of Dia04.timePause seconds. Each tick updates the timer text, the progress bar and
 * the shared field timeRemaining. The pause, info and arrow buttons, and onPause, set isPaused or
 * isCanceled, and the running timer cancels itself on its next tick when it sees them. Continue
 * starts a new timer from timeRemaining. When the countdown ends, or on the right arrow, M14
 * replaces this fragment, and the left arrow goes back to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.w.M14;

public class P14 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken by the left arrow; the other four
     * describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared by both timers and every listener: a timer checks these only in onTick, so setting
     * either one stops the countdown on the following tick rather than at once.
     */
    private boolean isPaused = false, isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Last millisUntilFinished seen by a timer; continue resumes from it, so it is still 0 if
     * continue is pressed before any tick.
     */
    private long timeRemaining = 0L;
    private SharedPreferences sharedPref;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read from static fields of Dia04, so those must be set before this fragment is created.
        ejercicio0Name = Dia04.ejercicio13;
        ejercicioName = Dia04.ejercicio14;
        ejercicioDesc = Dia04.desc14;
        ejercicioGif = Dia04.gif14;
        ejercicioVideo = Dia04.video14;
        TextView tx = root.findViewById(R.id.titulo);
        tx.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Colours the icon for exercise 14 in the layout's strip and sets its height to 100
        // pixels.
        ImageView img = root.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Local copies that the info click listener captures when it puts them into the detail
        // screen's intent extras.
        String tit = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail activity covers this screen, so the countdown is flagged as paused
                // and keeps its timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent I = new Intent(getContext(), DetailActCls.class);
                I.putExtra("titulo", tit);
                I.putExtra("desc", desc);
                I.putExtra("gif", gif);
                I.putExtra("video", video);
                startActivity(I);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, and
        // the view is then never returned.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it fill and drain from the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //duration seconds
        long durationMillis = duration * 1000;



        ImageView mPausa = root.findViewById(R.id.pausa);
        mPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String desc = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(desc);
                }
            }
        });

        ImageView mLeft = root.findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that the countdown stops instead of firing onFinish and
                // loading M14 over M13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String desc = ejercicio0Name;
                    ttsManager.initQueue(desc);
                }
                loadFragment(new M13());
            }
        });

        ImageView mRight = root.findViewById(R.id.right);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: the countdown is stopped first so its onFinish
                // cannot load M14 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String desc = ejercicioName;
                    ttsManager.initQueue(desc);
                }
                loadFragment(new M14());
            }
        });

        ImageView mContinuar = root.findViewById(R.id.continuar);
        mContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String desc = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(desc);
                }
                // Clears both flags before the new timer starts, because its first tick would
                // cancel it if either were still true.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the time left when the pause began: for example, pausing with
                // 12,300 ms left gives a new 12,300 ms countdown.
                CountDownTimer timer=new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer has been paused
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update UI with millisUntilFinished
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the time left to a share of the whole pause from 100 down
                            // to 0: with duration 30 the divisor is 300, so 15,000 ms left gives
                            // 50.
                            int progressI = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressI);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this path plays no whistle and speaks
                        // no name.
                        loadFragment(new M14());
                    }
                };
                timer.start();

            }
        });

        // Starts at once when the view is created, running for durationMillis, which is duration
        // seconds times 1000.
        CountDownTimer mCountDownTimer=new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer has been paused
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update UI with millisUntilFinished
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressI = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressI);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference has been stored as false, and the
                // same default-true rule applies to "voz".
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String desc = ejercicioName;
                    ttsManager.initQueue(desc);
                }
                // Empties the bar, since the last tick may have left it just above 0.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        mCountDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF, not the timer; the countdown goes on only when continue is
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
        // Leaving the screen pauses the countdown, and timeRemaining keeps the time left for
        // continue.
        isPaused = true;
    }

    //    Cargar fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment, so this pause screen is
        // swapped out rather than stacked.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
