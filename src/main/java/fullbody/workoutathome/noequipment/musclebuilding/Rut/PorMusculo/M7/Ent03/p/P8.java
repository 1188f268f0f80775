/*
 * Shows the rest countdown that comes before exercise 8 of the M7_3Activity routine. It fills a
 * pause layout with that exercise's name and GIF, then counts down M7_3Activity.timePause seconds
 * on a 100 ms timer that updates a number and a progress bar. When the count ends it plays a
 * whistle and speaks the exercise name, each only if its preference is on, and swaps in M8. The
 * click handlers and lifecycle callbacks share isPaused, isCanceled and timeRemaining: setting a
 * flag makes a running timer cancel itself on its next tick, and the continue button starts a new
 * timer from the last recorded remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M8;

public class P8 extends Fragment {
    // Fields
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Each timer checks it on every
     * tick and cancels itself when it is true, so a pause takes effect within about 100 ms, not at
     * once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so the running timer stops itself after navigation;
     * continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; continue resumes from this
     * value. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Name of the exercise before this one (ejercicio07); the left button speaks it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read from static fields of M7_3Activity each time the view is created,
        // so they must be set before this fragment is shown.
        ejercicio0Name = M7_3Activity.ejercicio07;
        ejercicioName = M7_3Activity.ejercicio08;
        ejercicioDesc = M7_3Activity.desc08;
        ejercicioGif = M7_3Activity.gif08;
        ejercicioVideo = M7_3Activity.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the eighth exercise in the layout by swapping its icon and tinting it red; SRC_IN
        // keeps the icon's shape and replaces its colours with the tint.
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        Context context = getContext();
        int color = ContextCompat.getColor(context, R.color.color_rojo_dark);
        ejer8.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer8.getLayoutParams();
        // The height is in raw pixels, not dp, so the marker's size on screen varies with screen
        // density.
        params.height = 100;

        // Final copies that the info listener captures and passes to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the GIF and sets isPaused so the count halts while DetailActCls is in
                // front. On return, onStart restarts the GIF, but the count stays stopped until
                // continue is pressed.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length is in seconds. If the value is not numeric, parseInt throws
        // NumberFormatException and the view is never created.
        duration = Integer.parseInt(M7_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty from the opposite side as the progress
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        long totalTimeMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only sets the flag. The timer sees it on its next tick and cancels itself, so
                // timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags makes the current timer cancel itself on its next tick
                // instead of updating views after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the previous exercise's name to match the M7 fragment loaded next.
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }

                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                loadFragment(new M8());
            }
        });

        ImageView continua = view.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restarts the GIF and clears both flags before the new timer starts, so the new
                // timer's first tick is not cancelled.
                if (sharedPref.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the recorded time, not the full duration. For example, if the count
                // was paused with 12400 ms left, the new timer starts at 12400 and the display
                // shows 12.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 makes the value run from 100 at the start
                            // down to 0. For example, duration 30 with 15000 ms left gives 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume loads M8 with no
                        // whistle, no spoken name and no reset of the bar.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts while the view is still being built, before it is returned.
        new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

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
                // Both 'pito' and 'voz' default to true, so the whistle and the spoken name play
                // unless the user has turned them off.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again, for example after
        // DetailActCls; the countdown is not resumed here.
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
        // Leaving the foreground also stops the countdown through its tick check; only the
        // continue button starts it again.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must be called while
        // it is attached; the new fragment replaces whatever is in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
