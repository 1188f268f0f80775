/*
 * Runs the timed rest before exercise 14 of this day. It shows that exercise's name and animation,
 * then counts down from the configured pause length, filling a progress bar and a seconds label.
 * When the count reaches zero it plays a whistle, speaks the exercise name and swaps in the M14
 * screen. Pause, info and both arrow buttons set the shared isPaused/isCanceled flags, which make
 * the running timer cancel itself on its next tick. Continue starts a fresh timer from the saved
 * timeRemaining, so a resume picks up where the last live tick left off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private  TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds. It sets the first timer's length and is also the divisor that
     * turns milliseconds left into a 0–100 progress value.
     */
    private int duration;
    /**
     * Both running timers read this and isCanceled; if either is true, the next tick cancels that
     * timer instead of updating the view.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name, spoken only when the user steps back to M13; the other
        // four fields describe the upcoming exercise 14.
        ejercicio0Name = Dia05ActTime.ejercicio13;
        ejercicioName = Dia05ActTime.ejercicio14;
        ejercicioDesc = Dia05ActTime.desc14;
        ejercicioGif = Dia05ActTime.gif14;
        ejercicioVideo = Dia05ActTime.video14;

        TextView nombreEjer = view.findViewById(R.id.titulo);
        nombreEjer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this position in the exercise strip with a red-tinted icon whose layout height is
        // set to 100 pixels.
        ImageView imageView14 = view.findViewById(R.id.ejer14);
        imageView14.setImageResource(R.drawable.ic_ejercicios);
        imageView14.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView14.getLayoutParams();
        params.height = 100;

        // Local copies that the anonymous click listener below can capture.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the countdown; coming back does not resume it,
                // because only the continue button clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailActIntent = new Intent(getContext(), DetailActCls.class);
                detailActIntent.putExtra("titulo", titu);
                detailActIntent.putExtra("desc", des);
                detailActIntent.putExtra("gif", g);
                detailActIntent.putExtra("video", v);
                startActivity(detailActIntent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia05ActTime.timePause must hold a positive integer string. parseInt throws on anything
        // else, and zero would make the progress divisor zero.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a round so the falling progress value drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The product is computed in int, then widened to long; for example, 30 seconds becomes
        // 30000.
        long milisegundos = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag does not stop the timer at once; it cancels itself on the next
                // tick, within about 100 ms, and timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String voiceText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voiceText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops whichever timer is live before the fragment is
                // replaced. Going back announces the previous exercise and opens M13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String voiceText = ejercicio0Name;
                    ttsManager.initQueue(voiceText);
                }
                loadFragment(new M13());
            }
        });

        ImageView righ = view.findViewById(R.id.right);
        righ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to M14, speaking the upcoming
                // exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String voiceText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceText);
                }
                // Clearing both flags and starting a new timer from timeRemaining resumes the
                // count. When this timer ends, it loads M14 with no whistle or spoken name.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of the rest still left. With duration 30 and
                            // 15000 ms left, the divisor is 300 and the progress is 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {

                // Both sound preferences count as on when they have never been saved.
                if (sharedPref.getBoolean("pito",true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz",true)) {
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. isPaused, set in onPause, stays true, so the countdown
        // waits for continue.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the next screen into content_main. The fragment must still be attached, or
        // getActivity returns null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
