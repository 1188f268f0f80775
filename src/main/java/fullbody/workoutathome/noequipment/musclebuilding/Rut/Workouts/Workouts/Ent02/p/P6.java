/*
 * Runs the rest countdown before the sixth exercise, taking its name, description, GIF and video
 * from static fields of Ent02Activity and the rest length from Ent02Activity.timePause. A 100 ms
 * CountDownTimer drives the seconds label and progress bar and keeps the time left in
 * timeRemaining. Pausing, opening info, navigating and onPause raise isPaused or isCanceled, and
 * each tick cancels its own timer once either is set. Continue restarts counting from
 * timeRemaining with a new timer. A finished countdown or the right button replaces this fragment
 * with M6, and the left button goes back to M5.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M6;

public class P6 extends Fragment {
    /**
     * ejercicio0Name is the name of the exercise before this rest, used for the back announcement;
     * the rest describe exercise six.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Rest length in seconds, parsed once in onCreateView and reused by both timers for the
     * progress math.
     */
    private int duration;
    /**
     * Both flags act only through the tick checks, so a timer stops within one 100 ms interval
     * after either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent tick; continue uses it as the new timer's
     * length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Entry 05 is the exercise just finished and 06 the one coming next.
        ejercicio0Name = Ent02Activity.ejercicio05;
        ejercicioName = Ent02Activity.ejercicio06;
        ejercicioDesc = Ent02Activity.desc06;
        ejercicioGif = Ent02Activity.gif06;
        ejercicioVideo = Ent02Activity.video06;
        TextView ejercicioNameT = view.findViewById(R.id.titulo);
        ejercicioNameT.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer6 image red and fixes its height at 100 pixels, which is honoured at the
        // first layout pass.
        ImageView img = view.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = 100;

        // Local copies let the anonymous listener below capture these values as effectively final.
        String title = this.ejercicioName;
        String description = this.ejercicioDesc;
        String imagePath = this.ejercicioGif;
        String videoPath = this.ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Launching DetailActCls pauses this fragment, so the countdown remains stopped on return
        // until continue is tapped.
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

        // Throws NumberFormatException if timePause is not an integer string; "20", for example,
        // means a 20 s rest.
        duration = Integer.parseInt(Ent02Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty toward the other end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a 20 s rest, for example, the first timer runs for 20000 ms.
        int Millis = duration * 1000;

        ImageView pausarCount = view.findViewById(R.id.pausa);
        pausarCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice output is on unless the "voz" preference has been saved as false.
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
                // Both flags are raised so the live timer cancels on its next tick instead of
                // running on behind the replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before going back to M5.
                    String previousText = ejercicio0Name;
                    ttsManager.initQueue(previousText);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise six as the rest is skipped.
                    String nextText = ejercicioName;
                    ttsManager.initQueue(nextText);
                }
                loadFragment(new M6());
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
                // Both flags are reset first; left set, the new timer would cancel on its first
                // tick.
                isPaused = false;
                isCanceled = false;
                CountDownTimer continuarCount;
                // Restarts from the saved time; for example, 9800 ms left with a 20 s rest shows
                // "9" and progress 9800 / 200 = 49.
                continuarCount = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Dividing the remaining ms by duration*10 yields the percent of rest
                        // left; with duration 20, 10000 ms gives 10000 / 200 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;

                    }

                    @Override
                    public void onFinish() {
                        // This path goes straight to M6, with no whistle or spoken name as the
                        // initial timer gives.
                        loadFragment(new M6());
                    }
                };
                continuarCount.start();
            }
        });

        CountDownTimer timerCount;
        // Started at the end of onCreateView, so counting begins as soon as the fragment is shown.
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
                // The whistle plays unless "pito" has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nextText = ejercicioName;
                    ttsManager.initQueue(nextText);
                }
                // Sets the bar to zero, since the final tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };

        timerCount.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a cancelled countdown comes back only through continue.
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
        // Leaving the foreground halts the countdown, for example when the detail screen opens.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the one given; it relies on this fragment still being
     * attached, because getActivity() is used without a check.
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
