/*
 * Runs a rest countdown that previews an upcoming exercise, taking its name, description, GIF and
 * video from static fields of Dia26 and its length in seconds from Dia26.timePause, then replaces
 * itself with M4 in content_main when time runs out. Buttons never stop a timer directly: the
 * click handlers and onPause set the shared isPaused and isCanceled flags, and each timer cancels
 * itself on its next 100 ms tick when either is set. Every tick that is not cancelled stores the
 * remaining milliseconds in timeRemaining, which the continue button reads to start a fresh timer
 * from that point. The arrow buttons leave early, back to M3 or forward to M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M4;

public class P4 extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; running timers read it on every tick, so a stop
     * takes effect on the next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave the screen; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; it stays 0 until the first
     * tick runs, and it is the starting length of the timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio03), spoken when going back; the
     * other four describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia26.ejercicio03;
        ejercicioName = Dia26.ejercicio04;
        ejercicioDesc = Dia26.desc04;
        ejercicioGif = Dia26.gif04;
        ejercicioVideo = Dia26.video04;

        TextView txtView = view.findViewById(R.id.titulo);
        txtView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer4 indicator with a red-tinted icon; the height is set in raw pixels,
        // not dp.
        ImageView ImgView = view.findViewById(R.id.ejer4);
        ImgView.setImageResource(R.drawable.ic_ejercicios);
        ImgView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ImgView.getLayoutParams().height = 100;


        // Final copies let the anonymous listener capture the values for the detail intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused halts the countdown while the detail
                // screen is open; the countdown is not restarted when the user comes back, only
                // the continue button does that.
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

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Timer setup
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes its filled part shrink toward the opposite end as
        // progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // init TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. a timePause of "20" gives 20000.
        final long totalDuration = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Check if voice is enabled
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });

        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of counting on after the screen is replaced.
                isPaused = true;
                isCanceled = true;

                // Check if voice is enabled
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    // Announces the previous exercise's name before returning to M3.
                    String playGet = ejercicio0Name;
                    ttsManager.initQueue(playGet);
                }
                loadFragment(new M3());
            }
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Check if voice is enabled
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    // Skipping the rest announces the upcoming exercise and moves straight to M4.
                    String playGet = ejercicioName;
                    ttsManager.initQueue(playGet);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check if voice is enabled
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }

                // Both flags must be cleared before the new timer starts, because it checks them
                // on its first tick and would cancel itself at once if either were still set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full pause: with duration 20
                            // the divisor is 200, so 15000 ms left gives 75.
                            int progressInfo = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressInfo);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });


        // Initial countdown, started as soon as the view is built.
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds rounded down, so 14900 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressInfo = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressInfo);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Check if whistle is enabled
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String playGet = ejercicioName;
                    ttsManager.initQueue(playGet);
                }

                // Clears the bar, since the last tick may have left a value above zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays halted until continue is tapped.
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
        // Leaving the foreground stops the GIF and flags the timer to stop, so the pause does not
        // run out while the screen is hidden.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replace the content of the 'content_main' container with the given fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
