/*
 * Runs the rest countdown that leads into the fifth exercise of this workout. It reads that
 * exercise's name, description, GIF and video from static fields of Ent02Activity, and the rest
 * length in seconds from Ent02Activity.timePause. A CountDownTimer ticking every 100 ms updates
 * the seconds label and progress bar and records the time left in timeRemaining. The pause, info
 * and arrow buttons and onPause set isPaused or isCanceled, which each tick checks before
 * cancelling its own timer, and continue starts a fresh timer from timeRemaining. When a countdown
 * ends or right is pressed, loadFragment swaps in M5, while left swaps in M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name and is spoken when going back; the other
     * four fields describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds; it sets the initial timer length and is the base of the progress
     * percentage.
     */
    private int duration;
    /**
     * isPaused and isCanceled never stop a timer themselves; the running timer reads them on its
     * next tick and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick, used as the starting length of the timer built by
     * continue.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Index 04 is the exercise just done and 05 the one this rest leads into.
        ejercicio0Name = Ent02Activity.ejercicio04;
        ejercicioName = Ent02Activity.ejercicio05;
        ejercicioDesc = Ent02Activity.desc05;
        ejercicioGif = Ent02Activity.gif05;
        ejercicioVideo = Ent02Activity.video05;



        TextView ejercicioNameT = view.findViewById(R.id.titulo);
        ejercicioNameT.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer5 image with a red tint and a fixed height of 100 pixels, which applies
        // when the view is first laid out.
        ImageView img = view.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = 100;

        // Copied into locals so the anonymous info listener can capture them as effectively final
        // values.
        String title = this.ejercicioName;
        String description = this.ejercicioDesc;
        String imagePath = this.ejercicioGif;
        String videoPath = this.ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Starting the detail activity also triggers onPause, so the countdown stays stopped until
        // continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", imagePath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        TextView timerText = view.findViewById(R.id.textPausa);
        timerText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a whole number; for
        // example, "30" gives a 30 s rest.
        duration = Integer.parseInt(Ent02Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30 s rest gives the initial timer 30000 ms.
        int Millis = duration * 1000;

        ImageView pausarCount = view.findViewById(R.id.pausa);
        pausarCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voice prompt plays when the "voz" preference is true or has never been
                // saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String previousText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(previousText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick rather
                // than counting on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name before returning to M4.
                    String previousText = ejercicio0Name;
                    ttsManager.initQueue(previousText);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name while skipping the rest of the pause.
                    String nextText = ejercicioName;
                    ttsManager.initQueue(nextText);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterText);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise it would cancel
                // itself on its first tick.
                isPaused = false;
                isCanceled = false;
                CountDownTimer continuarCount;
                // Resumes from the last recorded time; for example, with 12400 ms left and a 30 s
                // rest, a tick shows "12" and progress 12400 / 300 = 41.
                continuarCount = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Integer division of the remaining ms by duration*10 gives the percent of
                        // the rest still left; with duration 30, 15000 ms yields 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;

                    }

                    @Override
                    public void onFinish() {
                        // Unlike the initial timer, this one plays no whistle or announcement
                        // before moving on to M5.
                        loadFragment(new M5());
                    }
                };
                continuarCount.start();
            }
        });

        CountDownTimer timerCount;
        // Built and started as the view is created, so the rest counts down as soon as the
        // fragment appears.
        timerCount = new CountDownTimer(Millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The whistle plays when "pito" is true or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nextText = ejercicioName;
                    ttsManager.initQueue(nextText);
                }
                // Resets the bar to empty, because the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };

        timerCount.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a stopped countdown resumes only through the continue
        // button.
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
        // Stops the countdown whenever the fragment leaves the foreground, for example when
        // DetailActCls opens.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main with the given fragment; the fragment must be
     * attached, since getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        // Get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replace the current fragment with the new fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Save the changes
        fragmentTransaction.commit();
    }

}
