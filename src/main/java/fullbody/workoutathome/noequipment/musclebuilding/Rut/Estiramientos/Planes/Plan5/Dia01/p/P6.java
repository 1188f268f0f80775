/*
 * Runs a rest countdown that previews the next exercise, taking its title, description, GIF and
 * video from Dia01's ejercicio06, desc06, gif06 and video06 fields, and then hands over to the M6
 * fragment. onCreateView builds the view, reads the pause length from Dia01.timePause and starts a
 * countdown. The countdown updates the timer text and progress bar every 100 ms. When it finishes
 * it may whistle and speak the exercise name before switching to M6. Every handler and timer
 * coordinates through the shared isPaused, isCanceled and timeRemaining fields, and the left
 * button returns to M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M6;

public class P6 extends Fragment {
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;

    /**
     * Any running timer checks these in onTick and cancels itself once either is true. Only the
     * continue button resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last unpaused tick ran. The continue button starts its new timer
     * from this value, which is 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds Dia01.ejercicio05, the name spoken when the left button goes back to
     * M5.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio05;
        ejercicioName = Dia01.ejercicio06;
        ejercicioDesc = Dia01.desc06;
        ejercicioGif = Dia01.gif06;
        ejercicioVideo = Dia01.video06;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks ejer6 with a red tint and a height of 100 pixels. The params change lands before
        // the view is attached, so it takes effect at the first layout.
        ImageView ejerciImageView = view.findViewById(R.id.ejer6);
        ejerciImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerciImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejerciImageView.getLayoutParams();
        layoutParams.height = 100;

        // Copies the values into locals so the anonymous click listener captures them for the
        // DetailActCls extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing first makes the countdown cancel itself at its next tick. Returning from
                // the detail screen does not restart it; continue does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pauseTextView = view.findViewById(R.id.textPausa);
        pauseTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length in seconds. It throws NumberFormatException if timePause is not an
        // integer string, and it must not be 0, since each tick divides by duration * 10.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar's fill from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The total length in milliseconds; for example, a duration of 15 gives 15000.
        long durations = 1000 * duration;

        ImageView pauseImageView = view.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the countdown stops itself at its next tick. The spoken
                // "pause" cue plays when "voz" is on, which is the default.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSound);
                }
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set too, so the timer of this screen stops counting after M5 takes
                // its place.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = ejercicio0Name;
                    ttsManager.initQueue(textSound);
                }

                    M5 exerciseTimerFragment5 = new M5();
                    loadFragment(exerciseTimerFragment5);

            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = ejercicioName;
                    ttsManager.initQueue(textSound);
                }

                // Skips the remaining pause and opens M6 right away, the same target the countdown
                // reaches on finishing.
                M6 exerciseTimerFragment6 = new M6();
                loadFragment(exerciseTimerFragment6);

            }
        });

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSound);
                }
                gifImageView.startAnimation();
                // Both flags must be false before the new timer starts, otherwise its first onTick
                // would cancel it.
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining. This onFinish goes straight to M6, without the
                // whistle and name cues that the first timer plays.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Scales the time left to 0 to 100. With duration 15, l = 15000 gives
                            // 15000 / 150 = 100, and l = 7500 gives 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                        else cancel();
                    }

                    @Override
                    public void onFinish() {
                        M6 exerciseTimerFragment6 = new M6();
                        loadFragment(exerciseTimerFragment6);
                    }
                };
                countDownTimer.start();
            }
        });

        // Starts immediately with the full pause length when the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(durations, 100) {
            @Override
            public void onTick(long l) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
                else cancel();
            }

            @Override
            public void onFinish() {
                // The whistle ("pito") and the voice ("voz") are switched separately, and each
                // defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = ejercicioName;
                    ttsManager.initQueue(textSound);
                }
                progressBar.setProgress(0);
                M6 exerciseTimerFragment6 = new M6();
                loadFragment(exerciseTimerFragment6);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes. The countdown remains stopped until continue clears
        // isPaused.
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
        // Marks the screen as paused when it leaves the foreground, for example for DetailActCls,
        // so the running timer cancels itself.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps content_main to the given fragment. It needs getActivity() to be non-null, so it
        // must be called while attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
