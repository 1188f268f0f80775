/*
 * Runs a rest countdown that previews the next exercise, taking its title, description, GIF and
 * video from Dia01's ejercicio05, desc05, gif05 and video05 fields, and then hands over to the M5
 * fragment. onCreateView builds the view, reads the pause length from Dia01.timePause and starts a
 * countdown. The countdown refreshes the timer text and progress bar every 100 ms. When it ends it
 * may whistle and speak the exercise name, then replaces itself with M5. All button handlers and
 * timers share the isPaused, isCanceled and timeRemaining fields, which is how pausing, skipping
 * and resuming are coordinated.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M5;

public class P5 extends Fragment {
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;

    /**
     * Only the timers' onTick reads these flags. Once either is set, a running timer cancels
     * itself at its next tick, and only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It stays 0 until the first timer has ticked, so
     * the continue button resumes from this value.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds Dia01.ejercicio04, which the left button speaks when it jumps back to
     * M4.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio04;
        ejercicioName = Dia01.ejercicio05;
        ejercicioDesc = Dia01.desc05;
        ejercicioGif = Dia01.gif05;
        ejercicioVideo = Dia01.video05;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer5 marker red and sets its height to 100 pixels. The params object is
        // changed before the view is attached, so the new height applies at the first layout.
        ImageView ejerciImageView = view.findViewById(R.id.ejer5);
        ejerciImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerciImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejerciImageView.getLayoutParams();
        layoutParams.height = 100;

        // Copies the values into locals so the anonymous listener captures them for the intent
        // extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing before opening the detail screen makes the countdown cancel itself at
                // its next tick. On return, the user has to press continue to resume it.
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
        // The pause length in seconds. parseInt throws NumberFormatException if timePause is not a
        // whole number. The value must be nonzero, because every tick divides by duration * 10.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes its fill appear from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The full countdown in milliseconds; for example, a timePause of "20" gives 20000.
        long durations = 1000 * duration;

        ImageView pauseImageView = view.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Sets only the flag; the running timer cancels itself at its next tick. The
                // spoken cue depends on the "voz" preference, which defaults to on.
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
                // isCanceled is set as well, so the running timer stops counting once M4 has
                // replaced this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = ejercicio0Name;
                    ttsManager.initQueue(textSound);
                }

                    M4 exerciseTimerFragment4 = new M4();
                    loadFragment(exerciseTimerFragment4);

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

                    // Skips the rest of the pause and goes straight to M5, the same target the
                    // countdown's onFinish uses.
                    M5 exerciseTimerFragment5 = new M5();
                    loadFragment(exerciseTimerFragment5);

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
                // Both flags are cleared before the new timer is built, because its onTick checks
                // them and would cancel itself at once if either were still set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining instead of the full length. Unlike the first timer,
                // this onFinish goes to M5 without the whistle or the spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Maps the time left onto 0 to 100. With duration 20, l = 20000 gives
                            // 20000 / 200 = 100, and l = 5000 gives 25.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                        else cancel();
                    }

                    @Override
                    public void onFinish() {
                        M5 exerciseTimerFragment5 = new M5();
                        loadFragment(exerciseTimerFragment5);
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is created and runs for the full pause
        // length.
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
                // The whistle and the voice each follow their own preference, and both default to
                // on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textSound = ejercicioName;
                    ttsManager.initQueue(textSound);
                }
                progressBar.setProgress(0);
                M5 exerciseTimerFragment5 = new M5();
                loadFragment(exerciseTimerFragment5);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped while isPaused is set, until continue
        // is pressed.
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
        // Going to another activity, such as DetailActCls, or to the background marks the screen
        // as paused, so the countdown cancels itself.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main. It calls getActivity() directly, so it
        // must run while the fragment is attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
