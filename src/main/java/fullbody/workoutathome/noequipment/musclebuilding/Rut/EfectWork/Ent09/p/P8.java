/*
 * Shows the rest countdown before the exercise read from Ent09Act's 08 fields, then hands over to
 * M8. The timer built in onCreateView counts timePause seconds on a rotated progress bar and a
 * seconds label. When it ends it optionally whistles and speaks the exercise name before loading
 * M8. The back and skip buttons jump to M7 or M8. Pause, info and onPause all set isPaused so the
 * running timer cancels itself, and continue builds a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M8;

public class P8 extends Fragment
{
    /**
     * Exercise data copied from Ent09Act's 08 fields; ejercicio0Name holds the 07 name, which is
     * announced when going back to M7.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    /**
     * Rest seconds from Ent09Act.timePause; the tick handlers reuse it to turn remaining
     * milliseconds into a percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Flags read by every tick: when either is true the timer calls cancel() on itself.
     * timeRemaining is the resume point for the continue button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Static Ent09Act values must already be set when this view is created.
        ejercicio0Name = Ent09Act.ejercicio07;
        ejercicioName = Ent09Act.ejercicio08;
        ejercicioDesc = Ent09Act.desc08;
        ejercicioGif = Ent09Act.gif08;
        ejercicioVideo = Ent09Act.video08;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);

        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int alturaEnDp = 100;
        layoutParams.height = alturaEnDp;

        // These are fixed at this point and passed as extras when the detail screen opens.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the GIF and the countdown; nothing resumes the
                // countdown except the continue button.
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

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException here; "45" gives a 45-second rest.
        duration = Integer.parseInt(Ent09Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The half turn makes the bar shrink in the opposite direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 45 seconds gives 45000 ms.
        long millis = duration*1000;

        ImageView pausaImage = view.findViewById(R.id.pausa);
        pausaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is skipped only when "voz" is saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting both flags ensures the current timer cancels on its next tick rather
                // than later loading M8 on top of the new screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }
                // Returns to M7, the previous exercise screen, after speaking its name.
                loadFragment(new M7());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                // Ends the rest early and opens M8.
                loadFragment(new M8());
            }
        });

        ImageView continuarImage = view.findViewById(R.id.continuar);
        continuarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the last ticked value; a pause at 20300 ms resumes with 20.3
                // seconds.
                long timerDuration = timeRemaining;

                CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is one percent of the rest in milliseconds; with 45
                            // seconds and 20300 ms left, 20300 / 450 = 45 percent.
                            int progress = (int) (millisUntilFinished / (duration*10)); // Porcentaje de tiempo restante
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // A resumed countdown ends by loading M8 directly, with no whistle or voice.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                };
                timer.start();
            }
        });

        // Starts immediately on view creation, with 100 as the tick interval.
        CountDownTimer timer = new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10)); // Porcentaje de tiempo restante
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                // Sets the bar to zero, because the final tick may not have reached it.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again on each start; the countdown needs the continue button.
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
        // Only the flag is set; the timer ends itself on its next tick and keeps timeRemaining.
        gifImageView.stopAnimation();
        isPaused = true; // Pausar la cuenta atrás
    }
    public void loadFragment(Fragment fragment)
    {
        // The fragment must be attached for getActivity(); commit queues the replacement of
        // content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
