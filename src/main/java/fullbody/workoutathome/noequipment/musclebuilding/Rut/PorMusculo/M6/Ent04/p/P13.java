/*
 * Runs the rest countdown before the exercise held in M6_4Activity's ejercicio13 fields, then
 * opens the M13 fragment. onCreateView reads that exercise's data and the previous exercise's name
 * from M6_4Activity statics, fills the view and starts a CountDownTimer of timePause seconds with
 * 100 ms ticks. The isPaused and isCanceled flags link the timer to the buttons and to onPause.
 * Once either flag is set, the running timer cancels itself at its next tick, and timeRemaining
 * holds the time left. Continue resumes with a new timer from that value, and the arrows jump to
 * M12 or M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from M6_4Activity.timePause. It is a divisor in the progress formula,
     * so a zero value cannot work.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True once the rest is paused by a button, the detail screen or onPause. Each tick checks it
     * before updating the view.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused millisUntilFinished, used as the start value when the user taps continue.
     */
    private long timeRemaining = 0L;
    private GifImageView gifImageView;


    /**
     * ejercicio0Name names the previous exercise for the back arrow's speech. The rest belong to
     * the exercise after this rest.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 12 is the exercise just before this rest, and index 13 is the exercise it leads
        // into.
        ejercicio0Name = M6_4Activity.ejercicio12;
        ejercicioName = M6_4Activity.ejercicio13;
        ejercicioDesc = M6_4Activity.desc13;
        ejercicioGif = M6_4Activity.gif13;
        ejercicioVideo = M6_4Activity.video13;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView ejerImage = view.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams  params = ejerImage.getLayoutParams();
        // The value 100 is in pixels and is written onto the view's current layout params.
        params.height = 100;


            // Local copies that the info button listener captures for the detail screen's extras.
            final String titu1 = ejercicioName;
            final String desc = ejercicioDesc;
            final String gif = ejercicioGif;
            final String video = ejercicioVideo;

        LinearLayout aboutBtn = (LinearLayout) view.findViewById(R.id.info);
        aboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here means that returning from the detail screen needs a tap on continue
                // to resume the countdown.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu1);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });








        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time = M6_4Activity.timePause;
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException.
        duration  = Integer.parseInt(time);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the shrinking progress value drain from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, for example 45 becomes 45000.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The timer cancels itself on its next tick, within
                // about 100 ms.
                isPaused = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }


            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running timer at its next tick before the fragment is
                // replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String audio = ejercicio0Name;
                    ttsManager.initQueue(audio);
                }
                // Goes back to the previous exercise's screen after announcing its name.
                loadFragment(new M12());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String audio = ejercicioName;
                    ttsManager.initQueue(audio);
                }

                // Ends the rest early and opens the upcoming exercise.
                loadFragment(new M13());

            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }

                gifImageView.startAnimation();

                // Cleared first so that the new timer's ticks pass the flag check.
                isPaused = false;
                isCanceled = false;

                // This timer restarts from timeRemaining. Its onFinish goes straight to M13
                // without the whistle or speech of the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused  && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // A percentage of the whole rest. With duration 45 and 9000 ms left,
                            // 9000 / 450 gives 20.
                            long progressValue1 = millisUntilFinished / (duration * 10);
                            progressBar.setProgress((int) progressValue1);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });


        // The initial countdown starts as soon as the view is built.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    long progressValue = millisUntilFinished / (duration * 10);
                    progressBar.setProgress((int) progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle and the spoken exercise name each default to on when their
                // preference ("pito", "voz") is absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String audio = ejercicioName;
                    ttsManager.initQueue(audio);
                }
                progressBar.setProgress(0);
                // Hands over to the exercise screen when the countdown ends.
                loadFragment(new M13());
            }
        }.start();

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on start. A countdown halted by onPause needs the continue button.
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
        // Halts the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }


    /**
     * Replaces whatever is shown in R.id.content_main with the given fragment through the host
     * activity's support fragment manager. The commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
